/*
 * Shows the outcome of a file import. onCreate reads the file path, preview image path, format,
 * scene and failed count from the intent and derives the file name and parent folder. showResult
 * then binds and fills the views, and bindListeners wires the clicks. An empty or missing image
 * path is treated as failure. The open button leads to the home screen at the import's folder, the
 * back button and back press close everything and return home, and a positive failed count brings
 * up a dialog.
 */
package com.ixvafen.scanner.docconvert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.online.widget.SuperButton;

import java.io.File;
import java.util.Map;

import com.alibaba.android.arouter.launcher.ARouter;
import app.scanner.ui.BaseActivity;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.scanner.ui.DensityUtils;
import app.scanner.ui.DialogUtils;
import app.scanner.ui.EventCategory;
import app.scanner.ui.EventSource;
import app.scanner.ui.EventTracker;
import app.scanner.ui.FileOpenHelper;
import app.scanner.ui.ImageFileHelper;
import app.scanner.ui.IdRes;
import app.scanner.ui.ImageLoader;
import kotlin.jvm.internal.Intrinsics;
import app.scanner.ui.LayoutResources;
import kotlin.collections.MapsKt;
import kotlin.Pair;
import app.scanner.ui.RColor;
import app.scanner.ui.ShareUtils;
import app.scanner.ui.StringRes3;

public final class ImportResultActivity extends BaseActivity implements View.OnClickListener {
    public static final Companion Companion = new Companion(null);
    /**
     * These fields start empty and onCreate overwrites them. imagePath can become null when the
     * intent lacks it, and showResult treats that as failure.
     */
    public String filePath = "";
    public String fileName = "";
    public String parentDir = "";
    public String imagePath = "";
    public String fromScene = "";
    public int format;
    public ImageView ivBack;
    public ImageView ivDoc;
    public TextView tvTitle;
    public TextView tvDocName;
    public TextView tvFilePath;
    public SuperButton btnOpen;
    public SuperButton btnShare;

    /**
     * Must run after showResult, which assigns these views. Called earlier, it would throw on the
     * first unset field.
     */
    public final void bindListeners() {
        ImageView imageView = ivBack;
        if (imageView != null) {
            imageView.setOnClickListener(this);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("ivBack");
            throw null;
        }
        SuperButton superButton = btnOpen;
        if (superButton != null) {
            superButton.setOnClickListener(this);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("btnOpen");
            throw null;
        }
        SuperButton superButton2 = btnShare;
        if (superButton2 != null) {
            superButton2.setOnClickListener(this);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("btnShare");
            throw null;
        }
    }

    @Override
    public String getPageName() {
        return EventCategory.IMPORT_RESULT_EVENT.getValue();
    }

    @Override
    public String getReportPageName() {
        return EventSource.IMPORT_RESULT.getValue();
    }

