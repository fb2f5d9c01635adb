/*
 * Holds one recognized word as a JSON-mapped value: its text, its rectangle, and lists of row and
 * column integers. Value equality and hashing cover all four fields.
 */
package app.scanner.ui;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class BodyBean {
    @JsonProperty("column")
    public List<Integer> column;
    @JsonProperty("rect")
    public WordRect rect;
    @JsonProperty("row")
    public List<Integer> row;
    @JsonProperty("word")
    public String word;

    /**
     * rect has no getter here and is reached only through its public field.
     */
    public final List<Integer> getColumn() {
        return this.column;
    }

    public final List<Integer> getRow() {
        return this.row;
    }

    public final String getWord() {
        return this.word;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof BodyBean) {
                BodyBean other = (BodyBean) obj;
                // Intrinsics.areEqual treats two nulls as equal, so two beans whose fields are all
                // null compare equal.
                if (Intrinsics.areEqual(this.column, other.column) && Intrinsics.areEqual(this.rect, other.rect) && Intrinsics.areEqual(this.row, other.row) && Intrinsics.areEqual(this.word, other.word)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields in declaration order with multiplier 31 and counts a null field as
        // 0. Example: with only word set to "a", the three partial sums stay 0, and adding its
        // hash gives 97.
        List<Integer> list = this.column;
        int i = 0;
        int hashCode = (list != null ? list.hashCode() : 0) * 31;
        WordRect wordRect = this.rect;
        int hashCode2 = (hashCode + (wordRect != null ? wordRect.hashCode() : 0)) * 31;
        List<Integer> list2 = this.row;
        int hashCode3 = (hashCode2 + (list2 != null ? list2.hashCode() : 0)) * 31;
        String str = this.word;
        if (str != null) {
            i = str.hashCode();
        }
        return hashCode3 + i;
    }

    @Override
    public String toString() {
        return "BodyBean(column=" + this.column + ", rect=" + this.rect + ", row=" + this.row + ", word=" + this.word + ")";
    }
}
