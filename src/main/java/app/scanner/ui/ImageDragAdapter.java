/*
 * Binds a list of image entries to a RecyclerView, optionally followed by one trailing add tile
 * whose label and icon switch from take-photo to joint once two or more images exist. Taps, long
 * presses and the add tile are reported through ImageActionListener. mode picks single or multi
 * display and whether long presses are consumed. Selection lives both in each ImageBean's select
 * flag, which binding reads, and in selectedPaths. selectAll keeps the two in step, while
 * toggleSelection edits only the paths.
 */
package app.scanner.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvafen.scanner.model.ImageBean;

import java.util.ArrayList;
import java.util.List;

public final class ImageDragAdapter extends RecyclerView.Adapter<ImageViewHolder> {
    /**
     * setImages copies entries into this list instead of keeping the caller's list, and both
     * getters hand out this same instance.
     */
    public List<ImageBean> images = new ArrayList<>();
    public int mode;
    public boolean showAddItem = true;
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * Set by onItemMoved and never cleared anywhere in this class.
     */
    public boolean orderChanged;
    public ImageActionListener listener;

    public void setListener(ImageActionListener listener) {
        this.listener = listener;
    }

    public void setShowAddItem(boolean showAddItem) {
        this.showAddItem = showAddItem;
    }

    public void setImages(List<ImageBean> list) {
        images.clear();
        images.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        var itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_img_drag, parent, false);
        return new ImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind through the two-argument overload. Any payload
        // refreshes only the index, check icon and listeners, leaving the image and tags as they
        // were.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            bindItemActions(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, final int position) {
        // With showAddItem on, the last position is the add tile and has no ImageBean behind it,
        // so it must be caught before images.get. Example: three images give getItemCount 4 and
        // getLastIndex 3, and position 3 becomes the tile with the joint label because 3 >= 2.
        if (position == getLastIndex() && showAddItem) {
            holder.getIndexView().setVisibility(View.GONE);
            holder.getTagView().setVisibility(View.GONE);
            holder.getCheckView().setVisibility(View.GONE);
            holder.getAddView().setVisibility(View.VISIBLE);
            boolean enableJoint = images.size() >= 2;
            int title = enableJoint ? R.string.item_joint_title : R.string.item_take_photo;
            int icon = enableJoint ? R.drawable.ic_action_joint : R.drawable.ic_action_take;
            holder.getAddIconView().setImageResource(icon);
            holder.getAddTitleView().setText(title);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAddClick(enableJoint);
                }
            });
        } else {
            var img = images.get(position);
            if (mode == 1) {
                holder.showSingleMode();
            } else {
                holder.showMultiMode();
            }
            holder.getImageView().setImageByFileUpdateCache(img.getImgPath());
            holder.getTagView().setVisibility(img.isShowOcrTag() || img.isShowTransTag()
                    ? View.VISIBLE : View.INVISIBLE);
            // The translation tag wins when both flags are set. When neither is set the view is
            // INVISIBLE rather than GONE, so it keeps its space.
            if (img.isShowTransTag()) {
                holder.getTagView().setImageResource(R.drawable.ic_trans_tag);
            } else if (img.isShowOcrTag()) {
                holder.getTagView().setImageResource(R.drawable.ic_ocr_tag);
            }
            bindItemActions(holder, position);
        }
    }

    public void bindItemActions(ImageViewHolder holder, final int position) {
        // The shown index is one-based: position 0 reads "1".
        holder.getIndexView().setText(String.valueOf(position + 1));
        if (images.get(position).isSelect()) {
            holder.getCheckView().setImageResource(R.drawable.ic_img_checked);
        } else {
            holder.getCheckView().setImageResource(R.drawable.ic_img_uncheck);
        }
        // position is captured at bind time, so it stays correct only while holders are rebound
        // after list changes, which removeItem and selectAll force with notifyDataSetChanged.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Long press is handled only in mode 0. Returning false in any other mode leaves the
            // event unconsumed.
            if (mode == 0) {
                if (listener != null) {
                    listener.onItemLongClick(position);
                }
                return true;
            }
            return false;
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView only reuses a holder for the same
        // position.
        return position;
    }

    @Override
    public int getItemCount() {
        return showAddItem ? images.size() + 1 : images.size();
    }

    public int getLastIndex() {
        return getItemCount() - 1;
    }

    public void toggleSelection(int position, boolean select) {
        var item = images.get(position);
        if (select) {
            // Paths are matched by string equality and added at most once. The bean's own select
            // flag is not touched here, and no rebind is requested.
            if (!selectedPaths.contains(item.getImgPath())) {
                selectedPaths.add(item.getImgPath());
            }
        } else {
            selectedPaths.remove(item.getImgPath());
        }
        if (listener != null) {
            listener.onSelectionChanged(item);
        }
    }

    public void removeItem(int position) {
        // -1 (RecyclerView.NO_POSITION) is ignored; any other out-of-range index throws from
        // List.remove.
        if (position != -1) {
            images.remove(position);
            notifyDataSetChanged();
        }
    }

    public void onItemMoved(int fromPosition, int toPosition) {
        orderChanged = true;
    }

    public void selectAll(boolean select) {
        selectedPaths.clear();
        for (ImageBean image : images) {
            image.setSelect(select);
            if (select) {
                selectedPaths.add(image.getImgPath());
            }
        }
        notifyDataSetChanged();
    }

    public int getMode() {
        return mode;
    }

    public int getCurrentMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    public List<ImageBean> getImageBeans() {
        return images;
    }

    public List<ImageBean> getImages() {
        return images;
    }

    public boolean isShowAddItem() {
        return showAddItem;
    }

    public boolean isOrderChanged() {
        return orderChanged;
    }

    public interface ImageActionListener {
        void onSelectionChanged(ImageBean selectedBean);

        void onItemClick(int position);

        void onAddClick(boolean joint);

        void onItemLongClick(int position);
    }
}
