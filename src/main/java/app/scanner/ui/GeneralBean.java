package app.scanner.ui;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Named toggle item with an optional description and an integer type. on is the only mutable
 * field, so equals and hashCode change when it flips.
 */
public final class GeneralBean {
    public final String name;
    public final String description;
    public boolean on;
    public final int type;

    public GeneralBean(String str, String str2, int i, boolean z) {
        Intrinsics.checkNotNullParameter(str, "name");
        this.name = str;
        this.description = str2;
        this.type = i;
        this.on = z;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isOn() {
        return this.on;
    }

    public final int getType() {
        return this.type;
    }

    public final void setOn(boolean z) {
        this.on = z;
    }

    /**
     * Each set bit of i2 replaces an argument with its default: 2 makes description null, 4 makes
     * type 1, and 8 makes on false. For example, i2 = 14 keeps only the name.
     */
    public GeneralBean(String str, String str2, int i, boolean z, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(str, (i2 & 2) != 0 ? null : str2, (i2 & 4) != 0 ? 1 : i, (i2 & 8) != 0 ? false : z);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof GeneralBean) {
            GeneralBean generalBean = (GeneralBean) obj;
            if (Intrinsics.areEqual((Object) this.name, (Object) generalBean.name) && Intrinsics.areEqual((Object) this.description, (Object) generalBean.description)) {
                if (this.type == generalBean.type) {
                    if (this.on == generalBean.on) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int i;
        String str = this.name;
        int i2 = 0;
        if (str != null) {
            i = str.hashCode();
        } else {
            i = 0;
        }
        int i3 = i * 31;
        String str2 = this.description;
        if (str2 != null) {
            i2 = str2.hashCode();
        }
        // Combines the fields with multiplier 31 in the order name, description, type, on,
        // matching equals. on adds 1 when true.
        int i4 = (((i3 + i2) * 31) + this.type) * 31;
        boolean z = this.on;
        if (z) {
            z = true;
        }
        return i4 + (z ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GeneralBean(name=");
        sb.append(this.name);
        sb.append(", description=");
        sb.append(this.description);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", on=");
        sb.append(this.on);
        sb.append(")");
        return sb.toString();
    }
}