    public final void showResult() {
        // Views must be bound before they are used below
        View findViewById = findViewById(IdRes.iv_back);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.iv_back)");
        this.ivBack = (ImageView) findViewById;
        View findViewById2 = findViewById(IdRes.iv_doc);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.iv_doc)");
        this.ivDoc = (ImageView) findViewById2;
        View findViewById3 = findViewById(IdRes.title);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.title)");
        this.tvTitle = (TextView) findViewById3;
        View findViewById4 = findViewById(IdRes.tv_doc_name);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.tv_doc_name)");
        this.tvDocName = (TextView) findViewById4;
        View findViewById5 = findViewById(IdRes.tv_file_path);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(R.id.tv_file_path)");
        this.tvFilePath = (TextView) findViewById5;
        View findViewById6 = findViewById(IdRes.btn_open);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(R.id.btn_open)");
        this.btnOpen = (SuperButton) findViewById6;
        View findViewById7 = findViewById(IdRes.btn_share);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(R.id.btn_share)");
        this.btnShare = (SuperButton) findViewById7;
        Map params;
        SuperButton superButton = this.btnShare;
        if (superButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnShare");
            throw null;
        }
        // The share button and the document name are hidden in both outcomes. INVISIBLE keeps
        // their layout space, unlike GONE.
        superButton.setVisibility(View.INVISIBLE);
        TextView textView = this.tvDocName;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvDocName");
            throw null;
        }
        textView.setVisibility(View.INVISIBLE);
        // Success resources are the default, and the failure branch replaces them.
        int titleRes = StringRes3.import_success_text;
        int contentRes = StringRes3.import_success_content;

        String simpleName;
        String imagePath = this.imagePath;
        // Failure is judged only by the image path. For example, an empty imagePath gives the
        // failed title and content, removes the open button, turns the path text red and sets attr
        // to "import_fail".
        if (imagePath == null || imagePath.length() == 0) {
            titleRes = StringRes3.import_failed_text;
            contentRes = StringRes3.import_failed_content;
            SuperButton superButton2 = this.btnOpen;
            if (superButton2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnOpen");
                throw null;
            }
            superButton2.setVisibility(View.GONE);
            TextView textView2 = this.tvFilePath;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvFilePath");
                throw null;
            }
            textView2.setTextColor(getResources().getColor(RColor.red_text));
            simpleName = "import_fail";
        } else {
            simpleName = "import_success";
        }
        params = MapsKt.mapOf(new Pair<>("attr", simpleName));
        // Mask 2 sends the element "show" with a null status and the attr map, which reports
        // success or failure.
        trackEvent$default(this, "show", null, params, 2, null);
        TextView textView3 = this.tvTitle;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTitle");
            throw null;
        }
        textView3.setText(getString(titleRes));
        TextView textView4 = this.tvFilePath;
        if (textView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvFilePath");
            throw null;
        }
        textView4.setText(getString(contentRes));
        ImageView imageView = this.ivDoc;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ivDoc");
            throw null;
        }
        // The preview is loaded from imagePath with sizes given in dp and converted to pixels.
        ImageLoader.display(imageView, this, this.imagePath, DensityUtils.dpToPx(240.0f), DensityUtils.dpToPx(240.0f), DensityUtils.dpToPx(2.0f));
        TextView textView5 = this.tvDocName;
        if (textView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvDocName");
            throw null;
        }
        textView5.setText(this.fileName);
        TextView textView6 = this.tvFilePath;
        if (textView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvFilePath");
            throw null;
        }
        // Overwrites the content text set above, so the path line ends up as file_path_tip
        // formatted with only the folder's last segment. For example, a parent of /a/b/Docs gives
        // Docs. On failure the red color stays.
        textView6.setText(getString(StringRes3.file_path_tip, new File(this.parentDir).getName()));
    }

    public final void trackEvent(String element, String status, Map<String, String> params) {
        // Sends the import-result category with the previous page taken from
        // EventTracker.prePage().
        EventTracker.trackEvent(EventCategory.IMPORT_RESULT_EVENT.getValue(), getReportPageName(), element, status, null, params, EventTracker.prePage());
    }

    /**
     * Mask bit 1 makes the element "click", bit 2 nulls the status and bit 4 nulls the params. For
     * example, mask 5 with status "lookup" sends element "click", status "lookup" and no params.
     */
    public static void trackEvent$default(ImportResultActivity importResultActivity, String element, String status, Map params, int mask, Object unused) {
        if ((mask & 1) != 0) {
            element = "click";
        }
        if ((mask & 2) != 0) {
            status = null;
        }
        if ((mask & 4) != 0) {
            params = null;
        }
        importResultActivity.trackEvent(element, status, params);
    }

    public final void trackOcrExportEvent(String element, String status) {
        EventTracker.trackEvent(EventCategory.OCR_EXPORT_SUCCESS_EVENT.getValue(), EventSource.OCR_EXPORT_SUCCESS.getValue(), element, status);
    }

    /**
     * Tracks the close, finishes this activity and every BaseActivity, then routes to the home
     * activity so it becomes the only screen.
     */
    public final void closeAndGoHome() {
        trackOcrExportEvent("click", "close");
        finish();
        BaseActivity.finishAll();
        ARouter.getInstance().build("/home_page/HomeActivity").navigation();
    }

    @Override
    public void onBackPressed() {
        // Back press behaves like the back icon and returns home instead of to the previous
        // screen.
        closeAndGoHome();
    }

    @Override
    public void onClick(View v) {
        // A null view gives a null id, and a null id matches none of the branches below.
        Integer id = v != null ? Integer.valueOf(v.getId()) : null;
        if (id != null && id.intValue() == IdRes.btn_open) {
            trackEvent$default(this, null, "lookup", null, 5, null);
            // Opens home on tab 1 (documents) at the import's folder, then closes this screen.
            ARouter.getInstance().build("/home_page/HomeActivity").withInt("SHOW_TAB", 1).withString("DOC_OPEN_SUB_DIR", this.parentDir).navigation();
            finish();
            return;
        }
        if (id != null && id.intValue() == IdRes.iv_back) {
            closeAndGoHome();
            return;
        }
        if (id == null || id.intValue() != IdRes.btn_open) {
            // Shares the single imported file with a MIME type chosen by format.
            if (id != null && id.intValue() == IdRes.btn_share) {
                trackOcrExportEvent("click", "share");
                if (this.format == 0) {
                    ShareUtils.shareFiles(this, new String[]{this.filePath}, "text/*");
                    return;
                } else {
                    ShareUtils.shareFiles(this, new String[]{this.filePath}, "application/msword");
                    return;
                }
            }
            return;
        }
        trackOcrExportEvent("click", "open");
        if (DocumentViewerActivity.Companion.isSupportedFile(this.filePath)) {
            DocumentViewerActivity.Companion.openDocument(this, this.filePath, null);
        } else {
            FileOpenHelper.openFile(this.filePath, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_import_result);
        this.imagePath = getIntent().getStringExtra("imagePath");
        String filePath = getIntent().getStringExtra("filePath");
        // filePath is required: the check throws when the intent lacks it.
        Intrinsics.checkNotNullExpressionValue(filePath, "intent.getStringExtra(CommonConstant.FILE_PATH)");
        this.filePath = filePath;
        this.format = getIntent().getIntExtra("format", 0);
        String name = new File(this.filePath).getName();
        Intrinsics.checkNotNullExpressionValue(name, "File(filePath).name");
        this.fileName = name;
        // The parent must be non-null, so a path without a folder part throws here.
        String parent = new File(this.filePath).getParent();
        Intrinsics.checkNotNullExpressionValue(parent, "File(filePath).parent");
        this.parentDir = parent;
        String fromScene = getIntent().getStringExtra("KEY_FROM_SCENE");
        if (fromScene == null) {
            fromScene = "";
        }
        this.fromScene = fromScene;
        if (TextUtils.isEmpty(fromScene)) {
            ImageFileHelper.INSTANCE.getAttrCodeFromFile(this.parentDir);
        } else {
            ImageFileHelper.INSTANCE.attrNameToCode(this.fromScene);
        }
        // showResult must come first because it assigns the views that bindListeners uses.
        showResult();
        bindListeners();

        // FAILED_NUM defaults to 0. Any positive value, for example 2, shows a dialog whose
        // content is formatted with that count.
        int failedCount = getIntent().getIntExtra("FAILED_NUM", 0);
        if (failedCount > 0) {
            DialogUtils.showMessageDialog(this, getString(StringRes3.part_import_failed_dialog_title),
                    getString(StringRes3.part_import_failed_dialog_content, failedCount));
        }

    }

    
    public static final class Companion {
        public Companion() { }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * filePath and fromScene must be non-null. imagePath may be null, which makes showResult
         * take the failure path, and itemCount is passed on as FAILED_NUM.
         */
        public final void start(Context context, String filePath, String imagePath, String fromScene, int itemCount) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(filePath, "filePath");
            Intrinsics.checkNotNullParameter(fromScene, "fromScene");
            Intent intent = new Intent(context, ImportResultActivity.class);
            intent.putExtra("filePath", filePath);
            intent.putExtra("imagePath", imagePath);
            intent.putExtra("KEY_FROM_SCENE", fromScene);
            intent.putExtra("FAILED_NUM", itemCount);
            context.startActivity(intent);
        }
    }
}
