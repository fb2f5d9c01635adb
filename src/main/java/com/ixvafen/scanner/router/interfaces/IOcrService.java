/*
 * Declares the OCR module's routed service: it opens the result editor, reports quota and
 * remaining counts, runs recognition as Kotlin suspend functions, and stores or clears results.
 * The suspend methods take a trailing Continuation and return Object, so a Java caller gets either
 * the result or the coroutine suspension marker. DefaultImpls forwards calls that leave out
 * arguments, putting a fixed fallback in place of each one.
 */
package com.ixvafen.scanner.router.interfaces;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import app.scanner.ui.TranslateProgressDialog;
import common.OcrResultData;
import common.OcrBlock;
import app.scanner.ui.TranslateResultData;
import kotlin.Unit;

public interface IOcrService extends IProvider {

    void startOcrResultEditActivity(Context context, ArrayList<OcrResultData> imagePaths, String ocrType, String from);

    void setOcrMode(int mode);

    int getOcrStatus();

    boolean limitedAccessFunc(String fromType);

    int getRemainingOcrCount();

    int getFreeOcrTimes();

    int getOcrQuota();

    /**
     * Suspend method that reports completion with Unit through continuation. from, ocrConfig,
     * translate and mode have fallbacks in runOcrTask$default.
     */
    Object runOcrTask(Activity activity, List<String> imagePaths, String from, TranslateProgressDialog ocrConfig, boolean translate, String mode, Continuation<? super Unit> continuation);

    /**
     * Suspend method whose result, a list of OcrBlock, arrives through continuation.
     */
    Object requestOcrResult(String params, String ocrType, String imagePath, Continuation<? super List<OcrBlock>> continuation);

    void recognizeImage(Activity activity, TranslateResultData translateResultData, String from, String mode, Function1<? super String, Unit> callback);

    void saveOcrResult(String text);

    void clearOcrCache();

    final class DefaultImpls {
        // 带默认参数的调用，mask 标记未传入的参数
        public static boolean limitedAccessFunc$default(IOcrService service, String fromType, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: limitedAccessFunc");
            }
            // Bit 1 is the first argument, fromType, so a left-out fromType becomes "ocr".
            return service.limitedAccessFunc((mask & 1) != 0 ? "ocr" : fromType);
        }

        public static Object runOcrTask$default(IOcrService service, Activity activity, List imagePaths, String from,
                TranslateProgressDialog ocrConfig, boolean translate, String mode, Continuation continuation, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: runOcrTask");
            }
            // Bits 0x04 to 0x20 stand for from, ocrConfig, translate and mode. For example, mask
            // 0x24 sends "" for both from and mode, while ocrConfig and translate pass through.
            // activity, imagePaths and continuation are never replaced.
            return service.runOcrTask(activity, imagePaths, (mask & 4) != 0 ? "" : from, (mask & 8) != 0 ? null : ocrConfig,
                    (mask & 0x10) != 0 ? false : translate, (mask & 0x20) != 0 ? "" : mode, continuation);
        }

        public static void startOcrResultEditActivity$default(IOcrService service, Context context, ArrayList imagePaths,
                String ocrType, String from, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startOcrResultEditActivity");
            }
            service.startOcrResultEditActivity(context, imagePaths, ocrType, (mask & 8) != 0 ? "" : from);
        }
    }
}
