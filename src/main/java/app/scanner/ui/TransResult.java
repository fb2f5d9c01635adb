/*
 * Holds a response decoded from the JSON keys code, data and msg, with equality and hashing based
 * on the values of all three fields.
 */
package app.scanner.ui;

import kotlin.jvm.internal.Intrinsics;

public final class TransResult {
    @JsonField("code")
    public int code;
    @JsonField("data")
    public ResultData data;
    @JsonField("msg")
    public String message;

    public final ResultData getData() {
        return this.data;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            return (other instanceof TransResult) && this.code == ((TransResult) other).code && Intrinsics.areEqual(this.data, ((TransResult) other).data) && Intrinsics.areEqual(this.message, ((TransResult) other).message);
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual multiplier of 31 and counts a null field as 0. For example, code 1 with
        // null data and message gives 961.
        int result = ((this.code * 31) + (this.data != null ? this.data.hashCode() : 0)) * 31;
        int i = 0;
        if (this.message != null) {
            i = this.message.hashCode();
        }
        return result + i;
    }

    @Override
    public String toString() {
        // Labels the message field as msg, matching its JSON key.
        return "TransResultModel(code=" + this.code + ", data=" + this.data + ", msg=" + this.message + ")";
    }
}
