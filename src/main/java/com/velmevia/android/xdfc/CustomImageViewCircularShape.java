/*
 * Draws its image clipped to a rounded rectangle covering the whole view, with the corner radius
 * taken from the static radius field.
 */
package com.velmevia.android.xdfc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageViewCircularShape extends ImageView {

    /**
     * Static, so every instance shares one radius. A change shows in each view the next time it
     * draws.
     */
    public static float radius = 100.0f;

    public CustomImageViewCircularShape(Context context){
        super(context);
    }

    public CustomImageViewCircularShape(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public CustomImageViewCircularShape(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path clipPath = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip is set before super.onDraw so that the image itself is drawn inside the rounded
        // shape.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
