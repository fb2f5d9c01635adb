package app.scanner.ui;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class PathContentList {
    public List<ShapeContent> shapes = new ArrayList<>();

    public void addContent(ShapeContent content) {
        shapes.add(content);
    }

    public void applyTrimPath(Path out) {
        // Walks shapes from last added to first, so later-added content applies its trim to out
        // first.
        for (int i = shapes.size() - 1; i >= 0; i--) {
            ShapeContent content = shapes.get(i);
            TrimPathUtils.applyTrimPathIfNeeded(out, content);
        }
    }
}
