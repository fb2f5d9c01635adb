package com.ixvafen.scanner.pdf.activity;

import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.CollectionsKt;
import app.scanner.ui.DocumentFileHelper;
import kotlin.jvm.internal.Intrinsics;
import common.OptionBaseActivity;
import common.OptionItem;
import app.scanner.ui.StringRes;

/**
 * Option screen for the page-number type of one document. The chosen id is stored per file through
 * DocumentFileHelper, keyed by getPathFileName().
 */
public final class PdfPageNumActivity extends OptionBaseActivity {

   public static final Companion Companion = new Companion(null);

   @Override
   public String getPageTitle() {
      String title = this.getString(StringRes.pdf_page_num_title);
      Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.pdf_page_num_title)");
      return title;
   }

   @Override
   public List<OptionItem> getItems() {
      // Ids 2000–2003 are the four page-number choices. Each row starts selected only if its id
      // equals the type already stored for this file.
      return (List)CollectionsKt.listOf(new OptionItem[]{new OptionItem(2000, OptionItem.Companion.labelOf(2000), this.isSelected(2000)), new OptionItem(2001, OptionItem.Companion.labelOf(2001), this.isSelected(2001)), new OptionItem(2002, OptionItem.Companion.labelOf(2002), this.isSelected(2002)), new OptionItem(2003, OptionItem.Companion.labelOf(2003), this.isSelected(2003))});
   }

   @Override
   public void onItemSelected(OptionItem item) {
      Intrinsics.checkNotNullParameter(item, "item");
      // The choice is persisted before the rows are updated, so the stored type changes even if
      // the list refresh fails.
      DocumentFileHelper.INSTANCE.setPageNumType(this.getPathFileName(), item.getId());
      Iterator iterator = this.getAdapter().getItems().iterator();

      while(iterator.hasNext()) {
         OptionItem itemData = (OptionItem)iterator.next();
         // Exactly one row ends up selected: the one equal to the tapped item. All others are
         // cleared.
         itemData.setSelected(Intrinsics.areEqual(itemData, item));
      }

      this.getAdapter().refresh();
   }

   public final boolean isSelected(int id) {
      return id == DocumentFileHelper.INSTANCE.getPageNumType(this.getPathFileName());
   }

   public static final class Companion {
      public Companion() {
      }

      /**
       * 268435456 is FLAG_ACTIVITY_NEW_TASK, so the screen can also be started from a context that
       * is not an Activity.
       */
      public final void start(Context context, String dirPathFileName) {
         Intrinsics.checkNotNullParameter(context, "context");
         Intrinsics.checkNotNullParameter(dirPathFileName, "dirPathFileName");
         Intent intent = new Intent(context, PdfPageNumActivity.class);
         intent.addFlags(268435456);
         intent.putExtra("KEY_PATH_FILE_NAME", dirPathFileName);
         context.startActivity(intent);
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
