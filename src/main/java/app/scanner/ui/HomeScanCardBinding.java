/*
 * Binds a home-screen card layout made of eight included child bindings of one layout, some header
 * views, and three variables: a click listener, a VIP flag and a page view model. Setters and
 * change callbacks only record bits in dirtyFlags and request a rebind. executeBindings later
 * snapshots and clears those bits, reapplies only the groups whose bits are set, and then runs
 * every child binding. The view model's item list is observed as local field 6, so a new list
 * value comes back through onFieldChange and refreshes the eight children in list order.
 */
package app.scanner.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.ixvafen.scanner.ui.vip.PagerIndicator;
import com.online.image.glide.widget.RoundedImageView;
import com.online.widget.viewpager.AutoScrollViewPager;

import java.util.List;

public class HomeScanCardBinding extends ItemsBinding {
    /**
     * Tells mapBindings which slots receive included-layout bindings; the static block fills it
     * once.
     */
    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    /**
     * Maps view ids to the slot numbers they take in the array that mapBindings returns.
     */
    public static final SparseIntArray VIEWS_WITH_IDS;
    public final RelativeLayout mRoot;
    /**
     * The container from slot 1, the view under which INCLUDES places the eight included cards.
     */
    public final ConstraintLayout mContainer;
    /**
     * Bit set of pending work, guarded by synchronized(this). Bit n for n from 0 to 8 marks local
     * field n: bit 6 is the item LiveData and the rest are child bindings. 512 marks the VIP flag,
     * 1024 the click listener, 2048 the view model, and 4096 a full invalidation.
     */
    public long dirtyFlags;

    static {
        // 21 is the total slot count. Slots 0-6 are the views whose tags the constructor clears,
        // 7-14 are the includes, and 15-20 are views found by id.
        ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(21);
        INCLUDES = includes;
        // Within the view in slot 1, eight includes of the same card layout fill slots 7 to 14 in
        // the order of the index array.
        includes.setIncludes(1, new String[]{"home_scan_card", "home_scan_card", "home_scan_card", "home_scan_card", "home_scan_card", "home_scan_card", "home_scan_card", "home_scan_card"}, new int[]{7, 8, 9, 10, 11, 12, 13, 14}, new int[]{LayoutIds.home_scan_card, LayoutIds.home_scan_card, LayoutIds.home_scan_card, LayoutIds.home_scan_card, LayoutIds.home_scan_card, LayoutIds.home_scan_card, LayoutIds.home_scan_card, LayoutIds.home_scan_card});
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        // These views are found by id and given slots 15-20, so the constructor can cast them from
        // fixed positions.
        sparseIntArray.put(ViewIds.home_scan_guide_line, 15);
        sparseIntArray.put(ViewIds.banner, 16);
        sparseIntArray.put(ViewIds.indicator, 17);
        sparseIntArray.put(ViewIds.indicator_bottom, 18);
        sparseIntArray.put(ViewIds.banner_group, 19);
        sparseIntArray.put(ViewIds.vip_time_tips, 20);
    }

    public HomeScanCardBinding(DataBindingComponent component, View view) {
        // mapBindings walks the view tree once and returns the 21-slot array that the other
        // constructor unpacks.
        this(component, view, ViewDataBinding.mapBindings(component, view, 21, INCLUDES, VIEWS_WITH_IDS));
    }

