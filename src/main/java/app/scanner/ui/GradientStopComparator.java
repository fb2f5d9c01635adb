/*
 * A singleton Comparator for CTGradientStop elements. compare casts both arguments and returns the
 * result of XSLFShape.a. The remaining methods supply Comparator's default combinators by
 * forwarding to the Comparator$_CC helpers, with this comparator as the base.
 */
package app.scanner.ui;

import j$.util.Comparator$_CC;
import j$.util.function.Function;
import j$.util.function.ToDoubleFunction;
import j$.util.function.ToIntFunction;
import j$.util.function.ToLongFunction;

import java.util.Comparator;

import org.apache.poi.xslf.usermodel.XSLFShape;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGradientStop;

public final class GradientStopComparator implements Comparator {
    /**
     * The private constructor leaves this as the only instance.
     */
    public static final GradientStopComparator INSTANCE = new GradientStopComparator();

    private GradientStopComparator() {
    }

    @Override
    public final int compare(Object o1, Object o2) {
        // Arguments of any other type throw ClassCastException at the cast.
        return XSLFShape.a((CTGradientStop) o1, (CTGradientStop) o2);
    }

    @Override
    public Comparator reversed() {
        return Comparator$_CC.$default$reversed(this);
    }

    public Comparator thenComparing(Function function) {
        return Comparator$_CC.$default$thenComparing(this, function);
    }

    public Comparator thenComparing(Function function, Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, function, comparator);
    }

    @Override
    public Comparator thenComparing(Comparator comparator) {
        return Comparator$_CC.$default$thenComparing(this, comparator);
    }

    public Comparator thenComparingDouble(ToDoubleFunction function) {
        return Comparator$_CC.$default$thenComparingDouble(this, function);
    }

    public Comparator thenComparingInt(ToIntFunction function) {
        return Comparator$_CC.$default$thenComparingInt(this, function);
    }

    public Comparator thenComparingLong(ToLongFunction function) {
        return Comparator$_CC.$default$thenComparingLong(this, function);
    }
}
