/*
 * Routed OCR service that passes quota reads and updates to VipQuota, runs recognition and result
 * lookups through OcrRepository as suspending calls, opens the result editor, and shows a
 * translation save dialog. Its only state is the dialog field, which each recognizeImage call
 * replaces, so it holds the most recently shown dialog.
 */
package com.ixvafen.scanner.ocr.manager;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixvafen.scanner.ocr.activity.OcrResultEditActivity;
import com.ixvafen.scanner.router.interfaces.IOcrService;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import common.OcrBlock;
import app.scanner.ui.OcrExportDialog;
import app.scanner.ui.TranslateProgressDialog;
import common.OcrRepository;
import common.OcrResultData;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import app.scanner.ui.TranslateResultData;
import app.scanner.ui.TranslateSaveDialog;
import kotlin.Unit;
import app.scanner.ui.VipQuota;

/**
 * ocr页面service实现类
 */
@Route(path = "/ocr/OcrService")
public final class OcrServiceImpl implements IOcrService {
	/**
	 * 翻译保存弹窗
	 */
	public TranslateSaveDialog dialog;

	@Override
	public void init(Context context) {}

	@Override
	public int getFreeOcrTimes() {
		// Each quota getter and setter below is a single VipQuota call with no caching here, so
		// each value is what VipQuota holds at the moment of the call.
		return VipQuota.INSTANCE.getExcelCount();
	}

	@Override
	public int getRemainingOcrCount() {
		return VipQuota.INSTANCE.getTranslationCount();
	}

	@Override
	public void saveOcrResult(String category) {
		Intrinsics.checkNotNullParameter(category, "category");
		// Only the category reaches VipQuota.consumeQuota; no OCR result is stored here.
		VipQuota.INSTANCE.consumeQuota(category);
	}

	@Override
	public int getOcrStatus() {
		return VipQuota.INSTANCE.getIdCardCount();
	}

	@Override
	public void setOcrMode(int type) {
		VipQuota.INSTANCE.setIdCardCount(type);
	}

	@Override
	public int getOcrQuota() {
		return VipQuota.INSTANCE.getUserCount();
	}

	@Override
	public boolean limitedAccessFunc(String category) {
		Intrinsics.checkNotNullParameter(category, "category");
		return VipQuota.INSTANCE.isUnderLimit(category);
	}

	@Override
	public void recognizeImage(Activity context, TranslateResultData transResultData, String scene, String path, Function1<? super String, Unit> listener) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(transResultData, "transResultData");
		Intrinsics.checkNotNullParameter(scene, "scene");
		Intrinsics.checkNotNullParameter(path, "path");
		// The dialog is built for each call, with that call's screen, data, scene and listener.
		this.dialog = new TranslateSaveDialog(context, transResultData, scene);
		// The Kotlin callback is wrapped so that the dialog's export event passes the chosen root
		// path straight to listener.
		this.dialog.setOnExportListener((OcrExportDialog.OnExportListener)(new RootPathListener(listener)));

		if (this.dialog != null) {
			this.dialog.setFileName(path);
		}

		if (this.dialog != null) {
			this.dialog.show();
		}

	}

	@Override
	public void clearOcrCache() {
		VipQuota.INSTANCE.refreshQuota();
	}

	@Override
	public Object runOcrTask(Activity activity, List<String> paths, String name, TranslateProgressDialog options, boolean flag, String tag, Continuation<? super Unit> continuation) {
		Object object = OcrRepository.Companion.recognize(activity, paths, name, options, flag, tag, continuation);
		// When recognize suspends, it returns the COROUTINE_SUSPENDED marker, which must be passed
		// up unchanged so the caller's coroutine resumes later. Any other return means recognize
		// has finished, and it is reported as Unit, dropping the returned value.
		return object == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? object : Unit.INSTANCE;
	}

	@Override
	public void startOcrResultEditActivity(Context context, ArrayList<OcrResultData> ocrResultList, String rootPath, String scene) {
		Intrinsics.checkNotNullParameter(context, "context");
		Intrinsics.checkNotNullParameter(ocrResultList, "ocrResultList");
		Intrinsics.checkNotNullParameter(rootPath, "rootPath");
		Intrinsics.checkNotNullParameter(scene, "scene");
		// The arguments are checked for null, then passed unchanged to the editor screen's
		// launcher.
		OcrResultEditActivity.Launcher.start(context, ocrResultList, rootPath, scene);
	}

	@Override
	public Object requestOcrResult(String currentFileName, String ocrTxtPath, String ocrTxt, Continuation<? super List<OcrBlock>> continuation) {
		// Returns the repository's result directly, which is either the block list or the
		// coroutine suspension marker.
		return OcrRepository.Companion.fetchOcrResult(currentFileName, ocrTxtPath, ocrTxt, continuation);
	}

}
