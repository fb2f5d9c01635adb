package com.ixvafen.scanner.ocr.manager;

import common.Callback1;
import app.scanner.ui.KotlinIntrinsics;
import app.scanner.ui.OcrExportDialog;
import common.UnitValue;

public final class RootPathListener implements OcrExportDialog.OnExportListener {
	public final Callback1<? super String, UnitValue> callback;

   /**
    * The callback may be null; then exported roots are ignored.
    */
   public RootPathListener(Callback1<? super String, UnitValue> callback) {
      this.callback = callback;
   }

   @Override
   public void onExported(String root) {
      KotlinIntrinsics.checkNotNullParameter(root, "root");
      if (this.callback != null) {
    	  // The callback's return value is not used.
    	  UnitValue result = callback.invoke(root);
      }

   }
}
