package com.ixvafen.scanner.router.interfaces;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.ixvafen.scanner.model.FileBean;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import app.scanner.ui.DownloadCallback;
import app.scanner.ui.ScanDocument;
import kotlin.Unit;

/**
 * 文档转换模块服务接口
 */
public interface IDocConvertService extends IProvider {

    /**
     * 转换文档文件
     * @param file 文件
     * @param targetFormat 目标格式
     * @param listener 进度回调
     * @param continuation Continuation对象
     */
    Object convertFile(FileBean file, String targetFormat, DownloadCallback listener, Continuation<? super Unit> continuation);

    /**
     * 构建文件保存路径
     * @param fileName 文件名
     * @param extension 文件扩展名
     * @return 完整的文件保存路径
     */
    String buildFilePath(String fileName, String extension);

    /**
     * 获取默认保存路径
     * 
     * @return 保存路径
     */
    String getDefaultSavePath();

    /**
     * 启动文件详情页面
     * @param context 上下文
     * @param filePath 文件路径
     * @param from 来源标识
     */
    void startFileShowActivity(Context context, String filePath, String from);

    /**
     * 导出文件
     * @param context 上下文
     * @param files 文件列表
     * @param fromType 导出类型
     */
    void exportFiles(Context context, ArrayList<FileBean> files, String fromType);

    /**
     * 根据页面生成文档文件
     * @param document 文档
     * @param pageCount 页数
     * @param pageLoader 按页序号获取图片
     * @param continuation Continuation对象
     */
    Object convertPageBitmaps(ScanDocument document, int pageCount, Function1<? super Integer, Bitmap> pageLoader, Continuation<? super String> continuation);

    /**
     * 获取临时转换目录路径
     * @return 临时转换目录路径
     */
    String getTempConvertDir();

    /**
     * 获取签名图片目录路径
     * @return 签名图片目录路径
     */
    String getSignatureDir();

    /**
     * 检查文件是否可以转换
     * 
     * @param filePath 文件路径
     * @return 是否可以转换
     */
    boolean isConvertible(String filePath);

    /**
     * 启动文件选择Activity
     * 
     * @param fragment Fragment
     * @param buttonText 按钮文本
     * @param from 来源标识
     * @param fileType 文件类型
     * @param multi 是否多选
     * @param requestCode 请求码
     * @param sizeLimit 大小限制
     * @param title 标题
     */
    void startSelectFileActivity(Fragment fragment, String buttonText, String from, int fileType, boolean multi, int requestCode, long sizeLimit, String title);

    /**
     * 启动文档转换Activity
     * 
     * @param context 上下文
     * @param inputUri 输入文件URI
     * @param title 标题（可为null）
     * @param targetFormat 目标格式（可为null）
     */
    void startDocConvertActivity(Context context, String inputUri, String title, String targetFormat);

    /**
     * 启动多图片转换Activity
     * 
     * @param context 上下文
     * @param imagePaths 图片路径列表
     * @param from 来源标识
     * @param title 标题
     * @param targetFormat 目标格式
     */
    void startBatchConvert(Context context, ArrayList<String> imagePaths, String from, String title, String targetFormat);

    /**
     * 获取上次转换的文件路径
     * @return 上次转换文件路径
     */
    String getLastConvertPath();

    /**
     * 获取文件转换Intent
     * 
     * @param context 上下文
     * @return Intent
     */
    Intent getDocConvertIntent(Context context);

    /**
     * 获取转换后的文件名
     * @param originalFileName 原始文件名
     * @param index 后缀索引
     * @return 转换后的文件名
     */
    String getConvertedFileName(String originalFileName, int index);

    /**
     * 获取格式化大小限制
     * 
     * @param fileType 文件类型
     * @return 大小限制
     */
    long getFormatSizeLimit(int fileType);

    /**
     * Same mask rule as the other helpers: bit 1 is the first parameter after the service, bit 2
     * the next, and so on. A set bit replaces that argument with its default.
     */
    final class DefaultImpls {
        // 带默认参数的调用，mask 标记未传入的参数
        public static void startDocConvertActivity$default(IDocConvertService service, Context context, String inputUri,
                String title, String targetFormat, int mask, Object handler) {
            // Only a null handler is accepted. Any other value throws before the service is
            // called.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startDocConvertActivity");
            }
            // Bit 4 clears title and bit 8 clears targetFormat, both to null, which matches the
            // parameters documented as nullable. context and inputUri are always passed through.
            service.startDocConvertActivity(context, inputUri, (mask & 4) != 0 ? null : title, (mask & 8) != 0 ? null : targetFormat);
        }

        public static void startFileShowActivity$default(IDocConvertService service, Context context, String filePath,
                String from, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startFileShowActivity");
            }
            // Bit 4 is from. When it is set, the page is opened with a null source tag.
            service.startFileShowActivity(context, filePath, (mask & 4) != 0 ? null : from);
        }

        public static void startSelectFileActivity$default(IDocConvertService service, Fragment fragment, String buttonText,
                String from, int fileType, boolean multi, int requestCode, long sizeLimit, String title, int mask,
                Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startSelectFileActivity");
            }
            // Bits 0x10, 0x20 and 0x40 cover multi, requestCode and sizeLimit, giving multi-select
            // on, request code 1 and a size limit of 0. For example, mask 0x30 keeps the given
            // sizeLimit but forces multi to true and requestCode to 1. buttonText, from, fileType
            // and title cannot be defaulted here.
            service.startSelectFileActivity(fragment, buttonText, from, fileType, (mask & 0x10) != 0 ? true : multi,
                    (mask & 0x20) != 0 ? 1 : requestCode, (mask & 0x40) != 0 ? 0L : sizeLimit, title);
        }
    }
}