    public HomeScanCardBinding(DataBindingComponent component, View view, Object[] objArr) {
        // The 9 matches the local field ids 0 to 8 that onFieldChange dispatches. Each slot is
        // cast to a fixed type, so a layout change that moves a view to another slot makes these
        // casts fail.
        super(component, view, 9, (AutoScrollViewPager) objArr[16], (Group) objArr[19], (ItemBinding) objArr[11], (ItemBinding) objArr[12], (ItemBinding) objArr[10], (ItemBinding) objArr[9], (Guideline) objArr[15], (ItemBinding) objArr[13], (PagerIndicator) objArr[17], (View) objArr[18], (ItemBinding) objArr[7], (ItemBinding) objArr[14], (RoundedImageView) objArr[4], (ImageView) objArr[3], (ImageView) objArr[5], (TextView) objArr[6], (ItemBinding) objArr[8], (ImageView) objArr[2], (TextView) objArr[20]);
        // The -1 does not last, because invalidateAll below assigns exactly the full-invalidation
        // bit.
        this.dirtyFlags = -1;
        RelativeLayout relativeLayout = (RelativeLayout) objArr[0];
        this.mRoot = relativeLayout;
        // Tags on views that mapBindings located are cleared once the mapping is done.
        relativeLayout.setTag(null);
        ConstraintLayout constraintLayout = (ConstraintLayout) objArr[1];
        this.mContainer = constraintLayout;
        constraintLayout.setTag(null);
        this.avatarView.setTag(null);
        this.iconView.setTag(null);
        this.badgeIcon.setTag(null);
        this.titleText.setTag(null);
        this.arrowIcon.setTag(null);
        // Links this binding to its root view so the binding can be looked up again from that
        // view.
        setRootTag(view);
        // Makes the first pass apply every group, and also invalidates each child binding.
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner owner) {
        // Every child binding gets the same owner, so their LiveData observers follow this
        // binding's lifecycle.
        super.setLifecycleOwner(owner);
        this.tipItem.setLifecycleOwner(owner);
        this.badgeItem.setLifecycleOwner(owner);
        this.toolItem.setLifecycleOwner(owner);
        this.scanItem.setLifecycleOwner(owner);
        this.headerItem.setLifecycleOwner(owner);
        this.balanceItem.setLifecycleOwner(owner);
        this.promoItem.setLifecycleOwner(owner);
        this.footerItem.setLifecycleOwner(owner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BindingIds.clickListener == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else if (BindingIds.vipFlag == variableId) {
            setVip((Boolean) variable);
        } else if (BindingIds.viewModel == variableId) {
            setViewModel((PageViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setClickListener(View.OnClickListener onClickListener) {
        this.mListener = onClickListener;
        // The bit is set under the same lock that executeBindings uses to snapshot and clear
        // flags, so a change made while a pass runs is kept for the next pass.
        synchronized (this) {
            this.dirtyFlags |= 1024;
        }
        notifyPropertyChanged(BindingIds.clickListener);
        // requestRebind schedules executeBindings rather than running it here, so setters called
        // back to back are applied in a later pass.
        super.requestRebind();
    }

    @Override
    public void setVip(boolean vip) {
        this.mIsVip = vip;
        synchronized (this) {
            // 512 lies only in mask 4608, so this change recomputes just the VIP-driven
            // visibility.
            this.dirtyFlags |= 512;
        }
        notifyPropertyChanged(BindingIds.vipFlag);
        super.requestRebind();
    }

    @Override
    public void setViewModel(PageViewModel pageViewModel) {
        this.mViewModel = pageViewModel;
        synchronized (this) {
            // 2048 lies in mask 6208, so a new view model makes the next pass re-read its item
            // list and re-register it.
            this.dirtyFlags |= 2048;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        super.requestRebind();
    }

    /**
     * Only a change reported with the all-fields id counts. Returning true makes the base class
     * schedule a rebind, and false drops the change. The other child callbacks below follow the
     * same pattern, with bit 1 shifted left by their local field id. These child bits match none
     * of executeBindings' masks, so they only trigger a pass that reruns the children.
     */
    public final boolean onChangeItem0(ItemBinding itemBinding, int fieldId) {
        if (fieldId == BindingIds.all) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeItem3(ItemBinding itemBinding, int fieldId) {
        if (fieldId == BindingIds.all) {
            synchronized (this) {
                this.dirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeItem8(ItemBinding itemBinding, int fieldId) {
        if (fieldId == BindingIds.all) {
            synchronized (this) {
                this.dirtyFlags |= 256;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeItem2(ItemBinding itemBinding, int fieldId) {
        if (fieldId == BindingIds.all) {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeItem5(ItemBinding itemBinding, int fieldId) {
        if (fieldId == BindingIds.all) {
            synchronized (this) {
                this.dirtyFlags |= 32;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeItem7(ItemBinding itemBinding, int fieldId) {
        if (fieldId == BindingIds.all) {
            synchronized (this) {
                this.dirtyFlags |= 128;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeItem1(ItemBinding itemBinding, int fieldId) {
        if (fieldId == BindingIds.all) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeItem4(ItemBinding itemBinding, int fieldId) {
        if (fieldId == BindingIds.all) {
            synchronized (this) {
                this.dirtyFlags |= 16;
            }
            return true;
        }
        return false;
    }

    /**
     * Field 6 is the item LiveData registered in executeBindings. Bit 64 is in mask 6208, so each
     * new list value refreshes all eight children.
     */
    public final boolean onChangeItem6(LiveData<List<CardItem>> mutableState, int fieldId) {
        if (fieldId == BindingIds.all) {
            synchronized (this) {
                this.dirtyFlags |= 64;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long flags;
        boolean showExtras;
        CardItem tipData;
        CardItem badgeData;
        CardItem toolData;
        CardItem scanData;
        CardItem headerData;
        CardItem balanceData;
        CardItem promoData;
        CardItem footerData;
        // Snapshotting and clearing together under the lock means bits set during this pass wait
        // for the next one instead of being lost.
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean vip = this.mIsVip;
        View.OnClickListener onClickListener = this.mListener;
        PageViewModel pageViewModel = this.mViewModel;
        // 4608 is 4096 + 512, so visibility is recomputed on a full invalidation or a VIP change.
        // Example: with only setVip(true) pending, flags is 512, so showExtras becomes false, and
        // the listener and item sections are skipped because their masks exclude 512.
        long vipDirty = flags & 4608;
        if (vipDirty != 0) {
            showExtras = !vip;
        } else {
            showExtras = false;
        }
        // 5120 is 4096 + 1024, so listeners are reapplied on a full invalidation or a listener
        // change.
        long listenerDirty = flags & 5120;
        List<CardItem> list = null;
        // 6208 is 4096 + 2048 + 64, so items are refreshed on a full invalidation, a new view
        // model or a new list value.
        long itemsDirty = flags & 6208;
        if (itemsDirty != 0) {
            LiveData<List<CardItem>> items = pageViewModel != null ? pageViewModel.getItems() : null;
            // Registering at field 6 moves the observation to the current LiveData, or clears it
            // when items is null, so later values arrive through onChangeItem6.
            updateLiveDataRegistration(6, items);
            if (items != null) {
                list = items.getValue();
            }
            // A non-null list needs at least eight entries, or get throws. Positions 0-7 map to
            // tip, badge, tool, scan, header, balance, promo and footer. A null view model,
            // LiveData or value leaves all eight children bound to null.
            if (list != null) {
                headerData = list.get(4);
                footerData = list.get(7);
                tipData = list.get(0);
                balanceData = list.get(5);
                promoData = list.get(6);
                toolData = list.get(2);
                scanData = list.get(3);
                badgeData = list.get(1);
            } else {
                footerData = null;
                tipData = null;
                balanceData = null;
                promoData = null;
                scanData = null;
                toolData = null;
                headerData = null;
                badgeData = null;
            }
        } else {
            footerData = null;
            tipData = null;
            balanceData = null;
            promoData = null;
            scanData = null;
            toolData = null;
            headerData = null;
            badgeData = null;
        }
        if (listenerDirty != 0) {
            // The same listener goes to the eight child roots and to three of this layout's own
            // views; iconView and titleText get none.
            this.headerItem.getRoot().setOnClickListener(onClickListener);
            this.balanceItem.getRoot().setOnClickListener(onClickListener);
            this.scanItem.getRoot().setOnClickListener(onClickListener);
            this.toolItem.getRoot().setOnClickListener(onClickListener);
            this.promoItem.getRoot().setOnClickListener(onClickListener);
            this.tipItem.getRoot().setOnClickListener(onClickListener);
            this.footerItem.getRoot().setOnClickListener(onClickListener);
            this.avatarView.setOnClickListener(onClickListener);
            this.badgeIcon.setOnClickListener(onClickListener);
            this.badgeItem.getRoot().setOnClickListener(onClickListener);
            this.arrowIcon.setOnClickListener(onClickListener);
        }
        if (itemsDirty != 0) {
            this.headerItem.setItem(headerData);
            this.balanceItem.setItem(balanceData);
            this.scanItem.setItem(scanData);
            this.toolItem.setItem(toolData);
            this.promoItem.setItem(promoData);
            this.tipItem.setItem(tipData);
            this.footerItem.setItem(footerData);
            this.badgeItem.setItem(badgeData);
        }
        if (vipDirty != 0) {
            // Only these four views depend on the VIP flag, and each receives the negated flag.
            ViewBindings.setViewVisible(this.avatarView, showExtras);
            ViewBindings.setViewVisible(this.iconView, showExtras);
            ViewBindings.setViewVisible(this.badgeIcon, showExtras);
            ViewBindings.setViewVisible(this.titleText, showExtras);
        }
        // The children run their own pending bindings on every pass, whatever bits were set here.
        ViewDataBinding.executeBindingsOn(this.tipItem);
        ViewDataBinding.executeBindingsOn(this.badgeItem);
        ViewDataBinding.executeBindingsOn(this.toolItem);
        ViewDataBinding.executeBindingsOn(this.scanItem);
        ViewDataBinding.executeBindingsOn(this.headerItem);
        ViewDataBinding.executeBindingsOn(this.balanceItem);
        ViewDataBinding.executeBindingsOn(this.promoItem);
        ViewDataBinding.executeBindingsOn(this.footerItem);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true when this binding or any of the eight children still has work queued;
            // the children are checked outside the lock.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (this.tipItem.hasPendingBindings()) {
            return true;
        }
        if (this.badgeItem.hasPendingBindings()) {
            return true;
        }
        if (this.toolItem.hasPendingBindings()) {
            return true;
        }
        if (this.scanItem.hasPendingBindings()) {
            return true;
        }
        if (this.headerItem.hasPendingBindings()) {
            return true;
        }
        if (this.balanceItem.hasPendingBindings()) {
            return true;
        }
        if (this.promoItem.hasPendingBindings()) {
            return true;
        }
        if (this.footerItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 4096 instead of OR-ing it in is enough, because 4096 lies in all three
            // masks and so every section runs.
            this.dirtyFlags = 4096;
        }
        this.tipItem.invalidateAll();
        this.badgeItem.invalidateAll();
        this.toolItem.invalidateAll();
        this.scanItem.invalidateAll();
        this.headerItem.invalidateAll();
        this.balanceItem.invalidateAll();
        this.promoItem.invalidateAll();
        this.footerItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        // Dispatches by local field id 0 to 8. Id 6 is the LiveData list and the others are child
        // bindings. An unknown id returns false, so no rebind is scheduled.
        if (localFieldId == 0) {
            return onChangeItem0((ItemBinding) obj, fieldId);
        }
        if (localFieldId == 1) {
            return onChangeItem1((ItemBinding) obj, fieldId);
        }
        if (localFieldId == 2) {
            return onChangeItem2((ItemBinding) obj, fieldId);
        }
        if (localFieldId == 3) {
            return onChangeItem3((ItemBinding) obj, fieldId);
        }
        if (localFieldId == 4) {
            return onChangeItem4((ItemBinding) obj, fieldId);
        }
        if (localFieldId == 5) {
            return onChangeItem5((ItemBinding) obj, fieldId);
        }
        if (localFieldId == 6) {
            return onChangeItem6((LiveData) obj, fieldId);
        }
        if (localFieldId == 7) {
            return onChangeItem7((ItemBinding) obj, fieldId);
        }
        if (localFieldId != 8) {
            return false;
        }
        return onChangeItem8((ItemBinding) obj, fieldId);
    }
}
