/*
 * Shows conversion records in a ViewPager2 with a finished page and an unfinished page, each
 * backed by a fragment. When the intent carries a folder path, the tab strip is hidden and a
 * single finished page is shown for that folder. onCreate reads the folder path and then initViews
 * binds the views, builds or reuses both fragments and wires the pager, the tabs and the page
 * callback. onResume reloads both lists through the fragments and rewrites the tab titles with
 * their counts. The page callback keeps currentTab in step with the visible page, and the
 * select-all click uses currentTab to pick which fragment to toggle.
 */
package com.ixvafen.scanner.docconvert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.scanner.ui.BaseActivity;
import app.scanner.ui.BaseRecordFragment;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.scanner.ui.DocumentBean;
import app.scanner.ui.DocumentBrowserFragment;
import app.scanner.ui.EventCategory;
import app.scanner.ui.EventSource;
import app.scanner.ui.EventTracker;
import app.scanner.ui.IdRes;
import kotlin.jvm.internal.Intrinsics;
import app.scanner.ui.LayoutResources;
import kotlin.Lazy;
import kotlin.LazyKt;
import app.scanner.ui.RColor;
import app.scanner.ui.StringRes3;
import com.google.android.material.tabs.TabLayoutMediator;
import app.scanner.ui.UnFinishedRecordFragment;

public final class DocConvertActivity extends BaseActivity implements View.OnClickListener {
    public static final Companion Companion = new Companion(null);
    /**
     * String resource ids indexed by tab position: index 0 is the finished title and index 1 the
     * unfinished title. The tab strategy reads them when tabs are built, and updateTabTitles later
     * replaces the text with versions formatted with counts.
     */
    public static final List<Integer> TAB_TITLES = CollectionsKt.listOf(new Integer[]{StringRes3.doc_convert_record_finished,
            StringRes3.doc_convert_record_unfinished});

    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    public LinearLayout tabsLayout;
    public ImageView btnBack;
    public TextView tvTitleSelect;
    public ImageView tvTitleSelectIcon;
    public UnFinishedRecordFragment unFinishedFragment;
    public DocumentBrowserFragment finishedFragment;
    /**
     * Lists loaded by the last refreshData call. Their sizes are the counts shown in the tab
     * titles, so titles drawn before the first refresh show zero.
     */
    public ArrayList<DocumentBean> finishedRecords = new ArrayList<>();
    public ArrayList<DocumentBean> unfinishedRecords = new ArrayList<>();
    /**
     * Defaults to empty and is replaced in initViews by the intent's KEY_PRE_PAGE extra, or by
     * empty if that extra is absent. Every tracking call in this class sends it.
     */
    public String prePage = "";
    public TextView tvTitleDesc;
    /**
     * Null means the two-tab records mode. Non-null means folder mode, which hides the tabs, gives
     * the pager one page and makes getFromValue return "excel".
     */
    public String dirPath;
    /**
     * 0 means finished and 1 means unfinished. It is set by the page callback and by
     * setCurrentTab, and onClick and refreshData read it.
     */
    public int currentTab;

