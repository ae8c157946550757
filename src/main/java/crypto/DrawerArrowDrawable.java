/*
 * Draws a three-bar menu icon that morphs into a back arrow as progress moves from 0 to 1. Color,
 * stroke thickness, gap, bar and arrow lengths and size come from the theme's drawer-arrow style
 * in the constructor. draw rebuilds a single Path on each call from values interpolated by
 * progress, then moves the canvas to the icon's center and, if spin is on, rotates it by an
 * interpolated angle. Each setter calls invalidateSelf only when its value actually changes.
 */
package crypto;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.appcompat.R;
import android.view.View;

import static android.support.v7.graphics.drawable.DrawerArrowDrawable.ARROW_DIRECTION_END;
import static android.support.v7.graphics.drawable.DrawerArrowDrawable.ARROW_DIRECTION_LEFT;
import static android.support.v7.graphics.drawable.DrawerArrowDrawable.ARROW_DIRECTION_RIGHT;
import static android.support.v7.graphics.drawable.DrawerArrowDrawable.ARROW_DIRECTION_START;

/**
 * A drawable that can draw a "Drawer hamburger menu" or a back arrow.
 */
public class DrawerArrowDrawable extends Drawable {

    /**
     * Angle of the arrow-head bars, also used to derive barOffset from the stroke width.
     */
    private static final float ARROW_ANGLE_RADIANS = (float) Math.toRadians(45);

    private final Paint paint = new Paint();

    private float barGap;
    private boolean spinEnabled;

    // Interpolated values
    private float progress;

    /**
     * Reported as both intrinsic width and intrinsic height, in pixels.
     */
    private final int size;
    /**
     * Reused across draws and rewound each time instead of being reallocated.
     */
    private final Path path = new Path();
    private boolean mirrored = false;
    /**
     * Length of every bar at progress 0, rounded to whole pixels.
     */
    private float barLength;
    /**
     * Arrow-head length; at progress 1 the head bars reach sqrt(2) times this value.
     */
    private float arrowSize;
    /**
     * Read from the arrow shaft length attribute; the middle bar shrinks or grows to this length
     * at progress 1.
     */
    private float barWidth;
    private float barOffset;
    /**
     * Not reassigned in this class, so draw takes the default branch and flips only in a
     * right-to-left layout.
     */
    private int direction = ARROW_DIRECTION_START;
    /**
     * When true, the unflipped spin starts at -180 degrees; when false, it starts at +180.
     */
    private boolean rotationDirection = true;

    public DrawerArrowDrawable(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);

        // Falls back to the AppCompat drawer toggle style when the theme sets no drawerArrowStyle;
        // the array must be recycled after use.
        final TypedArray a = context.getTheme().obtainStyledAttributes(null,
                R.styleable.DrawerArrowToggle,
                by.brirovik.busschedule.R.attr.drawerArrowStyle,
                by.brirovik.busschedule.R.style.Base_Widget_AppCompat_DrawerArrowToggle);

