/*
 * Collects trim-path contents and applies each of them to a given Path, with later-added contents
 * applied first.
 */
package app.scanner.ui;

import android.graphics.Path;

import com.airbnb.lottie.animation.content.TrimPathContent;
import com.airbnb.lottie.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PathContentList {
    public List<TrimPathContent> shapes = new ArrayList<>();

    public void addContent(TrimPathContent content) {
        shapes.add(content);
    }

    public void applyTrimPath(Path out) {
        // Iterates from the last added content down to index 0, so the most recently added trim is
        // applied first.
        for (int i = shapes.size() - 1; i >= 0; i--) {
            TrimPathContent content = shapes.get(i);
            Utils.applyTrimPathIfNeeded(out, content);
        }
    }
}
