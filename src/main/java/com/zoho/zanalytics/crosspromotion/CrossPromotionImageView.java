/*
 * Image view that clips its content to a rounded shape made of four cubic curves joining the
 * midpoints of its edges. The path is rebuilt on every draw, so the shape follows size changes.
 */
package com.zoho.zanalytics.crosspromotion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CrossPromotionImageView extends AppCompatImageView {
    private Path clipPath = new Path();

    public CrossPromotionImageView(Context context) {
        super(context);
    }

    public CrossPromotionImageView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public CrossPromotionImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Without the reset, each draw would append another contour to the path.
        clipPath.reset();
        // The start point uses height/2 for y and the first curve ends at y = height, so the shape
        // follows the view's bounds.
        clipPath.moveTo(0, (float) (getHeight()/2.0));
        // Each curve runs from one edge midpoint to the next with both control points on the
        // corner between them, giving soft rounded corners rather than an ellipse. For a 100×100
        // view this curve goes from (0,50) to (50,100), pulled toward (0,100).
        clipPath.cubicTo(
                0,
                getHeight(),
                0,
                getHeight(),
                (float) (getWidth()/2.0),
                getHeight()
        );
        clipPath.cubicTo(
                (float) getWidth(),
                getHeight(),
                (float) getWidth(),
                getHeight(),
                getWidth(),
                (float) (getHeight()/2.0)
        );
        clipPath.cubicTo(
                (float) getWidth(),
                0,
                (float) getWidth(),
                0,
                (float) (getWidth()/2.0),
                0
        );
        // Closes the shape back at the left-edge midpoint where the path started.
        clipPath.cubicTo(
                0,
                0,
                0,
                0,
                0,
                (float) (getHeight()/2.0)
        );
        // The clip must be applied before super.onDraw so the image is drawn inside the shape; the
        // background, drawn before onDraw, is not clipped.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

}
