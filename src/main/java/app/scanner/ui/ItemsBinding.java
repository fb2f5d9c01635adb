/*
 * Declares the data binding for a screen built from a banner pager with a page indicator, several
 * included item layouts, an avatar, icons and text views. Subclasses supply the three abstract
 * setters for the view model, the VIP flag and the click listener. The getters return the
 * m-prefixed fields, which nothing in this class assigns. The constructor stores the views it
 * receives and registers each included ItemBinding with this parent binding.
 */
package app.scanner.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.ixvafen.scanner.ui.vip.PagerIndicator;
import com.online.image.glide.widget.RoundedImageView;
import com.online.widget.viewpager.AutoScrollViewPager;

public abstract class ItemsBinding extends ViewDataBinding {
    
    public final AutoScrollViewPager banner;
    
    public final Group bannerGroup;
    
    public final ItemBinding headerItem;
    
    public final ItemBinding balanceItem;
    
    public final ItemBinding scanItem;
    
    public final ItemBinding toolItem;
    
    public final ItemBinding promoItem;
    
    public final PagerIndicator indicator;
    
    public final ItemBinding tipItem;
    
    public final ItemBinding footerItem;
    
    public final RoundedImageView avatarView;
    
    public final ImageView iconView;
    
    public final ImageView badgeIcon;
    
    public final TextView titleText;
    
    public final ItemBinding badgeItem;
    
    public final ImageView arrowIcon;
    
    public final TextView vipTimeTips;

    public final View screenshotBg;
    public PageViewModel mViewModel;
    public boolean mIsVip;
    public View.OnClickListener mListener;
    
    public ItemsBinding(Object _bindingComponent, View _root, int _localFieldCount, AutoScrollViewPager bannerPager, Group group, ItemBinding headerItem, ItemBinding balanceItem, ItemBinding scanItem, ItemBinding toolItem, Guideline yMiddleGuideline, ItemBinding promoItem, PagerIndicator indicator, View indicatorDiverter, ItemBinding tipItem, ItemBinding footerItem, RoundedImageView avatarView, ImageView iconView, ImageView badgeIcon, TextView titleText, ItemBinding badgeItem, ImageView arrowIcon, TextView subtitleText) {
        // The local field count passed up tells ViewDataBinding how many observable fields this
        // binding tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.banner = bannerPager;
        this.bannerGroup = group;
        this.headerItem = headerItem;
        // setContainedBinding links each included ItemBinding to this parent binding so they are
        // bound together. Only the ItemBinding fields get this call; plain views and the indicator
        // do not.
        setContainedBinding(this.headerItem);;
        this.balanceItem = balanceItem;
        setContainedBinding(this.balanceItem);;
        this.scanItem = scanItem;
        setContainedBinding(this.scanItem);;
        this.toolItem = toolItem;
        setContainedBinding(this.toolItem);;
        this.promoItem = promoItem;
        setContainedBinding(this.promoItem);;
        this.indicator = indicator;
        this.tipItem = tipItem;
        setContainedBinding(this.tipItem);;
        this.footerItem = footerItem;
        setContainedBinding(this.footerItem);;
        this.avatarView = avatarView;
        this.iconView = iconView;
        this.badgeIcon = badgeIcon;
        this.titleText = titleText;
        this.badgeItem = badgeItem;
        setContainedBinding(this.badgeItem);;
        this.arrowIcon = arrowIcon;
        // The subtitle view passed in is exposed under the name vipTimeTips.
        this.vipTimeTips = subtitleText;
        // Found by id on the root view rather than passed in, so this field is null if the
        // inflated layout has no view with that id.
        this.screenshotBg = _root.findViewById(R.id.screenshot_bg);
    }
    
    public PageViewModel getViewModel() {
        return mViewModel;
    }

    public boolean isVip() {
        return mIsVip;
    }

    public View.OnClickListener getClickListener() {
        return mListener;
    }

    public abstract void setViewModel(PageViewModel viewModel);
    
    public abstract void setVip(boolean vip);
    
    public abstract void setClickListener(View.OnClickListener listener);
}
