/*
 * A button whose background shape is set entirely from SuperButton XML attributes: corners, solid
 * and stroke colors, dash pattern, size, gradient and an optional selector with normal, pressed
 * and disabled colors. The constructor sets fallback colors, readAttributes copies each attribute
 * into a field, and applyShape feeds those fields to a ShapeBuilder that styles this button, then
 * sets the text gravity. The fields reach the background only through applyShape, so changing one
 * later needs another applyShape call to show.
 */
package com.online.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import app.scanner.ui.ShapeBuilder;
import app.scanner.ui.Styleable;

public class SuperButton extends AppCompatButton {
    public SuperButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * context and the fallback colors are set before readAttributes because it reads the context
     * field and uses defaultColor and unsetColor as getColor defaults.
     */
    public SuperButton(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        // One shared fallback covers solid, stroke and all three selector colors when their
        // attributes are missing.
        this.defaultColor = 536870912;
        this.unsetColor = 536870912;
        this.context = context;
        readAttributes(set);
        applyShape();
    }

    public float cornerBottomLeft;
    public float cornerBottomRight;
    public float cornerRadius;
    public float cornerTopLeft;
    public float cornerTopRight;
    public Context context;
    public int defaultColor;
    public float dashGap;
    public float dashWidth;
    public int disabledColor;
    public int gradientAngle;
    public int gradientCenterColor;
    public int gradientCenterX;
    public int gradientCenterY;
    public int gradientEndColor;
    public int gradientStartColor;
    public int gradientType;
    public boolean gradientUseLevel;
    /**
     * Raw sGravity value, translated to text gravity in applyGravity.
     */
    public int gravity;
    public int normalColor;
    public int pressedColor;
    public ShapeBuilder shapeBuilder;
    public int shapeType;
    public int sizeHeight;
    public int sizeWidth;
    public int solidColor;
    public int strokeColor;
    public int strokeWidth;
    public int unsetColor;
    public boolean useSelector;

