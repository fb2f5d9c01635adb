package com.ixvafen.scanner.pdf.manager;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixvafen.scanner.pdf.activity.PdfPreviewActivity;
import com.ixvafen.scanner.pdf.activity.SignatureEditActivity;
import com.ixvafen.scanner.router.interfaces.IPdfService;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Registered with ARouter under this path, so other modules reach it through IPdfService without a
 * direct dependency.
 */
@Route(path = "/pdf/PdfService")
public final class PdfServiceImpl implements IPdfService {
   @Override
   public void init(Context context) {
   }

   @Override
   public void startPdfPreviewActivity(Context context, ArrayList<String> imageList, String dirPath, boolean fromEdit) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(dirPath, "dirPath");
      PdfPreviewActivity.Launcher.start(context, imageList, dirPath, fromEdit);
   }

   @Override
   public void startPdfExportActivity(Context context, ArrayList<String> imageList, String presentPath, int fromPreview, String prePage) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(imageList, "imageList");
      Intrinsics.checkNotNullParameter(presentPath, "presentPath");
      Intrinsics.checkNotNullParameter(prePage, "prePage");
      SignatureEditActivity.Companion.start(context, imageList, presentPath, fromPreview, prePage);
   }
}
