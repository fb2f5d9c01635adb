/*
 * A mutable settings entry with a required name, an optional description, an int type and an on
 * flag. equals, hashCode and toString are value-based over all four fields, and the mask
 * constructor fills in defaults for omitted arguments.
 */
package app.scanner.ui;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GeneralBean {
    public final String name;
    public final String description;
    /**
     * The only mutable field. Because equals and hashCode include it, flipping it changes both, so
     * a bean should not be toggled while it is a key in a hash-based collection.
     */
    public boolean on;
    public final int type;

    public GeneralBean(String name, String description, int type, boolean on) {
        // A null name throws here, so name is never null after construction.
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.description = description;
        this.type = type;
        this.on = on;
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

    public final void setOn(boolean on) {
        this.on = on;
    }

    /**
     * Each set bit of mask replaces an argument with its default: 2 makes description null, 4 makes
     * type 1, and 8 makes on false. For example, mask = 14 keeps only the name.
     */
    public GeneralBean(String name, String description, int type, boolean on, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(name, (mask & 2) != 0 ? null : description, (mask & 4) != 0 ? 1 : type, (mask & 8) != 0 ? false : on);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof GeneralBean) {
            GeneralBean generalBean = (GeneralBean) obj;
            // areEqual treats two null descriptions as equal.
            if (Intrinsics.areEqual(this.name, generalBean.name) && Intrinsics.areEqual(this.description, generalBean.description)) {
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
        int nameHash;
        String name = this.name;
        int descriptionHash = 0;
        if (name != null) {
            nameHash = name.hashCode();
        } else {
            nameHash = 0;
        }
        // Example: name "a" (hash 97), description null, type 2, on false gives 97*31 = 3007, then
        // (3007 + 0)*31 + 2 = 93219, then times 31 = 2889789, plus 0.
        int nameTerm = nameHash * 31;
        String description = this.description;
        if (description != null) {
            descriptionHash = description.hashCode();
        }
        int upToType = (((nameTerm + descriptionHash) * 31) + this.type) * 31;
        return upToType + (this.on ? 1 : 0);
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
