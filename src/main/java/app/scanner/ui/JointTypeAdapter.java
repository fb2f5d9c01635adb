/*
 * Shows a fixed, lazily built list of joint layout types as selectable tiles and reports the
 * tapped type to a JointTypeSelectListener. The list lives in the static jointTypes Lazy, and
 * JointTypeListFactory builds it on the first getTypes call made through the Companion
 * JointTypeRegistry. Every adapter and the static typeList share that one list. Each adapter keeps
 * only selectedIndex, which binding uses to choose highlight colours and backgrounds and which a
 * tap moves while refreshing both the old row and the new one.
 */
package app.scanner.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class JointTypeAdapter extends RecyclerView.Adapter<JointTypeAdapter.JointTypeViewHolder> {
    public static final JointTypeRegistry Companion = new JointTypeRegistry(null);
    /**
     * Built once, on first access, from the application context. String labels and dp conversions
     * are resolved at that moment and kept for as long as the class is loaded.
     */
    public static final Lazy jointTypes = LazyKt.lazy(JointTypeListFactory.INSTANCE);
    public Context context;
    /**
     * Index into the shared list. It is not range-checked, so getSelectedType throws if it ever
     * falls outside the 14 entries.
     */
    public int selectedIndex;
    public final JointTypeSelectListener listener;

    public JointTypeAdapter(Context context, JointTypeSelectListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        // Starts at 7, which in the factory's order is type2x1: indexes 0–4 are ic, drive, bank,
        // residents and business, and 5 and 6 are type1x2 and type1x3.
        selectedIndex = 7;
    }

    public static List<JointType> typeList() {
        return Companion.getTypes();
    }

    public JointTypeSelectListener getListener() {
        return this.listener;
    }

    public JointType getSelectedType() {
        return Companion.getTypes().get(selectedIndex);
    }

    @Override
    public int getItemCount() {
        return Companion.getTypes().size();
    }

    @Override
    public void onBindViewHolder(JointTypeViewHolder vH, int position) {
        vH.getTagView().setText(Companion.getTypes().get(position).getName());
        vH.getLogoView().setImageResource(Companion.getTypes().get(position).getIconRes());
        // Only the row equal to selectedIndex gets the blue text and selected background; every
        // other row is reset, because holders are rebound and must not keep stale highlight.
        if (this.selectedIndex == position) {
            vH.getTagView().setTextColor(context.getResources().getColor(R.color.color_0278FF));
            vH.getContainer().setBackgroundResource(R.drawable.joint_type_select);
        } else {
            vH.getTagView().setTextColor(context.getResources().getColor(R.color.color_0E1124));
            vH.getContainer().setBackgroundResource(R.drawable.joint_type_unselect);
        }

        vH.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // lastIndex is read before it is overwritten so both rows can be rebound, with the
                // new one gaining highlight and the old one losing it. Tapping the tile that is
                // already selected notifies the same position twice and still calls the listener.
                int lastIndex = selectedIndex;
                selectedIndex = position;
                notifyItemChanged(selectedIndex);
                notifyItemChanged(lastIndex);
                // Looks the type up again from the shared list by the position captured at bind
                // time.
                getListener().onJointTypeSelected(Companion.getTypes().get(position));
            }
        });
    }

    @Override
    public JointTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the adapter's stored context rather than the parent's.
        View  view = LayoutInflater.from(context).inflate(R.layout.adapter_joint_type, parent, false);
        return new JointTypeViewHolder(view);
    }

    public static final class JointTypeListFactory extends Lambda<List<JointType>> implements Function0<List<JointType>> {
        public static final JointTypeListFactory INSTANCE = new JointTypeListFactory();

        public JointTypeListFactory() {
            // Arity 0 matches the no-argument invoke required by Function0.
            super(0);
        }

        @Override
        public final List<JointType> invoke() {
            // The first five entries are sized in dp, each value converted by DensityUtils.dp
            // against the application context, which is fetched again before every conversion.
            // dpValue is reused as scratch for every one of them.
            Context appContext = AppContextHolder.getApplicationContext();
            String name = appContext.getString(R.string.joint_type_ic);
            int iconRes = R.drawable.joint_type_ic;
            float dpValue = 85.6F;
            appContext = AppContextHolder.getApplicationContext();
            int width = DensityUtils.dp(appContext, dpValue);
            dpValue = 54F;
            appContext = AppContextHolder.getApplicationContext();
            int height = DensityUtils.dp(appContext, dpValue);
            dpValue = 62.2F;
            appContext = AppContextHolder.getApplicationContext();
            int left = DensityUtils.dp(appContext, dpValue);
            dpValue = 81F;
            appContext = AppContextHolder.getApplicationContext();
            int top = DensityUtils.dp(appContext, dpValue);
            dpValue = 27F;
            appContext = AppContextHolder.getApplicationContext();
            int rowGap = DensityUtils.dp(appContext, dpValue);
            // ic, drive and bank use identical geometry (85.6 by 54 dp, left 62.2 dp, top 81 dp,
            // rowGap 27 dp) and differ only in label and icon.
            JointType icType = new JointType(name, iconRes, width, height, 2, 1, left, top, 0, rowGap, false);
            appContext = AppContextHolder.getApplicationContext();
            name = appContext.getString(R.string.joint_type_drive);
            dpValue = 85.6F;
            appContext = AppContextHolder.getApplicationContext();
            width = DensityUtils.dp(appContext, dpValue);
            dpValue = 54F;
            appContext = AppContextHolder.getApplicationContext();
            height = DensityUtils.dp(appContext, dpValue);
            dpValue = 62.2F;
            appContext = AppContextHolder.getApplicationContext();
            left = DensityUtils.dp(appContext, dpValue);
            dpValue = 81F;
            appContext = AppContextHolder.getApplicationContext();
            top = DensityUtils.dp(appContext, dpValue);
            dpValue = 27F;
            appContext = AppContextHolder.getApplicationContext();
            rowGap = DensityUtils.dp(appContext, dpValue);
            JointType driveType = new JointType(name, R.drawable.joint_type_drive, width, height, 2, 1, left, top, 0, rowGap, false);
            appContext = AppContextHolder.getApplicationContext();
            name = appContext.getString(R.string.joint_type_bank);
            dpValue = 85.6F;
            appContext = AppContextHolder.getApplicationContext();
            width = DensityUtils.dp(appContext, dpValue);
            dpValue = 54F;
            appContext = AppContextHolder.getApplicationContext();
            height = DensityUtils.dp(appContext, dpValue);
            dpValue = 62.2F;
            appContext = AppContextHolder.getApplicationContext();
            left = DensityUtils.dp(appContext, dpValue);
            dpValue = 81F;
            appContext = AppContextHolder.getApplicationContext();
            top = DensityUtils.dp(appContext, dpValue);
            dpValue = 27F;
            appContext = AppContextHolder.getApplicationContext();
            rowGap = DensityUtils.dp(appContext, dpValue);
            JointType bankType = new JointType(name, R.drawable.joint_type_bank, width, height, 2, 1, left, top, 0, rowGap, false);
            appContext = AppContextHolder.getApplicationContext();
            name = appContext.getString(R.string.joint_type_residents);
            dpValue = 143F;
            appContext = AppContextHolder.getApplicationContext();
            width = DensityUtils.dp(appContext, dpValue);
            dpValue = 105F;
            appContext = AppContextHolder.getApplicationContext();
            height = DensityUtils.dp(appContext, dpValue);
            dpValue = 33.5F;
            appContext = AppContextHolder.getApplicationContext();
            left = DensityUtils.dp(appContext, dpValue);
            dpValue = 29F;
            appContext = AppContextHolder.getApplicationContext();
            top = DensityUtils.dp(appContext, dpValue);
            dpValue = 29F;
            appContext = AppContextHolder.getApplicationContext();
            rowGap = DensityUtils.dp(appContext, dpValue);
            // residents has its own larger geometry: 143 by 105 dp, with left 33.5 dp, top 29 dp
            // and rowGap 29 dp.
            JointType residentsType = new JointType(name, R.drawable.joint_type_residents, width, height, 2, 1, left, top, 0, rowGap, false);
            appContext = AppContextHolder.getApplicationContext();
            name = appContext.getString(R.string.joint_type_business);
            dpValue = 210F;
            appContext = AppContextHolder.getApplicationContext();
            width = DensityUtils.dp(appContext, dpValue);
            dpValue = 297F;
            appContext = AppContextHolder.getApplicationContext();
            height = DensityUtils.dp(appContext, dpValue);
            // business is the only entry passing 1 and 1 for the fifth and sixth arguments, with
            // every offset and gap argument 0.
            JointType businessType = new JointType(name, R.drawable.joint_type_business, width, height, 1, 1, 0, 0, 0, 0, false);
            appContext = AppContextHolder.getApplicationContext();
            name = appContext.getString(R.string.joint_type_1_2);
            // From here on, entries pass plain integers with no dp conversion and use the overload
            // with two extra trailing arguments, 1024 and null. The fifth and sixth arguments
            // match each variable name; for example, type3x2 passes 3, 2. Across all fourteen
            // entries, the ninth argument is 0 wherever the sixth is 1, and the tenth is 0
            // wherever the fifth is 1.
            JointType type1x2 = new JointType(name, R.drawable.joint_type_1_2, 103, 290, 1, 2, 25, 47, 16, 0, false, 1024, null);
            appContext = AppContextHolder.getApplicationContext();
            name = appContext.getString(R.string.joint_type_1_3);
            JointType type1x3 = new JointType(name, R.drawable.joint_type_1_3, 70, 280, 1, 3, 21, 52, 10, 0, false, 1024, null);
            appContext = AppContextHolder.getApplicationContext();
            name = appContext.getString(R.string.joint_type_2_1);
            JointType type2x1 = new JointType(name, R.drawable.joint_type_2_1, 222, 120, 2, 1, 25, 56, 0, 32, false, 1024, null);
            appContext = AppContextHolder.getApplicationContext();
            name = appContext.getString(R.string.joint_type_2_2);
            JointType type2x2 = new JointType(name, R.drawable.joint_type_2_2, 108, 108, 2, 2, 20, 76, 16, 16, false, 1024, null);
            appContext = AppContextHolder.getApplicationContext();
            name = appContext.getString(R.string.joint_type_2_3);
            JointType type2x3 = new JointType(name, R.drawable.joint_type_2_3, 70, 152, 2, 3, 16, 34, 12, 12, false, 1024, null);
            appContext = AppContextHolder.getApplicationContext();
            name = appContext.getString(R.string.joint_type_3_1);
            JointType type3x1 = new JointType(name, R.drawable.joint_type_3_1, 128, 88, 3, 1, 28, 44, 0, 16, false, 1024, null);
            appContext = AppContextHolder.getApplicationContext();
            name = appContext.getString(R.string.joint_type_3_2);
            JointType type3x2 = new JointType(name, R.drawable.joint_type_3_2, 112, 90, 3, 2, 18, 41, 12, 16, false, 1024, null);
            appContext = AppContextHolder.getApplicationContext();
            name = appContext.getString(R.string.joint_type_3_3);
            JointType type3x3 = new JointType(name, R.drawable.joint_type_3_3, 70, 70, 3, 3, 19, 75, 12, 12, false, 1024, null);
            appContext = AppContextHolder.getApplicationContext();
            name = appContext.getString(R.string.joint_type_8_1);
            JointType type8x1 = new JointType(name, R.drawable.joint_type_8_1, 232, 36, 8, 1, 20, 20, 0, 8, false, 1024, null);
            // This order fixes every index the adapter uses, including the default selectedIndex
            // of 7, so reordering entries changes which type starts selected.
            return CollectionsKt.listOf(new JointType[]{icType, driveType, bankType, residentsType, businessType, type1x2, type1x3, type2x1, type2x2, type2x3, type3x1, type3x2, type3x3, type8x1});
        }
    }

    public interface JointTypeSelectListener {
        void onJointTypeSelected(JointType type);
    }

    /**
     * Holds no state; every instance reads the same static Lazy.
     */
    public static final class JointTypeRegistry {
        public JointTypeRegistry() {
        }

        public JointTypeRegistry(DefaultConstructorMarker marker) {
            this();
        }

        public final List<JointType> getTypes() {
            Lazy types = JointTypeAdapter.jointTypes;
            JointTypeRegistry companion = JointTypeAdapter.Companion;
            // The first call runs JointTypeListFactory, and later calls return the same cached
            // list.
            return (List) types.getValue();
        }
    }

    /**
     * Looks up its three views once at creation so each bind reuses them.
     */
    public static final class JointTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView tagView;
        public ImageView logoView;
        public View container;

        public final TextView getTagView() {
            return this.tagView;
        }

        public final ImageView getLogoView() {
            return this.logoView;
        }

        public final View getContainer() {
            return this.container;
        }

        public JointTypeViewHolder(View itemView) {
            super(itemView);
            tagView = (TextView) itemView.findViewById(R.id.type_tag);
            logoView = (ImageView) itemView.findViewById(R.id.type_logo);
            container = itemView.findViewById(R.id.container);
        }
    }
}
