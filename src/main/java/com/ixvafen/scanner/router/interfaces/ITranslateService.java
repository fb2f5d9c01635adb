/*
 * Declares the routed translation service: it opens the result screen, runs an OCR-plus-translate
 * pass as a Kotlin suspend function, translates text with two LanguageData arguments, and looks up
 * a result by its text. DefaultImpls gives fallbacks for left-out trailing arguments of the two
 * launch methods.
 */
package com.ixvafen.scanner.router.interfaces;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import kotlin.coroutines.Continuation;
import app.scanner.ui.TranslateProgressDialog;
import app.scanner.ui.LanguageData;
import app.scanner.ui.TranslateResultData;
import kotlin.Unit;

public interface ITranslateService extends IProvider {

    void startTranslateResultActivity(Context context, TranslateResultData data, String from, String title);

    /**
     * Suspend method that returns Object and signals completion with Unit through continuation.
     */
    Object runOcrTranslateTask(Activity activity, String imagePath, String from, TranslateProgressDialog ocrConfig, String targetLanguage, boolean translate, String targetType, Continuation<? super Unit> continuation);

    void translateText(String text, String targetLanguage, String sourceLanguage, LanguageData callback, LanguageData callback2);

    TranslateResultData getTranslateResult(String text);

    final class DefaultImpls {
        // 带默认参数的调用，mask 标记未传入的参数
        public static Object runOcrTranslateTask$default(ITranslateService service, Activity activity, String imagePath,
                String from, TranslateProgressDialog ocrConfig, String targetLanguage, boolean translate, String targetType,
                Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: runOcrTranslateTask");
            }
            // Bits 0x04 to 0x40 stand for from, ocrConfig, targetLanguage, translate and
            // targetType. Left-out strings become "", ocrConfig becomes null and translate becomes
            // false, while activity, imagePath and continuation always pass through.
            return service.runOcrTranslateTask(activity, imagePath, (mask & 4) != 0 ? "" : from, (mask & 8) != 0 ? null : ocrConfig,
                    (mask & 0x10) != 0 ? "" : targetLanguage, (mask & 0x20) != 0 ? false : translate,
                    (mask & 0x40) != 0 ? "" : targetType, continuation);
        }

        public static void startTranslateResultActivity$default(ITranslateService service, Context context,
                TranslateResultData data, String from, String title, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startTranslateResultActivity");
            }
            // Bit 8 is the fourth argument, title, which becomes "" when left out.
            service.startTranslateResultActivity(context, data, from, (mask & 8) != 0 ? "" : title);
        }
    }
}
