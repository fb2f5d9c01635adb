package com.online.image.glide.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;

/** An image view with rounded corners that loads a file through Glide, keyed by its mtime. */
public class RoundedImageView extends AppCompatImageView {
    private float radius = 0f;
    private final Path clip = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRoundRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /** Loads the file; a changed file (new mtime) is not served from the cache. */
    public void setImageByFileUpdateCache(String path) {
        File file = new File(path);
        Glide.with(this).load(file).signature(new ObjectKey(file.lastModified())).into(this);
    }

    /** Loads a picture from a path or URL. */
    public void setImageByUrl(String url) {
        Glide.with(this).load(url).into(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            clip.reset();
            clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }

    public void setImageByBitmap(android.graphics.Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
