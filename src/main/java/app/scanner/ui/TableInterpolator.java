package app.scanner.ui;

import android.view.animation.Interpolator;

/**
 * Treats values as samples spaced evenly over 0..1 and interpolates linearly between neighbours,
 * clamping inputs outside that range to 0 and 1.
 */
public abstract class TableInterpolator implements Interpolator {

  public final float[] values;
  public final float step;

  public TableInterpolator(float[] values) {
    this.values = values;
    step = 1f / (values.length - 1);
  }

  @Override public float getInterpolation(float input) {
    if (input >= 1f) {
      return 1f;
    } else if (input <= 0f) {
      return 0f;
    } else {
      // Example: with 5 values, step = 0.25 and input 0.6 give index 2 and f = 0.4, so the result
      // is values[2] + 0.4·(values[3] − values[2]).
      final int index = Math.min((int) ((values.length - 1) * input), values.length - 2);
      final float f = (input - index * step) / step;
      return values[index] + f * (values[index + 1] - values[index]);
    }
  }
}
