/*
 * A DocumentActivity variant for translated documents. Its normal bottom bar has only a share
 * item. Its edit bar has share, save to album, edit and delete. Each image entry records whether a
 * translated text file sits beside the image, and that file's path if it does. setupBottomBar
 * rebuilds the bar views from getBottomBeans.
 */
package com.ixvafen.scanner.home.document;

import android.widget.LinearLayout;

import com.ixvafen.scanner.model.ImageBean;
import com.ixvafen.scanner.ui.VipTabItemView;

import java.io.File;
import java.util.List;

import app.scanner.ui.BottomBean;
import app.scanner.ui.BottomTabItemView;
import kotlin.collections.CollectionsKt;
import app.scanner.ui.IconRes;
import app.scanner.ui.StringRes2;

public final class XmbTransDocumentActivity extends DocumentActivity implements VipTabItemView.VipItemClickListener {
    @Override
    public void setupBottomBar() {
        int ic_share = IconRes.ic_share;
        String string = getString(StringRes2.share);
        // The list holds a single share item, and the loop below turns it into a view.
        setBottomBeans(CollectionsKt.listOf(new BottomBean(6, ic_share, string, false, 0, null, null, 0, 224, null)));
        // Clearing first means a repeated call rebuilds the bar instead of adding duplicate items.
        getBottomBar().removeAllViews();
        for (BottomBean bean : getBottomBeans()) {
            VipTabItemView view = new BottomTabItemView(this, null, 2, null);
            view.setData(bean);
            view.setClickListener(this);
            // Width 0 with weight 1 gives every item an equal share of the bar; -2 is WRAP_CONTENT
            // for the height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2);
            params.weight = 1.0F;
            getBottomBar().addView(view, params);
        }
    }

    @Override
    public ImageBean createImageBean(String imgPath) {
        // The translated text sits next to the image as "<name>_trans.txt".
        String s = imgPath.substring(0, imgPath.lastIndexOf("."));
        File file = new File(s + "_trans.txt");
        boolean exists = file.exists();
        // If the file is missing, the path is an empty string and the exists flag is false.
        String s1 = exists ? file.getAbsolutePath() : "";
        return new ImageBean(imgPath, false, false, "", exists, s1);
    }

    @Override
    public List<BottomBean> createEditBottomBeans() {
        BottomBean[] beans = new BottomBean[4];
        int ic_share = IconRes.ic_share;
        String string = getString(StringRes2.share);
        beans[0] = new BottomBean(6, ic_share, string, false, 0, null, null, 0, 224, null);
        int camera_scan_album = IconRes.camera_scan_album;
        String string1 = getString(StringRes2.save_album);
        beans[1] = new BottomBean(8, camera_scan_album, string1, false, 0, null, null, 0, 224, null);
        int ic_edit = IconRes.ic_edit;
        String string2 = getString(StringRes2.edit);
        beans[2] = new BottomBean(11, ic_edit, string2, false, 0, null, null, 0, 224, null);
        int delete = IconRes.delete;
        String string3 = getString(StringRes2.delete);
        beans[3] = new BottomBean(10, delete, string3, false, 0, null, null, 0, 224, null);
        // The list keeps the array order: share, save to album, edit, delete.
        return CollectionsKt.listOf(beans);
    }
}
