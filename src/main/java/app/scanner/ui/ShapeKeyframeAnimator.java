/*
 * Builds shape animations that turn ShapeData keyframes into Path values.
 */
package app.scanner.ui;

import android.graphics.Path;

import java.util.List;

public class ShapeKeyframeAnimator extends BaseKeyframeList<ShapeData, Path> {
    public ShapeKeyframeAnimator(List<Keyframe<ShapeData>> keyframes) {
        super(keyframes);
    }

    @Override
    public KeyframeAnimation<ShapeData, Path> createAnimation() {
        // Each call creates a new animation over the shared keyframe list.
        return new ShapeKeyframeAnimation(keyframes);
    }
}
