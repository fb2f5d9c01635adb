/*
 * A PathIterator over a single Line2D. It yields a move to the start point, then a line to the end
 * point, and passes each through the AffineTransform when one is set. index counts the segments
 * consumed: next() advances it, and isDone() turns true after the second.
 */
package app.scanner.ui;

import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.util.NoSuchElementException;

public class PathLineIterator implements PathIterator {
    public int index;
    public Line2D line;
    public AffineTransform transform;

    public PathLineIterator(Line2D line2, AffineTransform t) {
        line = line2;
        transform = t;
    }

    @Override
    public int currentSegment(double[] doubleCoords) {
        int type;
        if (!isDone()) {
            // Index 0 is SEG_MOVETO (0) at (x1, y1) and index 1 is SEG_LINETO (1) at (x2, y2). The
            // caller's array needs room for at least two values, and only the first two are
            // written.
            if (index == 0) {
                type = 0;
                doubleCoords[0] = line.getX1();
                doubleCoords[1] = line.getY1();
            } else {
                type = 1;
                doubleCoords[0] = line.getX2();
                doubleCoords[1] = line.getY2();
            }
            if (transform != null) {
                // Transforms the one point in place within the caller's array.
                transform.transform(doubleCoords, 0, doubleCoords, 0, 1);
            }
            return type;
        }
        throw new NoSuchElementException("line iterator out of bounds");
    }

    @Override
    public int currentSegment(float[] floatCoords) {
        int type;
        if (!isDone()) {
            if (index == 0) {
                type = 0;
                floatCoords[0] = (float) line.getX1();
                floatCoords[1] = (float) line.getY1();
            } else {
                type = 1;
                floatCoords[0] = (float) line.getX2();
                floatCoords[1] = (float) line.getY2();
            }
            if (transform != null) {
                transform.transform(floatCoords, 0, floatCoords, 0, 1);
            }
            return type;
        }
        throw new NoSuchElementException("line iterator out of bounds");
    }

    @Override
    public int getWindingRule() {
        // 1 is PathIterator.WIND_NON_ZERO.
        return 1;
    }

    @Override
    public boolean isDone() {
        return index > 1;
    }

    @Override
    public void next() {
        index++;
    }
}
