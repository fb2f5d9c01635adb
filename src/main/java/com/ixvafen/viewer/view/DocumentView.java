/*
 * Shows a document inside this layout through the reader library's TbsFileInterfaceImpl.
 * openDocument clears earlier content and checks the file's extension with canOpenFileExt. If the
 * extension is accepted, it passes the path, a scratch directory and a callback to openFileReader,
 * with this view as the host; otherwise it adds a plain TextView with a failure message. The
 * callback can finish the hosting activity, and clear empties the view without opening anything.
 */
package com.ixvafen.viewer.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.tbs.reader.ITbsReaderCallback;
import com.tencent.tbs.reader.TbsFileInterfaceImpl;

import app.scanner.ui.AppContextHolder;

public class DocumentView extends FrameLayout {

    public DocumentView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DocumentView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs,defStyleAttr,0);
    }

    public DocumentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void clear() {
        removeAllViews();
    }

    /**
     * A null path leaves the current content as it is. Otherwise old child views are removed
     * first, so the reader or the message never stacks on an earlier one.
     */
    public void openDocument(String filePath) {
        if (filePath == null) {
            return;
        }
        removeAllViews();

        ITbsReaderCallback callback = new ITbsReaderCallback() {
            @Override
            public void onCallBackAction(Integer actionType, Object argsObj, Object resultObj) {
                Log.i("WordReadView", "actionType=" + actionType + "，args=" + argsObj + "，result=" + resultObj);
                // Reader action 7000 with typeId 1 closes the hosting activity
                if (7000 == actionType.intValue()
                        && argsObj instanceof Bundle
                        && 1 == ((Bundle) argsObj).getInt("typeId")
                ) {
                    // Only an Activity context can be finished; in any other context the close
                    // action is logged and ignored.
                    if (getContext() instanceof Activity) {
                        ((Activity)getContext()).finish();
                    }
                }
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        // The reader gets a tbs subdirectory under the app's files directory as its working path.
        bundle.putString("tempPath", AppContextHolder.getApplicationContext().getFilesDir().getAbsolutePath() + "/tbs");
        if (TbsFileInterfaceImpl.canOpenFileExt(getFileExtension(filePath))) {
            TbsFileInterfaceImpl.getInstance().openFileReader(getContext(), bundle, callback, this);
        } else {
            removeAllViews();
            TextView textView = new TextView(getContext());
            textView.setText("预览功能初始化失败，建议关闭App重试");
            addView(textView);
        }
    }

    /**
     * Takes everything after the last dot: "/sdcard/report.docx" gives "docx". With no dot,
     * lastIndexOf returns -1, so the whole string comes back; null or empty gives "".
     */
    public final String getFileExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.substring(url.lastIndexOf(".") + 1);
    }
}
