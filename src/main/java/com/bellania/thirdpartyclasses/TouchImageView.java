/*
 * Every touch goes to a ScaleGestureDetector. Its onScale callback multiplies the running scale
 * and the image matrix by the same factor, so the two stay in step.
 */
package com.bellania.thirdpartyclasses;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that two fingers zoom, between MIN_SCALE and MAX_SCALE, around the point between them.
 */
public class TouchImageView extends ImageView {
    private static final float MIN_SCALE = 1f, MAX_SCALE = 4f;
    private final Matrix imageMatrix = new Matrix();
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the factor so the scale stays within limits: at scale 3.5, a pinch factor
                // of 1.5 becomes min(1.5, 4/3.5 ≈ 1.143), which brings the scale to exactly 4.
                float factor = Math.max(MIN_SCALE / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // setImageMatrix only affects drawing when the scale type is MATRIX.
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true keeps this view receiving the rest of the gesture's move and up events.
        return true;
    }
}
