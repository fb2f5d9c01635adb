/*
 * Shows a folder path as a one-line breadcrumb and lets a tap on an earlier segment go back to it.
 * addPath appends a segment to two builders and records a PathItem in the list. The StringBuilder
 * holds the plain characters and gives span offsets, while the SpannableStringBuilder holds one
 * clickable span per segment. onTouch maps a touch to a character offset and finds the span there.
 * On release, that span's onClick calls removeLastPath until the tapped segment is last, then
 * tells the listener its path. The builders, the list and the shown text must stay in step, so
 * segments should change only through addPath and removeLastPath.
 */
package com.ixvafen.scanner.home.document.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;

import app.scanner.ui.BaseTextView;
import app.scanner.ui.ColorRes;
import app.scanner.ui.ResourceUtils;
import app.scanner.ui.StringRes2;
import kotlin.jvm.internal.Intrinsics;

// 路径导航
public final class PathTextView extends BaseTextView implements View.OnTouchListener {

    /**
     * Receives the path of the segment the user went back to; PathClickableSpan calls it only
     * after it has removed at least one later segment.
     */
    public interface OnPathItemClickListener {
        void onPathSelected(String filePath);
    }

    /**
     * Name and path of one breadcrumb segment; equals compares both fields, so onClick can find
     * the tapped segment by building a fresh PathItem and comparing it with the list's last
     * element.
     */
    public static final class PathItem {
        public final String name;
        public final String path;
        public PathItem(String name, String path) {
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(path, "path");
            this.name = name;
            this.path = path;
        }
        public final String getName() {
            return this.name;
        }

        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof PathItem) {
                    PathItem pathItem = (PathItem) obj;
                    if (Intrinsics.areEqual(this.name, pathItem.name) && Intrinsics.areEqual(this.path, pathItem.path)) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return true;
        }

        @Override // java.lang.Object
        public int hashCode() {
            String str = this.name;
            int hashCode = (str != null ? str.hashCode() : 0) * 31;
            String str2 = this.path;
            return hashCode + (str2 != null ? str2.hashCode() : 0);
        }