    /**
     * Registered as the last step of initViews and unregistered in onDestroy.
     */
    public final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Position 0 maps to tab 0 with a "done" event. Any other position maps to tab 1 with
            // an "undone" event.
            if (position == 0) {
                currentTab = 0;
                trackRecordEvent("click", "done", "");
            } else {
                currentTab = 1;
                trackRecordEvent("click", "undone", "");
            }
            // Restyles the tabs so the newly selected one turns white.
            updateTabTitles(position);
        }
    };

    /**
     * Builds a one-entry map holding the "from" value and sends it with the record category, the
     * record source and prePage.
     */
    public final void trackRecordEvent(String action, String status, String extra) {
        Map<String, String> map = new HashMap<>();
        map.put("from", getFromValue());
        EventTracker.EventTrackerInstance.trackEventWithExtra(EventCategory.RECORD_EVENT.getValue(), EventSource.RECORD.getValue(),
                action, status, extra, map, prePage);
    }

    /**
     * Sends a record event with prePage, action and name, plus the same one-entry "from" map that
     * trackRecordEvent builds.
     */
    public final void trackRecordAction(String name, String action) {
        Map map = new HashMap<>();
        map.put("from", getFromValue());
        EventTracker.track(EventCategory.RECORD_EVENT.getValue(), EventSource.RECORD.getValue(), prePage, action, name, map);
    }

    /**
     * Accessor that throws when the field is unset. The adapter's lazy getters go through it, so
     * the fragment fields must be assigned before the pager asks for a page.
     */
    public static final DocumentBrowserFragment getFinishedFragment(DocConvertActivity docConvertActivity) {
        DocumentBrowserFragment documentBrowserFragment = docConvertActivity.finishedFragment;
        if (documentBrowserFragment != null) {
            return documentBrowserFragment;
        }
        Intrinsics.throwUninitializedPropertyAccessException("docConvertFinishedFragment");
        throw null;
    }

    public static final UnFinishedRecordFragment getUnFinishedFragment(DocConvertActivity docConvertActivity) {
        UnFinishedRecordFragment unFinishedRecordFragment = docConvertActivity.unFinishedFragment;
        if (unFinishedRecordFragment != null) {
            return unFinishedRecordFragment;
        }
        Intrinsics.throwUninitializedPropertyAccessException("docConvertUnFinishedFragment");
        throw null;
    }

    @Override
    public String getPageName() {
        return EventCategory.RECORD_EVENT.getValue();
    }

    @Override
    public String getReportPageName() {
        return EventSource.RECORD.getValue();
    }

    @Override
    public String getFromValue() {
        // Folder mode reports "excel" and records mode reports "convert". The value goes into
        // every tracking map.
        return this.dirPath == null ? "convert" : "excel";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_document_convert);
        // Must be read before initViews, which uses it to hide the tabs, create the finished
        // fragment for the folder and fix the page count.
        this.dirPath = getIntent().getStringExtra("KEY_DIR_PATH");
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ViewPager2 viewPager2 = this.viewPager;
        // Throws if the pager was never bound. Once onCreate has finished, initViews has always
        // assigned it.
        if (viewPager2 != null) {
            viewPager2.unregisterOnPageChangeCallback(pageChangeCallback);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("convertVp");
            throw null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so the counts reflect changes made while another
        // screen was on top.
        refreshData();
    }

    public final void initViews() {
        String stringExtra = getIntent().getStringExtra("KEY_PRE_PAGE");
        this.prePage = stringExtra != null ? stringExtra : "";
        View findViewById = findViewById(IdRes.document_convert_tabs);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.document_convert_tabs)");
        this.tabLayout = (TabLayout) findViewById;
        View findViewById2 = findViewById(IdRes.document_convert_tabs_ll);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.document_convert_tabs_ll)");
        this.tabsLayout = (LinearLayout) findViewById2;
        // Directory mode hides the tab strip entirely. Only one page exists in
        // that mode.
        if (this.dirPath != null) {
            LinearLayout linearLayout = this.tabsLayout;
            if (linearLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("convertTabsLl");
                throw null;
            }
            // GONE removes the strip from the layout as well as hiding it.
            linearLayout.setVisibility(View.GONE);
        }
        View findViewById3 = findViewById(IdRes.document_convert_title_select);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.document_convert_title_select)");
        this.tvTitleSelect = (TextView) findViewById3;
        View findViewById4 = findViewById(IdRes.document_convert_title_select_icon);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.docume…onvert_title_select_icon)");
        this.tvTitleSelectIcon = (ImageView) findViewById4;
        View findViewById5 = findViewById(IdRes.document_convert_titlebar);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(R.id.document_convert_titlebar)");
        ConstraintLayout constraintLayout = (ConstraintLayout) findViewById5;
        View findViewById6 = findViewById(IdRes.document_convert_back);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(R.id.document_convert_back)");
        this.btnBack = (ImageView) findViewById6;
        View findViewById7 = findViewById(IdRes.document_convert_title_desc);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(R.id.document_convert_title_desc)");
        this.tvTitleDesc = (TextView) findViewById7;
        String stringExtra2 = getIntent().getStringExtra("KEY_TITLE");
        // The title is optional. Without it, the description keeps the text it has in the layout.
        if (stringExtra2 != null) {
            TextView textView = this.tvTitleDesc;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("convertTitleDesc");
                throw null;
            }
            textView.setText(stringExtra2);
        }
        View findViewById8 = findViewById(IdRes.document_convert_vp);
        Intrinsics.checkNotNullExpressionValue(findViewById8, "findViewById(R.id.document_convert_vp)");
        this.viewPager = (ViewPager2) findViewById8;
        View findViewById9 = findViewById(IdRes.convert_tabs_select_title);
        Intrinsics.checkNotNullExpressionValue(findViewById9, "findViewById(R.id.convert_tabs_select_title)");
        TextView selectTitle = (TextView) findViewById9;

        TextView textView2 = this.tvTitleSelect;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("convertTitleSelect");
            throw null;
        }
        // The select text, its icon and the back button share one listener, and onClick tells them
        // apart by view id.
        textView2.setOnClickListener(this);
        ImageView imageView = this.tvTitleSelectIcon;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("convertTitleSelectIcon");
            throw null;
        }
        imageView.setOnClickListener(this);
        ImageView imageView2 = this.btnBack;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("convertBack");
            throw null;
        }
        imageView2.setOnClickListener(this);
        // Both fragments must exist before the adapter below. Its lazy getters read these fields
        // and throw if they are unset.
        // Reuse the pages the pager restores after recreation, so the fields point at the shown ones.
        Fragment restoredFinished = getSupportFragmentManager().findFragmentByTag("f0");
        this.finishedFragment = restoredFinished instanceof DocumentBrowserFragment
                ? (DocumentBrowserFragment) restoredFinished
                : DocumentBrowserFragment.Factory.newInstance(this.dirPath);
        Fragment restoredUnFinished = getSupportFragmentManager().findFragmentByTag("f1");
        this.unFinishedFragment = restoredUnFinished instanceof UnFinishedRecordFragment
                ? (UnFinishedRecordFragment) restoredUnFinished
                : new UnFinishedRecordFragment();
        ViewPager2 viewPager2 = this.viewPager;
        if (viewPager2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("convertVp");
            throw null;
        }
        viewPager2.setAdapter(new FragmentStateAdapter(this) {
            // The lazy wrappers read the fragment fields only on first use, which happens inside
            // createFragment after both fields are set.
            public final Lazy finishedLazy = LazyKt.lazy(() -> DocConvertActivity.getFinishedFragment(DocConvertActivity.this));
            public final Lazy unFinishedLazy = LazyKt.lazy(() -> DocConvertActivity.getUnFinishedFragment(DocConvertActivity.this));

            public final DocumentBrowserFragment getFinished() {
                return (DocumentBrowserFragment) finishedLazy.getValue();
            }

            public final UnFinishedRecordFragment getUnFinished() {
                return (UnFinishedRecordFragment) unFinishedLazy.getValue();
            }

            @Override
            public int getItemCount() {
                // Folder mode has one page and records mode has two.
                return DocConvertActivity.getDirPath(DocConvertActivity.this) != null ? 1 : 2;
            }

            @Override
            public Fragment createFragment(int position) {
                // Position 0 always gives the finished fragment. Position 1 gives the unfinished
                // one in records mode and the finished one in folder mode, and any other position
                // gives the finished one. For example, in records mode position 1 returns
                // getUnFinished().
                if (position != 0) {
                    return position != 1
                            ? getFinished()
                            : DocConvertActivity.getDirPath(DocConvertActivity.this) != null
                            ? getFinished()
                            : getUnFinished();
                } else {
                    return getFinished();
                }
            }
        });
        TabLayout tabLayout = this.tabLayout;
        if (tabLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("convertTabs");
            throw null;
        }
        ViewPager2 viewPager22 = this.viewPager;
        if (viewPager22 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("convertVp");
            throw null;
        }
        TabLayoutMediator.TabConfigurationStrategy strategy = new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public final void onConfigureTab(TabLayout.Tab tab, int position) {
                Intrinsics.checkNotNullParameter(tab, "tab");
                TextView tabView = new TextView(DocConvertActivity.this);
                // Uses the title at this tab's position. The tab gets a custom TextView so that
                // updateTabTitles can cast it back and restyle it.
                tabView.setText(((Number) DocConvertActivity.Companion.getTabTitles().get(position)).intValue());
                tab.setCustomView(tabView);
            }
        };
        // Attached after setAdapter because the mediator creates one tab for each adapter item.
        new TabLayoutMediator(tabLayout, viewPager22, strategy).attach();
        ViewPager2 viewPager23 = this.viewPager;
        if (viewPager23 != null) {
            // Registered last, so page selections made while the tabs are being set up happen
            // before the callback is active.
            viewPager23.registerOnPageChangeCallback(pageChangeCallback);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("convertVp");
            throw null;
        }
    }

    /**
     * Pulls fresh lists from the finished fragment and then from the unfinished one, pushes each
     * list back into its fragment, then redraws the titles for currentTab. It throws if either
     * fragment field is unset; onResume runs after onCreate, so both are set by then.
     */
    public final void refreshData() {
        DocumentBrowserFragment documentBrowserFragment = this.finishedFragment;
        if (documentBrowserFragment != null) {
            finishedRecords = documentBrowserFragment.loadDocuments();
            UnFinishedRecordFragment unFinishedRecordFragment = this.unFinishedFragment;
            if (unFinishedRecordFragment != null) {
                unfinishedRecords = unFinishedRecordFragment.loadDocuments();
                BaseRecordFragment baseRecordFragment = this.finishedFragment;
                if (baseRecordFragment != null) {
                    baseRecordFragment.updateDocuments(finishedRecords);
                    BaseRecordFragment baseRecordFragment2 = this.unFinishedFragment;
                    if (baseRecordFragment2 != null) {
                        baseRecordFragment2.updateDocuments(unfinishedRecords);
                        updateTabTitles(currentTab);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("docConvertUnFinishedFragment");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("docConvertFinishedFragment");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("docConvertUnFinishedFragment");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("docConvertFinishedFragment");
            throw null;
        }
    }

    public final void updateTabTitles(int selectedTab) {
        TabLayout tabLayout = this.tabLayout;
        if (tabLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("convertTabs");
            throw null;
        }
        // Every tab is restyled, not only the selected one, so that the previously selected tab
        // loses its white text.
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout tabLayout2 = this.tabLayout;
            if (tabLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("convertTabs");
                throw null;
            }
            TabLayout.Tab tabAt = tabLayout2.getTabAt(i);
            // The custom view is cast to TextView. When a tab or its custom view is missing, the
            // steps below are skipped through the null checks.
            TextView view = (TextView) (tabAt != null ? tabAt.getCustomView() : null);
            if (view != null) {
                view.setTextSize(14.0f);
            }
            if (view != null) {
                // 17 equals Gravity.CENTER.
                view.setGravity(17);
            }
            // The tab at selectedTab gets white text and every other tab gets the grey color.
            if (tabAt == null || tabAt.getPosition() != selectedTab) {
                if (view != null) {
                        view.setTextColor(getBaseContext().getResources().getColor(RColor.color_7B808E));
                }
            } else {
                if (view != null) {
                    view.setTextColor(getBaseContext().getResources().getColor(RColor.white));
                }
            }
            // Tab 0 shows the finished count and any other tab shows the unfinished count. For
            // example, with 3 finished and 5 unfinished records, tab 0 is the finished string
            // formatted with 3 and tab 1 the unfinished string formatted with 5.
            if (tabAt == null || tabAt.getPosition() != 0) {
                if (view != null) {
                    view.setText(getString(StringRes3.doc_convert_record_unfinished, unfinishedRecords.size()));
                }
            } else {
                if (view != null) {
                    view.setText(getString(StringRes3.doc_convert_record_finished, this.finishedRecords.size()));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        int id = v.getId();
        // The select text and its icon both toggle select-all in the fragment for currentTab. Any
        // other tab value toggles nothing, but the "choice" event is still tracked.
        if (id == IdRes.document_convert_title_select || id == IdRes.document_convert_title_select_icon) {
            int currentTab = this.currentTab;
            if (currentTab == 0) {
                DocumentBrowserFragment documentBrowserFragment = this.finishedFragment;
                if (documentBrowserFragment != null) {
                    documentBrowserFragment.toggleSelectAll();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("docConvertFinishedFragment");
                    throw null;
                }
            } else if (currentTab == 1) {
                BaseRecordFragment baseRecordFragment = this.unFinishedFragment;
                if (baseRecordFragment != null) {
                    baseRecordFragment.toggleSelectAll();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("docConvertUnFinishedFragment");
                    throw null;
                }
            }
            // Mask 2 makes the action default to "click".
            trackRecordAction$default(this, "choice", null, 2, null);
        } else if (id == IdRes.document_convert_back) {
            // Tracked before finish() so that the event is sent while the activity is still alive.
            trackRecordAction$default(this, "back", null, 2, null);
            finish();
        }
    }

    /**
     * Static accessor the adapter uses to read the folder path.
     */
    public static final String getDirPath(DocConvertActivity docConvertActivity) {
        return docConvertActivity.dirPath;
    }

    /** The starters Kotlin callers use: a records list with no folder and no title, or with both. */
    public static void start(Context context, String prePage) {
        Companion.start(context, prePage, null, null);
    }

    public static void start(Context context, String prePage, String dirPath, String title) {
        Companion.start(context, prePage, dirPath, title);
    }

    public static final List getTabTitles() {
        return TAB_TITLES;
    }

    /**
     * Forwards to trackRecordEvent unchanged.
     */
    public static final void trackClickEvent(DocConvertActivity $this, String action, String status, String extra) {
        $this.trackRecordEvent(action, status, extra);
    }

    /**
     * When bit 2 of the mask is set, the action becomes "click" and the given str2 is ignored. For
     * example, mask 2 with a null str2 sends action "click". The name is always passed through.
     */
    public static void trackRecordAction$default(DocConvertActivity docConvertActivity, String str, String str2, int i2, Object obj) {
        if ((i2 & 2) != 0) {
            str2 = "click";
        }
        docConvertActivity.trackRecordAction(str, str2);
    }

    /**
     * Writes currentTab directly, without restyling the tabs.
     */
    public static final void setCurrentTab(DocConvertActivity docConvertActivity, int i2) {
        docConvertActivity.currentTab = i2;
    }

    /**
     * Forwards to updateTabTitles with the given position.
     */
    public static final void onTabPageChanged(DocConvertActivity $this, int position) {
        $this.updateTabTitles(position);
    }

    
    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Mask bit 4 nulls dirPath and bit 8 nulls title. For example, mask 12 drops both, and the
         * activity then opens in records mode.
         */
        public static void start$default(Companion companion, Context context, String prePage, String dirPath,
                String title, int mask, Object marker) {
            companion.start(context, prePage, (mask & 4) != 0 ? null : dirPath, (mask & 8) != 0 ? null : title);
        }

        public final List<Integer> getTabTitles() {
            return DocConvertActivity.getTabTitles();
        }

        public final void start(
                Context context,
                String prePage,  String dirPath,  String title) {
            // context and prePage must be non-null. dirPath and title are optional: each is put
            // only when non-null, so a missing extra reads back as null and selects records mode
            // or the layout's default title.
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(prePage, "prePage");
            Intent intent = new Intent(context, DocConvertActivity.class);
            intent.putExtra("KEY_PRE_PAGE", prePage);

            if (dirPath != null) {
                intent.putExtra("KEY_DIR_PATH", dirPath);
            }
            if (title != null) {
                intent.putExtra("KEY_TITLE", title);
            }

            context.startActivity(intent);
        }

    }
}
