/*
 * Binds a CardItem to a card's icon and title. setItem and invalidateAll set a dirty flag and ask
 * for a rebind. executeBindings later copies the item into the views only if that flag is still
 * set.
 */
package app.scanner.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Binding of layout home_scan_card: one function card (icon and label) showing a CardItem. */
public class ItemBinding extends ViewDataBinding {
    public final ImageView icon;
    public final TextView title;
    private CardItem mItem;
    /**
     * Guarded by synchronized(this) wherever it is read or written, since a rebind can be
     * requested from a different thread than the one that runs it.
     */
    private boolean dirty;

    public ItemBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        icon = root.findViewById(R.id.card_icon);
        title = root.findViewById(R.id.card_title);
        root.setTag(null);
        setRootTag(root);
        // Marking the binding dirty at construction makes the first rebind fill the views even
        // before any item is set.
        invalidateAll();
    }

    public CardItem getItem() {
        return mItem;
    }

    public void setItem(CardItem item) {
        mItem = item;
        synchronized (this) {
            dirty = true;
        }
        notifyPropertyChanged(BindingIds.item);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only the item variable is accepted; any other id is refused with false.
        if (variableId != BindingIds.item) return false;
        setItem((CardItem) variable);
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            if (!dirty) return;
            // The flag is cleared before the item is read, so a setItem that arrives during the
            // bind sets it again and causes one more pass.
            dirty = false;
        }
        CardItem item = mItem;
        // A null item empties the title and clears the icon.
        title.setText(item != null ? item.getInformation() : null);
        if (item != null) {
            icon.setImageResource(item.getIconResId());
        } else {
            icon.setImageDrawable(null);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }
}
