/*
 * Lets the user zoom and pan an image through two matrices: baseMatrix fits and centres the
 * drawable in the padded view, and suppMatrix holds the user's zoom and pan on top of it. Pinch
 * and double tap scale suppMatrix around a focus point, and drags translate it. Every change goes
 * through applyMatrix, which shifts the image so it leaves no gap at an edge it overfills and
 * stays centred along an axis where it is smaller. A new drawable or a changed frame rebuilds
 * baseMatrix and drops the user's zoom.
 */
package com.bravilia.qianbao.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user can zoom: pinch to scale (1x to 3x), double tap to zoom in or back out,
 * and drag a zoomed image. The image is fitted and centred in the view at 1x.
 */
public class PhotoView extends ImageView {
    /**
     * Scales are relative to the fitted image. A double tap switches between MIN and MID, and a
     * pinch is held between MIN and MAX.
     */
    static final float MIN_SCALE = 1.0f;
    static final float MID_SCALE = 1.75f;
    static final float MAX_SCALE = 3.0f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * Scratch array reused by getScale, so reading the matrix allocates nothing.
     */
    private final float[] matrixValues = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls super directly because this class's setScaleType override ignores every value, and
        // the image matrix takes effect only under MATRIX.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale();
                // Skips a pinch that would push further past a limit: at 3x a spreading pinch
                // (factor above 1) does nothing, but a closing one still applies.
                if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE || factor > 1f)) {
                    // Clamps the target, then turns it back into a relative factor for postScale.
                    // Example: at 2.5x with factor 1.5, the target 3.75 is clamped to 3, so 3 /
                    // 2.5 = 1.2 is applied.
                    float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                    float applied = target / scale;
                    suppMatrix.postScale(applied, applied, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags are ignored while a pinch is in progress, so two-finger motion only
                // scales.
                if (!scaleDetector.isInProgress()) {
                    // GestureDetector's distances are the previous point minus the current one, so
                    // they are negated to move the image with the finger.
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Below 1.75x a double tap zooms to 1.75x at the tapped point. At or above it,
                // including after a pinch to 3x, it returns to 1x.
                if (scale < MID_SCALE) {
                    setScale(MID_SCALE, e.getX(), e.getY());
                } else {
                    setScale(MIN_SCALE, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Zooming needs the matrix scale type.
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Only a real change of frame refits the image, so a relayout with the same frame keeps
        // the user's zoom.
        if (changed) {
            updateBaseMatrix();
        }
        return changed;
    }

    /** The zoom relative to the fitted image. */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        // suppMatrix is only ever changed by uniform postScale and by postTranslate, so its x
        // scale entry is the whole zoom.
        return matrixValues[Matrix.MSCALE_X];
    }

    public void setScale(float scale, float focalX, float focalY) {
        float current = getScale();
        // Guards the division below.
        if (current > 0) {
            float applied = scale / current;
            suppMatrix.postScale(applied, applied, focalX, focalY);
            applyMatrix();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (event.getPointerCount() > 1 && getParent() != null) {
            // A pinch belongs to the image, not to a pager around it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returns true so the view keeps getting the rest of the gesture, even for events neither
        // detector used.
        return true;
    }

    /** A zoomed image scrolls itself until its edge is reached; then a pager may take the swipe. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getDisplayRect();
        // One pixel of slack absorbs float rounding. An image no wider than the view plus that
        // pixel never scrolls here.
        if (rect == null || rect.width() <= getWidth() + 1) {
            return false;
        }
        if (direction < 0) {
            return rect.left < -1;
        }
        return rect.right > getWidth() + 1;
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        // Rebuilds the full transform and maps the drawable's bounds through it. The returned rect
        // is a shared field that the next call overwrites.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        return displayRect;
    }

    private void updateBaseMatrix() {
        if (baseMatrix == null) {
            // Called from the ImageView constructor, before this view's fields exist.
            return;
        }
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // Until the view has a size and the drawable has intrinsic bounds, both matrices stay
        // identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales uniformly so the whole image fits, then centres it. A 200x100 image in
            // a 400x400 view becomes 400x200, with 100 px above and below.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps the image covering the view where it is larger, centred where it is smaller. */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0;
            float dy = 0;
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            // Example: an image 200 high in a 400 high view with its top at 50 gets dy = 100 - 50
            // = 50, which centres it. A taller image with its top at 30 gets dy = -30, which
            // closes the gap.
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            // The correction goes into suppMatrix, so it stays part of the user's pan.
            suppMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }
}