    /**
     * Adds 0.5 before truncating to round to nearest: 15dp at density 1.5 is 22.5, giving 23.
     */
    public final int dpToPx(Context context, float dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Missing dimensions default to 0 except sizeHeight, which defaults to 48dp; missing gradient
     * colors and the angle default to -1, and missing enums default to 0.
     */
    public final void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.SuperButton);
        this.gravity = typedArray.getInt(Styleable.SuperButton_sGravity, 0);
        this.shapeType = typedArray.getInt(Styleable.SuperButton_sShapeType, 0);
        this.solidColor = typedArray.getColor(Styleable.SuperButton_sSolidColor, this.defaultColor);
        this.pressedColor = typedArray.getColor(Styleable.SuperButton_sSelectorPressedColor, this.unsetColor);
        this.disabledColor = typedArray.getColor(Styleable.SuperButton_sSelectorDisableColor, this.unsetColor);
        this.normalColor = typedArray.getColor(Styleable.SuperButton_sSelectorNormalColor, this.unsetColor);
        // getDimensionPixelSize returns whole pixels, so corner radii lose any fraction before
        // being stored as floats.
        this.cornerRadius = (float) typedArray.getDimensionPixelSize(Styleable.SuperButton_sCornersRadius, 0);
        this.cornerTopLeft = typedArray.getDimensionPixelSize(Styleable.SuperButton_sCornersTopLeftRadius, 0);
        this.cornerTopRight = typedArray.getDimensionPixelSize(Styleable.SuperButton_sCornersTopRightRadius, 0);
        this.cornerBottomLeft = typedArray.getDimensionPixelSize(Styleable.SuperButton_sCornersBottomLeftRadius, 0);
        this.cornerBottomRight = typedArray.getDimensionPixelSize(Styleable.SuperButton_sCornersBottomRightRadius, 0);
        this.strokeWidth = typedArray.getDimensionPixelSize(Styleable.SuperButton_sStrokeWidth, 0);
        this.dashWidth = (float) typedArray.getDimensionPixelSize(Styleable.SuperButton_sStrokeDashWidth, 0);
        this.dashGap = (float) typedArray.getDimensionPixelSize(Styleable.SuperButton_sStrokeDashGap, 0);
        this.strokeColor = typedArray.getColor(Styleable.SuperButton_sStrokeColor, this.defaultColor);
        this.sizeWidth = typedArray.getDimensionPixelSize(Styleable.SuperButton_sSizeWidth, 0);
        this.sizeHeight = typedArray.getDimensionPixelSize(Styleable.SuperButton_sSizeHeight, dpToPx(this.context, 48.0f));
        // The float attribute is truncated into an int, so 22.5 becomes 22.
        this.gradientAngle = (int) typedArray.getFloat(Styleable.SuperButton_sGradientAngle, -1.0f);
        this.gradientCenterX = typedArray.getDimensionPixelSize(Styleable.SuperButton_sGradientCenterX, 0);
        this.gradientCenterY = typedArray.getDimensionPixelSize(Styleable.SuperButton_sGradientCenterY, 0);
        typedArray.getDimensionPixelSize(Styleable.SuperButton_sGradientGradientRadius, 0);
        this.gradientStartColor = typedArray.getColor(Styleable.SuperButton_sGradientStartColor, -1);
        this.gradientCenterColor = typedArray.getColor(Styleable.SuperButton_sGradientCenterColor,-1);
        this.gradientEndColor = typedArray.getColor(Styleable.SuperButton_sGradientEndColor, -1);
        this.gradientType = typedArray.getInt(Styleable.SuperButton_sGradientType, 0);
        this.gradientUseLevel = typedArray.getBoolean(Styleable.SuperButton_sGradientUseLevel, false);
        this.useSelector = typedArray.getBoolean(Styleable.SuperButton_sUseSelector, false);
        // The TypedArray must not be read after this recycle.
        typedArray.recycle();
    }

    /**
     * Makes the button clickable, then copies each stored field into a new ShapeBuilder and
     * applies it; each call replaces shapeBuilder with a fresh one.
     */
    public final void applyShape() {
        setClickable(true);
        this.shapeBuilder = new ShapeBuilder();
        this.shapeBuilder.setShapeType(this.shapeType);
        this.shapeBuilder.setCornersRadius(this.cornerRadius);
        this.shapeBuilder.setCornersTopLeftRadius(this.cornerTopLeft);
        this.shapeBuilder.setCornersTopRightRadius(this.cornerTopRight);
        this.shapeBuilder.setCornersBottomRightRadius(this.cornerBottomRight);
        this.shapeBuilder.setCornersBottomLeftRadius(this.cornerBottomLeft);
        this.shapeBuilder.setSolidColor(this.solidColor);
        this.shapeBuilder.setStrokeColor(this.strokeColor);
        this.shapeBuilder.setStrokeWidth(this.strokeWidth);
        this.shapeBuilder.setStrokeDashWidth(this.dashWidth);
        this.shapeBuilder.setStrokeDashGap(this.dashGap);
        this.shapeBuilder.setUseSelector(this.useSelector);
        this.shapeBuilder.setSelectorNormalColor(this.normalColor);
        this.shapeBuilder.setSelectorPressedColor(this.pressedColor);
        this.shapeBuilder.setSelectorDisableColor(this.disabledColor);
        this.shapeBuilder.setSizeWidth(this.sizeWidth);
        this.shapeBuilder.setSizeHeight(this.sizeHeight);
        this.shapeBuilder.setGradientType(this.gradientType);
        this.shapeBuilder.setGradientAngle(this.gradientAngle);
        this.shapeBuilder.setGradientUseLevel(this.gradientUseLevel);
        this.shapeBuilder.setGradientCenterX(this.gradientCenterX);
        this.shapeBuilder.setGradientCenterY(this.gradientCenterY);
        this.shapeBuilder.setGradientStartColor(this.gradientStartColor);
        this.shapeBuilder.setGradientCenterColor(this.gradientCenterColor);
        this.shapeBuilder.setGradientEndColor(this.gradientEndColor);
        this.shapeBuilder.applyTo(this);
        applyGravity();
    }

    /**
     * Maps sGravity values 0 to 4 to fixed text gravity flags; value 0, also the default, is
     * handled like the rest, and any other value leaves gravity unchanged.
     */
    public final void applyGravity() {
        switch (this.gravity) {
            case 0:
                setGravity(17);
                return;
            case 1:
                setGravity(19);
                return;
            case 2:
                setGravity(21);
                return;
            case 3:
                setGravity(49);
                return;
            case 4:
                setGravity(81);
                return;
            default:
                return;
        }
    }
}
