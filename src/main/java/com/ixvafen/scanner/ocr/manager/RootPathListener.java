/*
 * Adapts a Kotlin one-argument function to the export dialog's listener interface, forwarding each
 * exported root path to that function.
 */
package com.ixvafen.scanner.ocr.manager;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.scanner.ui.OcrExportDialog;
import kotlin.Unit;

public final class RootPathListener implements OcrExportDialog.OnExportListener {
	public final Function1<? super String, Unit> callback;

   public RootPathListener(Function1<? super String, Unit> callback) {
      this.callback = callback;
   }

   @Override
   public void onExported(String root) {
      Intrinsics.checkNotNullParameter(root, "root");
      // A null callback turns exports into a no-op, and the callback's Unit result is discarded.
      if (this.callback != null) {
    	  Unit result = callback.invoke(root);
      }

   }
}
