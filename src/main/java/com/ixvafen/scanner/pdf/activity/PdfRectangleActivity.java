package com.ixvafen.scanner.pdf.activity;

import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.scanner.ui.DocumentFileHelper;
import kotlin.jvm.internal.Intrinsics;
import common.OptionBaseActivity;
import common.OptionItem;
import app.scanner.ui.StringRes;

/**
 * Option screen with two independent groups: sizes 3000–3006 and orientations 4000–4002. Each
 * group has its own header row and keeps one selection per file.
 */
public final class PdfRectangleActivity extends OptionBaseActivity {

   public static final Companion Companion = new Companion(null);

   @Override
   public String getPageTitle() {
      String title = this.getString(StringRes.pdf_rectangle_title);
      Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.pdf_rectangle_title)");
      return title;
   }

   @Override
   public List<OptionItem> getItems() {

      // The id-0 rows are the group headers. A selection change never touches them, because id 0
      // lies outside both ranges.
      return (List)CollectionsKt.listOf(new OptionItem[]{new OptionItem(0, this.getString(StringRes.pdf_rectangle_size), 3), new OptionItem(3000, OptionItem.Companion.labelOf(3000), this.isSizeSelected(3000)), new OptionItem(3001, OptionItem.Companion.labelOf(3001), this.isSizeSelected(3001)), new OptionItem(3002, OptionItem.Companion.labelOf(3002), this.isSizeSelected(3002)), new OptionItem(3003, OptionItem.Companion.labelOf(3003), this.isSizeSelected(3003)), new OptionItem(3004, OptionItem.Companion.labelOf(3004), this.isSizeSelected(3004)), new OptionItem(3005, OptionItem.Companion.labelOf(3005), this.isSizeSelected(3005)), new OptionItem(3006, OptionItem.Companion.labelOf(3006), this.isSizeSelected(3006)), new OptionItem(), new OptionItem(0, this.getString(StringRes.pdf_rectangle_orientation), 3), new OptionItem(4000, OptionItem.Companion.labelOf(4000), this.isOrientationSelected(4000)), new OptionItem(4001, OptionItem.Companion.labelOf(4001), this.isOrientationSelected(4001)), new OptionItem(4002, OptionItem.Companion.labelOf(4002), this.isOrientationSelected(4002))});
   }

   @Override
   public void onItemSelected(OptionItem item) {
      Intrinsics.checkNotNullParameter(item, "item");
      // isSizeItem is true for ids 4000–4002, so those are saved with setOrientation. Every other
      // id, including the 3000–3006 range, is saved with setSize.
      if (this.isSizeItem(item)) {
         DocumentFileHelper.INSTANCE.setOrientation(this.getPathFileName(), item.getId());
      } else {
         DocumentFileHelper.INSTANCE.setSize(this.getPathFileName(), item.getId());
      }

      Iterator iterator = this.getAdapter().getItems().iterator();

      while(iterator.hasNext()) {
         OptionItem itemData = (OptionItem)iterator.next();
         // Only items of the same group as the chosen one change their selection
         if ((!this.isSizeItem(item) || !this.isSizeItem(itemData)) && (!this.isSizeOption(item) || !this.isSizeOption(itemData))) {
            continue;
         }

         // Within the tapped item's group only the equal row stays selected. The other group keeps
         // its current choice.
         itemData.setSelected(Intrinsics.areEqual(item, itemData));
      }

      this.getAdapter().refresh();
   }

   /**
    * True only for ids 4000–4002, the same range isOrientationSelected is asked about in getItems.
    */
   public final boolean isSizeItem(OptionItem item) {
      return item.getId() >= 4000 && item.getId() <= 4002;
   }

   public final boolean isOrientationSelected(int id) {
      return id == DocumentFileHelper.INSTANCE.getOrientation(this.getPathFileName());
   }

   /**
    * True only for ids 3000–3006, the rows whose initial state comes from isSizeSelected.
    */
   public final boolean isSizeOption(OptionItem item) {
      return item.getId() >= 3000 && item.getId() <= 3006;
   }

   public final boolean isSizeSelected(int id) {
      return id == DocumentFileHelper.INSTANCE.getSize(this.getPathFileName());
   }

   public static final class Companion {
      public Companion() {
      }

      public final void start(Context context, String dirPathFileName) {
         Intrinsics.checkNotNullParameter(context, "context");
         Intrinsics.checkNotNullParameter(dirPathFileName, "dirPathFileName");
         Intent intent = new Intent(context, PdfRectangleActivity.class);
         // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed when the caller's context is not an
         // Activity.
         intent.addFlags(268435456);
         intent.putExtra("KEY_PATH_FILE_NAME", dirPathFileName);
         context.startActivity(intent);
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
