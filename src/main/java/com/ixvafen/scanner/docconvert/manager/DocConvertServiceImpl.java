/*
 * Registers the document-conversion module as an ARouter service and implements IDocConvertService
 * by forwarding each call to one helper object or one activity companion launcher. The class keeps
 * no state and init does nothing, so any instance behaves the same. Two methods are coroutine
 * entry points: they take the caller's Continuation and return either a result or the suspension
 * marker. The rest either return paths and limits from helper objects or build and start
 * activities.
 */
package com.ixvafen.scanner.docconvert.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixvafen.scanner.docconvert.DocConvertActivity;
import com.ixvafen.scanner.docconvert.DocConvertCloudProcessingActivity;
import com.ixvafen.scanner.docconvert.DocConvertMainActivity;
import com.ixvafen.scanner.docconvert.DocConvertProcessingActivity;
import com.ixvafen.scanner.docconvert.DocumentViewerActivity;
import com.ixvafen.scanner.docconvert.SelectFileActivity;
import com.ixvafen.scanner.model.FileBean;
import com.ixvafen.scanner.router.interfaces.IDocConvertService;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;
import app.scanner.ui.DocFileOps;
import app.scanner.ui.DocFileUtils;
import app.scanner.ui.DocWriter;
import app.scanner.ui.FileUploadManager;
import kotlin.jvm.functions.Function1;
import app.scanner.ui.DownloadCallback;
import app.scanner.ui.PageBitmapConverter;
import app.scanner.ui.ScanDocument;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.Unit;

@Route(path = "/doc_convert/DocConvertService")
public final class DocConvertServiceImpl implements IDocConvertService {
    @Override
    public Object convertFile(FileBean fileBean, String convertType, DownloadCallback callback,
            Continuation<? super Unit> continuation) {
        // The caller's continuation goes straight into uploadOcrRequest; if that call suspends,
        // returning the COROUTINE_SUSPENDED marker lets the caller resume later, and any other
        // result is dropped in favor of Unit.
        Object result = FileUploadManager.INSTANCE.uploadOcrRequest(fileBean, convertType, callback, continuation);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override
    public String buildFilePath(String content, String filePath) {
        DocWriter.INSTANCE.writeToFile(content, filePath);
        // Returns the path the caller passed in, not one produced by DocWriter, so callers get
        // back the string they gave.
        return filePath;
    }

    @Override
    public String getSignatureDir() {
        String signatureDir = DocFileUtils.getSignatureDir();
        return signatureDir;
    }

    @Override
    public void startFileShowActivity(Context context, String filepath, String preActivity) {
        // preActivity is passed on unchanged; its meaning belongs to DocumentViewerActivity.
        DocumentViewerActivity.Companion.openDocument(context, filepath, preActivity);
    }

    @Override
    public void exportFiles(Context context, ArrayList<FileBean> fileList, String targetType) {
        // Hands the whole file list and the target type to the cloud processing screen in a single
        // launch.
        DocConvertCloudProcessingActivity.Companion.start(context, fileList, targetType);
    }

    @Override
    public Object convertPageBitmaps(ScanDocument doc, int pageCount, Function1<? super Integer, Bitmap> getBitmap,
            Continuation<? super String> continuation) {
        // Whatever convert returns, a String or the suspension marker, is passed back unchanged to
        // the coroutine machinery.
        return PageBitmapConverter.INSTANCE.convert(doc, pageCount, getBitmap, continuation);
    }

    @Override
    public String getDefaultSavePath() {
        return DocFileOps.INSTANCE.getDefaultSavePath();
    }

    @Override
    public boolean isConvertible(String path) {
        // Which files count as supported is decided by DocumentViewerActivity, not by this class.
        return DocumentViewerActivity.Companion.isSupportedFile(path);
    }

    @Override
    public void startSelectFileActivity(Fragment fragment, String targetFormat, String selectFileType, int maxSelect,
            boolean multiSelect, int type, long maxSize, String convertType) {
        // All eight arguments are forwarded in the same order, so the parameter order here must
        // stay in step with startFromFragment.
        SelectFileActivity.Companion.startFromFragment(fragment, targetFormat, selectFileType, maxSelect, multiSelect, type,
                maxSize, convertType);
    }

    @Override
    public void startDocConvertActivity(Context context, String prePage, String path, String convertType) {
        DocConvertActivity.Companion.start(context, prePage, path, convertType);
    }

    @Override
    public void startBatchConvert(Context context, ArrayList<String> imgPaths, String dirPath, String suffix,
            String convertType) {
        // Starts the batch screen with the image paths, output folder, suffix and convert type in
        // one call.
        DocConvertProcessingActivity.ProcessingLauncher.start(context, imgPaths, dirPath, suffix, convertType);
    }

    /** Recognised forms are written under FileUploadManager's output folder, one subfolder each. */
    @Override
    public String getLastConvertPath() {
        return FileUploadManager.INSTANCE.getOutputDir();
    }

    @Override
    public String getTempConvertDir() {
        return DocFileOps.INSTANCE.getTempConvertDir();
    }

    @Override
    public Intent getDocConvertIntent(Context context) {
        Intent intent = new Intent(context, DocConvertMainActivity.class);
        // An Activity can start another activity in its own task; an application or service
        // context has no task, so the new-task flag is added.
        if (!(context instanceof Activity)) {
            // FLAG_ACTIVITY_NEW_TASK, needed when starting from a non-activity context
            intent.addFlags(268435456);
        }
        return intent;
    }

    @Override
    public String getConvertedFileName(String selectedType, int index) {
        // This method and getFormatSizeLimit both read DocConvertMainActivity.ConvertTypeHelper,
        // using an int index.
        return DocConvertMainActivity.ConvertTypeHelper.resolveTypeName(selectedType, index);
    }

    @Override
    public long getFormatSizeLimit(int index) {
        return DocConvertMainActivity.ConvertTypeHelper.getMaxFileSize(index);
    }

    @Override
    public void init(Context context) {}
}
