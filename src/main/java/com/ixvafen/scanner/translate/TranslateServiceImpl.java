/*
 * Route-registered translation service that null-checks its arguments and forwards each call to
 * the translation manager singleton or, for showing results, to the result activity's companion
 * starter. It keeps no state of its own, and its init hook is empty.
 */
package com.ixvafen.scanner.translate;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixvafen.scanner.router.interfaces.ITranslateService;
import com.ixvafen.scanner.translate.activity.TranslateResultActivity;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import app.scanner.ui.TranslateProgressDialog;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import app.scanner.ui.LanguageData;
import app.scanner.ui.TranslateManager;
import app.scanner.ui.TranslateResultData;
import kotlin.Unit;

@Route(path = "/translate/TranslateService")
public final class TranslateServiceImpl implements ITranslateService {

    @Override
    public void startTranslateResultActivity(Context context, TranslateResultData resultData, String rootPath, String scene) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(resultData, "resultData");
        Intrinsics.checkNotNullParameter(rootPath, "rootPath");
        Intrinsics.checkNotNullParameter(scene, "scene");
        // Each of the four arguments is checked first, so a null fails here before the activity is
        // started.
        TranslateResultActivity.Companion.start(context, resultData, rootPath, scene);
    }

    @Override
    public void translateText(String imgPath, String src, String transResultText, LanguageData callback, LanguageData errCall) {
        Intrinsics.checkNotNullParameter(imgPath, "imgPath");
        Intrinsics.checkNotNullParameter(src, "src");
        Intrinsics.checkNotNullParameter(transResultText, "transResultText");
        // Stores the given source and translated text against the image path rather than
        // translating anything; the two callbacks are not checked and may be null.
        TranslateManager.INSTANCE.saveTranslateResult(imgPath, src, transResultText, callback, errCall);
    }

    @Override
    public TranslateResultData getTranslateResult(String imgPath) {
        Intrinsics.checkNotNullParameter(imgPath, "imgPath");
        return TranslateManager.INSTANCE.loadTranslateResult(imgPath);
    }

    @Override
    public Object runOcrTranslateTask(Activity activity, String language, String sourcePath, TranslateProgressDialog card, String fromPage, boolean translate, String toLanguage, Continuation<? super Unit> cont) {
        // No argument is checked here. The continuation is passed on unchanged, so if the manager
        // suspends, it later resumes the caller directly; the manager's own return value is
        // dropped when it does not suspend.
        Object rs = TranslateManager.INSTANCE.runOcrTranslateTask(activity, language, sourcePath, card, fromPage, translate, toLanguage, cont);
        // pass the suspension marker through, otherwise the task has completed
        return rs == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? rs : Unit.INSTANCE;
    }

    @Override
    public void init(Context context) {

    }
}
