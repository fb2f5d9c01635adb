/*
 * Animates a point along each keyframe's path, mapping keyframe progress to a distance along the
 * measured path length.
 */
package app.scanner.ui;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.List;

public class PathPointAnimation extends BaseKeyframeAnimation<PointF> {
    /**
     * Remembers which keyframe the PathMeasure currently holds, so the path is remeasured only on
     * a keyframe change.
     */
    public PathKeyframe currentKeyframe;
    /**
     * Reused on every call, so callers receive the same mutable instance each time.
     */
    public final PointF point = new PointF();
    public final float[] position = new float[2];
    public PathMeasure pathMeasure;

    public PathPointAnimation(List<? extends Keyframe<PointF>> keyframes) {
        super(keyframes);
        pathMeasure = new PathMeasure();
    }

    @Override
    public PointF getValue(Keyframe<PointF> keyframe, float keyframeProgress) {
        PathKeyframe pathKeyframe = (PathKeyframe) keyframe;
        Path path = pathKeyframe.getPath();
        // With no path, the keyframe's start value is returned unchanged.
        if (path == null) {
            return keyframe.startValue;
        }
        ValueCallback valueCallback = this.valueCallback;
        // A non-null result from the value callback overrides the path-based position.
        if (valueCallback != null) {
            PointF pointF = (PointF) valueCallback.getValueInternal(pathKeyframe.startFrame, pathKeyframe.endFrame,
                    pathKeyframe.startValue, pathKeyframe.endValue, getLinearProgress(), keyframeProgress, getProgress());
            if (pointF != null) {
                return pointF;
            }
        }

        // Re-measure the path only when the keyframe changes
        if (currentKeyframe != pathKeyframe) {
            pathMeasure.setPath(path, false);
            currentKeyframe = pathKeyframe;
        }

        // The distance is the total path length multiplied by progress. For example, a 200-unit
        // path at 0.25 progress samples the point 50 units along it.
        pathMeasure.getPosTan(pathMeasure.getLength() * keyframeProgress, position, null);
        point.set(position[0], position[1]);
        return point;
    }
}