        // A missing attribute reads as 0, which gives a transparent color and zero sizes.
        setColor(a.getColor(R.styleable.DrawerArrowToggle_color, 0));
        setBarThickness(a.getDimension(R.styleable.DrawerArrowToggle_thickness, 0));
        setSpin(a.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true));
        setBarGap(Math.round(a.getDimension(R.styleable.DrawerArrowToggle_gapBetweenBars, 0)));
        size = a.getDimensionPixelSize(R.styleable.DrawerArrowToggle_drawableSize, 0);
        barLength = Math.round(a.getDimension(R.styleable.DrawerArrowToggle_barLength, 0));
        arrowSize = Math.round(a.getDimension(R.styleable.DrawerArrowToggle_arrowHeadLength, 0));
        barWidth = a.getDimension(R.styleable.DrawerArrowToggle_arrowShaftLength, 0);
        a.recycle();
    }

    // 1 and 0 select the spin direction; other values are ignored.
    public void setDirection(int dir) {
        if (dir == 1) {
            rotationDirection = true;
        } else if (dir == 0) {
            rotationDirection = false;
        }
    }

    /**
     * Set the color used for drawing the menu/arrow.
     */
    public void setColor(int color) {
        if (color != paint.getColor()) {
            paint.setColor(color);
            invalidateSelf();
        }
    }

    /**
     * Set the thickness of the menu/arrow bars.
     */
    public void setBarThickness(float thickness) {
        if (paint.getStrokeWidth() != thickness) {
            paint.setStrokeWidth(thickness);
            // Set the offset used for trimming.
            // Think about it as the representation of half of the stroke width of a square stroke.
            barOffset = (float) ((thickness / 2.f) * Math.cos(ARROW_ANGLE_RADIANS));
            invalidateSelf();
        }
    }

    /**
     * Set the size of the gap between the bars (applies to the hamburger menu only)
     */
    public void setBarGap(float gap) {
        if (gap != barGap) {
            barGap = gap;
            invalidateSelf();
        }
    }

    /**
     * Set if the drawable should spin the arrows as the progress changes.
     */
    public void setSpin(boolean enabled) {
        if (spinEnabled != enabled) {
            spinEnabled = enabled;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();

        boolean flip;
        switch (direction) {
            case ARROW_DIRECTION_LEFT:
                flip = false;
                break;
            case ARROW_DIRECTION_RIGHT:
                flip = true;
                break;
            case ARROW_DIRECTION_END: // flipped in a left-to-right layout
                flip = DrawableCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_LTR;
                break;
            default: // start: flipped in a right-to-left layout
                flip = DrawableCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;
        }

        // Diagonal of a square with side arrowSize: 8 gives sqrt(128) ≈ 11.31.
        final float arrowHeadBarLength = (float) Math.sqrt(arrowSize * arrowSize * 2);

        final float topBottomBarLength = interpolate(barLength, arrowHeadBarLength, progress);
        final float middleBarLength = interpolate(barLength, barWidth, progress);

        final float middleCut = Math.round(interpolate(0, barOffset, progress));
        final float rotation = interpolate(0, ARROW_ANGLE_RADIANS, progress);

        // Unflipped with rotationDirection true, the angle goes from -180 at progress 0 to 0 at
        // progress 1, so 0.5 gives -90. Flipped, it goes from 0 to 180.
        float canvasRotate = interpolate(flip ? 0 :
                (rotationDirection ? -180 : 180), flip ? 180 : 0, progress);

        final float topBottomCutX = Math.round(topBottomBarLength * Math.cos(rotation));
        final float topBottomCutY = Math.round(topBottomBarLength * Math.sin(rotation));

        // At progress 0, the top and bottom bars sit barGap plus one stroke above and below
        // center; at progress 1, they meet at -barOffset.
        final float topBottomTranslate = interpolate(barGap + paint.getStrokeWidth(), -barOffset, progress);

        path.rewind();

        // The middle bar is centered on the origin, and the top and bottom bars start at its left
        // end.
        final float arrowEdge = -middleBarLength / 2.f;

        // middle bar
        path.moveTo(arrowEdge + middleCut, 0);
        path.rLineTo(middleBarLength - middleCut * 2.f, 0);
        // bottom bar
        path.moveTo(arrowEdge, topBottomTranslate);
        path.rLineTo(topBottomCutX, topBottomCutY);
        // top bar
        path.moveTo(arrowEdge, -topBottomTranslate);
        path.rLineTo(topBottomCutX, -topBottomCutY);
        path.close();

        canvas.save();

        final float barThickness = paint.getStrokeWidth();
        // Places the vertical center from the bounds height. Example: height 24, thickness 2, gap
        // 3 gives arrowHeight 12, diff (12/4)*2 = 6 and centerY 6 + 3 + 3 = 12.
        final float arrowHeight = bounds.height() - 3.f * barThickness - 2.f * barGap;

        // The cast applies before the division, so integer division rounds diff down to an even
        // number.
        int diff = (int) arrowHeight / 4 * 2;
        float centerX = bounds.centerX();
        float centerY = (float) (diff + (barThickness * 1.5 + barGap));

        // Draw the path
        canvas.translate(centerX, centerY);
        if (spinEnabled) {
            // mirrored stays false here, so the spin angle is negated only when the icon is
            // flipped. Without spin, a flipped icon is turned a fixed 180 degrees.
            canvas.rotate(canvasRotate * ((mirrored ^ flip)? -1 : 1));
        } else if (flip) {
            canvas.rotate(180);
        }
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        if (alpha != paint.getAlpha()) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Anti-aliased strokes on an otherwise empty area need translucency.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Set the progress of the arrow. Setting it to 0 will show a hamburger menu. Setting it to 1.0f
     * will show a back arrow.
     *
     * @param progress value between 0 and 1.
     */
    public void setProgress(float progress) {
        // The value is not clamped; values outside 0..1 extrapolate through interpolate.
        if (this.progress != progress) {
            this.progress = progress;
            invalidateSelf();
        }
    }

    /**
     * Linear interpolation: interpolate(10, 20, 0.25) = 12.5.
     */
    private static float interpolate(float start, float end, float progress) {
        return start + progress * (end - start);
    }
}
