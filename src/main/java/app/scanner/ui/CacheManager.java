/*
 * Measures, formats and deletes an app's cache. getCacheSize sums the internal cache directory
 * and, when external storage is mounted, the external one, using the recursive calculateSize, then
 * turns the byte count into text with formatSize. clearCache walks the same two directories with
 * deleteRecursive.
 */
package app.scanner.ui;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

import kotlin.jvm.internal.Intrinsics;

public final class CacheManager {
    public final void clearCache(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        deleteRecursive(context.getCacheDir());
        if (FileUtils.isExternalStorageMounted()) {
            deleteRecursive(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete() only removes an
     * empty directory. The first child that fails stops the walk and returns false, leaving the
     * remaining siblings in place. A null argument reaches checkNotNull and throws instead of
     * returning false.
     */
    public final boolean deleteRecursive(File file) {
        File file2 = file;
        if (file2 != null && file2.isDirectory()) {
            String[] list = file2.list();
            Intrinsics.checkNotNullExpressionValue(list, "dir.list()");
            for (String file3 : list) {
                if (!deleteRecursive(new File(file2, file3))) {
                    return false;
                }
            }
        }
        Intrinsics.checkNotNull(file2);
        return file2.delete();
    }

    /**
     * Adds up file lengths under a directory, recursing into subdirectories. When listFiles()
     * returns null, for example on a plain file, the not-null check throws, the catch prints the
     * error, and the total gathered so far is returned. A failure inside a subdirectory is caught
     * by that inner call, so its siblings still count.
     */
    public final long calculateSize(File file) throws Exception {
        Intrinsics.checkNotNullParameter(file, "file");
        long j = 0;
        try {
            File[] listFiles = file.listFiles();
            Intrinsics.checkNotNullExpressionValue(listFiles, "file.listFiles()");
            for (File file2 : listFiles) {
                j += file2.isDirectory() ? calculateSize(file2) : file2.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return j;
    }

    /**
     * Divides by 1024 until the value drops below 1, then reports the previous step in that unit
     * with two decimals. Rounding mode 4 is BigDecimal's half-up. Example: 1536 becomes 1.5 KB and
     * returns "1.50KB". 500 stays in bytes and returns "500.0Byte", unrounded.
     */
    public final String formatSize(double d) {
        double d2 = d / 1024.0d;
        if (d2 < 1.0d) {
            StringBuilder sb = new StringBuilder();
            sb.append(d);
            sb.append("Byte");
            return sb.toString();
        }
        double d3 = d2 / 1024.0d;
        String str = "GB";
        String str2 = "MB";
        String str3 = "KB";
        if (d3 < 1.0d) {
            BigDecimal scale = new BigDecimal(Double.toString(d2)).setScale(2, 4);
            StringBuilder sb2 = new StringBuilder();
            sb2.append(scale.toPlainString().toString());
            sb2.append(str3);
            return sb2.toString();
        }
        double d4 = d3 / 1024.0d;
        if (d4 < 1.0d) {
            BigDecimal scale2 = new BigDecimal(Double.toString(d3)).setScale(2, 4);
            StringBuilder sb3 = new StringBuilder();
            sb3.append(scale2.toPlainString().toString());
            sb3.append(str2);
            return sb3.toString();
        }
        double d5 = d4 / 1024.0d;
        if (d5 < 1.0d) {
            BigDecimal scale3 = new BigDecimal(Double.toString(d4)).setScale(2, 4);
            StringBuilder sb4 = new StringBuilder();
            sb4.append(scale3.toPlainString().toString());
            sb4.append(str);
            return sb4.toString();
        }
        BigDecimal scale4 = new BigDecimal(d5).setScale(2, 4);
        StringBuilder sb5 = new StringBuilder();
        sb5.append(scale4.toPlainString().toString());
        sb5.append("TB");
        return sb5.toString();
    }

    /**
     * The two directories are measured separately and added before formatting, so the result is
     * one combined figure.
     */
    public final String getCacheSize(Context context) throws Exception {
        Intrinsics.checkNotNullParameter(context, "context");
        File cacheDir = context.getCacheDir();
        Intrinsics.checkNotNullExpressionValue(cacheDir, "context.cacheDir");
        long calculateSize = calculateSize(cacheDir);
        if (FileUtils.isExternalStorageMounted()) {
            File externalCacheDir = context.getExternalCacheDir();
            Intrinsics.checkNotNull(externalCacheDir);
            Intrinsics.checkNotNullExpressionValue(externalCacheDir, "context.externalCacheDir!!");
            calculateSize += calculateSize(externalCacheDir);
        }
        return formatSize((double) calculateSize);
    }
}