        @Override // java.lang.Object
        public String toString() {
            return "PathItem(name=" + this.name + ", path=" + this.path + ")";
        }
    }

    /**
     * Span laid over one segment's name; it is an inner class so onClick can trim the owning
     * view's list and text.
     */
    public final class PathClickableSpan extends ClickableSpan {
        public final String fileName;
        public final String filePath;

        public PathClickableSpan(String fileName, String filePath) {
            Intrinsics.checkNotNullParameter(fileName, "fileName");
            Intrinsics.checkNotNullParameter(filePath, "filePath");
            this.fileName = fileName;
            this.filePath = filePath;
        }

        @Override // android.text.style.ClickableSpan
        public void onClick(View widget) {
            Intrinsics.checkNotNullParameter(widget, "widget");
            // i counts the popped segments. The listener only fires when at least one was popped,
            // so clicking the segment that is already last does nothing. The loop matches by name
            // and path, so it stops at the segment with both equal.
            int i = 0;
            // Pop path segments until the clicked one is the last again
            while (!Intrinsics.areEqual(PathTextView.getPathItems(PathTextView.this).getLast(), new PathItem(this.fileName, this.filePath))) {
                PathTextView.this.removeLastPath();
                i++;
            }
            if (PathTextView.getPathItemClickListener(PathTextView.this) != null && i > 0) {
                OnPathItemClickListener pathItemClickListener = PathTextView.getPathItemClickListener(PathTextView.this);
                if (pathItemClickListener == null) {
                    return;
                }
                pathItemClickListener.onPathSelected(this.filePath);
            }
        }

        /**
         * Because super is not called, ClickableSpan's default underline and link colour are not
         * applied, and segments draw with the view's own paint.
         */
        @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
        public void updateDrawState(TextPaint ds) {
            Intrinsics.checkNotNullParameter(ds, "ds");
            ds.setUnderlineText(false);
        }
    }

    /**
     * Holds the same characters as spannableBuilder without spans; its length after each append
     * gives the end offset of the new segment's span.
     */
    public final StringBuilder pathBuilder;
    public OnPathItemClickListener pathItemClickListener;
    /**
     * Segments in display order, root first; the last element is the current folder, which onClick
     * compares against.
     */
    public LinkedList<PathItem> pathItems;
    public final SpannableStringBuilder spannableBuilder;

    public PathTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinkedList<PathItem> linkedList = new LinkedList<>();
        this.pathItems = linkedList;
        this.spannableBuilder = new SpannableStringBuilder();
        this.pathBuilder = new StringBuilder();
        int i = ColorRes.color_A8ABB4;
        ResourceUtils.getColor(getContext(), i);
        // A single line with the ellipsis at the start keeps the deepest segments visible when the
        // path is too wide.
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.START);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 16sp.
        setTextSize(2, 16.0f);
        // The view listens to its own touches, so taps reach the spans through onTouch.
        setOnTouchListener(this);
    }

    /**
     * Static accessor that PathClickableSpan uses to read the listener field.
     */
    public static final OnPathItemClickListener getPathItemClickListener(PathTextView pathTextView) {
        return pathTextView.pathItemClickListener;
    }

    public static final LinkedList getPathItems(PathTextView pathTextView) {
        return pathTextView.pathItems;
    }

    /**
     * Adds " > " before every name except the one equal to the all_doc string, which is the root.
     * Example: after root "All", adding "Docs" makes "All > Docs" (length 10), so the span covers
     * offsets 6 to 10.
     */
    public final SpannableStringBuilder buildSpannedPath(String fileName, String filePath) {
        if (!Intrinsics.areEqual(getContext().getString(StringRes2.all_doc), fileName)) {
            this.pathBuilder.append(" > ");
            this.spannableBuilder.append(" > ");
        }
        this.pathBuilder.append(fileName);
        this.spannableBuilder.append((CharSequence) fileName);
        this.spannableBuilder.setSpan(new PathClickableSpan(fileName, filePath), this.pathBuilder.length() - fileName.length(), this.pathBuilder.length(), 17);
        return this.spannableBuilder;
    }

    /**
     * Pops the last PathItem and cuts its name plus a 3-character separator from both builders and
     * from the shown text. Example: "All > Docs" loses 4 + 3 characters and becomes "All". On an
     * empty list, LinkedList.removeLast throws NoSuchElementException.
     */
    public final void removeLastPath() {
        PathItem removeLast = this.pathItems.removeLast();
        int length = removeLast.getName().length();
        // The extra 3 characters are the " > " separator
        this.pathBuilder.delete((this.pathBuilder.length() - length) - 3, this.pathBuilder.length());
        this.spannableBuilder.delete((this.spannableBuilder.length() - length) - 3, this.spannableBuilder.length());
        // The shown text is trimmed separately from spannableBuilder so that what the view
        // displays matches the builders.
        setText(getText().subSequence(0, (getText().length() - length) - 3));
    }

    /**
     * The text is rebuilt before the item is appended, so the list's last element always names the
     * segment at the end of the text.
     */
    public final void addPath(String fileName, String filePath) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        setText(buildSpannedPath(fileName, filePath));
        this.pathItems.addLast(new PathItem(fileName, filePath));
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View v, MotionEvent event) {
        Intrinsics.checkNotNull(event);
        int action = event.getAction();
        if (!(v instanceof BaseTextView)) {
            return false;
        }
        if (action == 0 || action == 1) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            BaseTextView baseTextView = (BaseTextView) v;
            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll, so the offset lookup matches the laid-out text.
            int totalPaddingLeft = x - baseTextView.getTotalPaddingLeft();
            int totalPaddingTop = y - baseTextView.getTotalPaddingTop();
            int scrollX = totalPaddingLeft + baseTextView.getScrollX();
            int scrollY = totalPaddingTop + baseTextView.getScrollY();
            Layout layout = baseTextView.getLayout();
            int lineForVertical = layout.getLineForVertical(scrollY);
            int offsetForHorizontal = layout.getOffsetForHorizontal(lineForVertical, scrollX);
            SpannableStringBuilder spannableStringBuilder = this.spannableBuilder;
            // Looks up spans in spannableBuilder, not in getText(); this works only because both
            // hold the same characters at the same offsets.
            Object[] spans = spannableStringBuilder.getSpans(offsetForHorizontal, offsetForHorizontal, ClickableSpan.class);
            Intrinsics.checkNotNullExpressionValue(spans, "spannableStringBuilder.g…lickableSpan::class.java)");
            ClickableSpan[] clickableSpanArr = (ClickableSpan[]) spans;
            // When a span is hit, the event is consumed: down selects the span's range and up runs
            // its onClick.
            if (true ^ (clickableSpanArr.length == 0)) {
                if (action == 1) {
                    clickableSpanArr[0].onClick(v);
                } else if (action == 0) {
                    Selection.setSelection(this.spannableBuilder, this.spannableBuilder.getSpanStart(clickableSpanArr[0]), this.spannableBuilder.getSpanEnd(clickableSpanArr[0]));
                }
                return true;
            }
            // A touch outside every segment clears any selection and returns false, so the event
            // is not consumed.
            Selection.removeSelection(spannableStringBuilder);
        }
        return false;
    }

    public final void setOnPathItemClickListener(OnPathItemClickListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.pathItemClickListener = listener;
    }
}
