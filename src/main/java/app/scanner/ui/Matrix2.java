/*
 * A 3x3 affine matrix kept row-major in nine floats in PDF order: a and b at 0 and 1, c and d at 3
 * and 4, translation e and f at 6 and 7, and the third column fixed at 0,0,1 by every constructor.
 * Points are treated as row vectors, so x' = a·x + c·y + e and y' = b·x + d·y + f. Matrices come
 * from identity, a PDF COSArray, six floats, an AffineTransform or the scale, translate and
 * rotation factories. They are combined through multiply, which preConcat, concat and times build
 * on, and turned back into points, an AffineTransform or text.
 */
package app.scanner.ui;

import android.graphics.PointF;

import com.tom_roush.harmony.awt.geom.AffineTransform;
import com.tom_roush.pdfbox.cos.COSArray;
import com.tom_roush.pdfbox.cos.COSNumber;
import com.tom_roush.pdfbox.util.Vector;

public final class Matrix2 implements Cloneable {
    public static final float[] IDENTITY = new float[]{1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    public final float[] values;

    /**
     * Returns m2 × m1 and leaves both inputs untouched; with row vectors a point passes through m2
     * first, then m1.
     */
    public static final Matrix2 concat(Matrix2 m1, Matrix2 m2) {
        Matrix2 mRet = m1.clone();
        mRet.preConcat(m2);
        return mRet;
    }

    public Matrix2() {
        this.values = new float[IDENTITY.length];
        System.arraycopy(IDENTITY, 0, this.values, 0, IDENTITY.length);
    }

    /**
     * Reads the six numbers a b c d e f from the array; an entry that is not a COSNumber throws
     * ClassCastException, and slots 2 and 5 stay 0 from the new array.
     */
    public Matrix2(COSArray array) {
        this.values = new float[IDENTITY.length];
        this.values[0] = ((COSNumber)array.getObject(0)).floatValue();
        this.values[1] = ((COSNumber)array.getObject(1)).floatValue();
        this.values[3] = ((COSNumber)array.getObject(2)).floatValue();
        this.values[4] = ((COSNumber)array.getObject(3)).floatValue();
        this.values[6] = ((COSNumber)array.getObject(4)).floatValue();
        this.values[7] = ((COSNumber)array.getObject(5)).floatValue();
        this.values[8] = (float)1;
    }

    public Matrix2(float a, float b, float c, float d, float e, float f) {
        this.values = new float[IDENTITY.length];
        this.values[0] = a;
        this.values[1] = b;
        this.values[3] = c;
        this.values[4] = d;
        this.values[6] = e;
        this.values[7] = f;
        this.values[8] = (float)1;
    }

    public static final Matrix2 fromScale(float sx, float sy) {
        Matrix2 mRet = new Matrix2();
        mRet.values[0] = sx;
        mRet.values[4] = sy;
        return mRet;
    }

    public static final Matrix2 fromTranslate(float dx, float dy) {
        Matrix2 mRet = new Matrix2();
        mRet.values[6] = dx;
        mRet.values[7] = dy;
        return mRet;
    }

    /**
     * Rotation and translation are set in one matrix, so the rotation is about the origin and (px,
     * py) is then added. Example: radians π/2 gives cos 0 and sin 1, and (1, 0) maps to (px, py +
     * 1).
     */
    public static final Matrix2 fromRotation(double radians, float px, float py) {
        float cos = (float)Math.cos(radians);
        float sin = (float)Math.sin(radians);
        Matrix2 mRet = new Matrix2();
        mRet.values[0] = cos;
        mRet.values[1] = sin;
        mRet.values[3] = -sin;
        mRet.values[4] = cos;
        mRet.values[6] = px;
        mRet.values[7] = py;
        return mRet;
    }

    @Override
    public final Matrix2 clone() {
        Matrix2 m = new Matrix2();
        System.arraycopy(this.values, 0, m.values, 0, 9);
        return m;
    }

    /**
     * Sets this = a × this, so a is applied before the existing transform; multiply copies this
     * first because it is also the destination.
     */
    public final void preConcat(Matrix2 a) {
        a.multiply(this, this);
    }

    /**
     * Passes the entries in AffineTransform's constructor order (scaleX, shearY, shearX, scaleY,
     * translateX, translateY), the reverse of the AffineTransform constructor below, so a round
     * trip keeps all six values.
     */
    public final AffineTransform toAffine() {
        return new AffineTransform(this.values[0], this.values[1], this.values[3], this.values[4], this.values[6], this.values[7]);
    }

    public final float getScaleX() {
        return this.values[0];
    }

    public final float getScaleY() {
        return this.values[4];
    }

    public final float getScaleXWithRotation() {
        // The length of the first row, for example a = 0.6 and b = 0.8 give 1.0. When both shear
        // entries are 0 the raw value is returned, so a mirrored -2 keeps its sign, while the
        // square-root path is never negative.
        return (float)0 == this.values[1] && (float)0 == this.values[3] ? this.values[0] : (float)Math.sqrt(Math.pow((double)this.values[0], (double)2) + Math.pow((double)this.values[1], (double)2));
    }

    public final float getScaleYWithRotation() {
        return (float)0 == this.values[1] && (float)0 == this.values[3] ? this.values[4] : (float)Math.sqrt(Math.pow((double)this.values[3], (double)2) + Math.pow((double)this.values[4], (double)2));
    }

    public final float getSkewX() {
        return this.values[3];
    }

    public final float getSkewY() {
        return this.values[1];
    }

    public final float getTranslateX() {
        return this.values[6];
    }

    public final float getTranslateY() {
        return this.values[7];
    }

    public final Matrix2 times(Matrix2 a) {
        // this × a written into a new matrix, leaving both operands unchanged.
        return this.multiply(a, new Matrix2());
    }

    // Stores this * a in b (or a new matrix when b is null); copies operands that alias the result
    public final Matrix2 multiply(Matrix2 a, Matrix2 b) {
        float[] t;
        Matrix2 mReq = b == null ? new Matrix2() : b;
        // With a null operand or null values the result is returned untouched: a new identity
        // matrix, or b as it was passed in.
        if(a != null && a.values != null) {
            t = this.values;
            // Writing into mReq while still reading t would feed already-overwritten entries into
            // later terms, so an aliased left operand is copied first.
            if(this == mReq) {
                t = new float[t.length];
                System.arraycopy(this.values, 0, t, 0, this.values.length);
            }

            float[] a_value = a.values;
            if(a == mReq) {
                float[] source = a.values;
                a_value = new float[source.length];
                System.arraycopy(source, 0, a_value, 0, source.length);
            }

            // All nine entries are multiplied out, so values other than 0,0,1 in the third column
            // are carried into the product rather than reset.
            mReq.values[0] = t[0] * a_value[0] + t[1] * a_value[3] + t[2] * a_value[6];
            mReq.values[1] = t[0] * a_value[1] + t[1] * a_value[4] + t[2] * a_value[7];
            mReq.values[2] = t[0] * a_value[2] + t[1] * a_value[5] + t[2] * a_value[8];
            mReq.values[3] = t[3] * a_value[0] + t[4] * a_value[3] + t[5] * a_value[6];
            mReq.values[4] = t[3] * a_value[1] + t[4] * a_value[4] + t[5] * a_value[7];
            mReq.values[5] = t[3] * a_value[2] + t[4] * a_value[5] + t[5] * a_value[8];
            mReq.values[6] = t[6] * a_value[0] + t[7] * a_value[3] + t[8] * a_value[6];
            mReq.values[7] = t[6] * a_value[1] + t[7] * a_value[4] + t[8] * a_value[7];
            mReq.values[8] = t[6] * a_value[2] + t[7] * a_value[5] + t[8] * a_value[8];
        }

        return mReq;
    }

    /**
     * Uses only the six affine entries and ignores the third column, so there is no perspective
     * divide. Example: fromTranslate(5, 7) maps (1, 2) to (6, 9).
     */
    public final Vector mapPoint(Vector point) {
        float mat_m00 = this.values[0];
        float mat_m01 = this.values[1];
        float mat_m10 = this.values[3];
        float mat_m11 = this.values[4];
        float mat_m20 = this.values[6];
        float mat_m21 = this.values[7];
        float x = point.getX();
        float y = point.getY();
        return new Vector((float)(mat_m00 * x + mat_m10 * y + mat_m20), (float)(x * mat_m01 + y * mat_m11 + mat_m21));
    }

    @Override
    public String toString() {
        // Prints the six affine entries in PDF order as [a,b,c,d,e,f].
        StringBuffer res = new StringBuffer("");
        res.append("[");
        res.append(this.values[0] + ",");
        res.append(this.values[1] + ",");
        res.append(this.values[3] + ",");
        res.append(this.values[4] + ",");
        res.append(this.values[6] + ",");
        res.append(this.values[7] + "]");
        return res.toString();
    }

    public final PointF mapXY(double x, double y) {
        float mat_m00 = this.values[0];
        float mat_m01 = this.values[1];
        float mat_m10 = this.values[3];
        float mat_m11 = this.values[4];
        float mat_m20 = this.values[6];
        float mat_m21 = this.values[7];
        // The arithmetic runs in double because x and y are double, and each coordinate is cast to
        // float only at the end.
        return new PointF((float)(mat_m00 * x + mat_m10 * y + mat_m20), (float)(x * mat_m01 + y * mat_m11 + mat_m21));
    }

    public final void translate(Vector point) {
        // Because this is a preConcat, the offset is taken in the matrix's own untransformed
        // space. Example: fromScale(2, 2).translate((1, 1)) ends with a translation of (2, 2).
        this.preConcat(fromTranslate(point.getX(), point.getY()));
    }

    public Matrix2(AffineTransform affine) {
        this.values = new float[IDENTITY.length];
        // Starting from identity keeps the third column at 0,0,1, since AffineTransform supplies
        // only the six affine entries.
        System.arraycopy(IDENTITY, 0, this.values, 0, IDENTITY.length);
        this.values[0] = (float)affine.getScaleX();
        this.values[1] = (float)affine.getShearY();
        this.values[3] = (float)affine.getShearX();
        this.values[4] = (float)affine.getScaleY();
        this.values[6] = (float)affine.getTranslateX();
        this.values[7] = (float)affine.getTranslateY();
    }

}
