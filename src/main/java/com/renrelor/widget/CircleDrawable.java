/*
 * Draws a bitmap clipped to a circle: a BitmapShader stretches the bitmap to fill the bounds, and
 * only a circle centred on the bounds with a radius of half the shorter side is painted. Paint,
 * tile modes, gravity and density live in a BitmapState, which serves as the drawable's
 * ConstantState, so drawables made from one state share a single Paint until mutate gives one of
 * them a copy. The intrinsic size is the bitmap scaled to the target density, or -1 when there is
 * no bitmap.
 */
package com.renrelor.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;

/**
 * A Drawable that draws its bitmap clipped to a circle.
 */
public class CircleDrawable extends Drawable {
    /**
     * Bitmap that is drawn; when it is null, draw paints nothing and the intrinsic size is -1.
     */
    private Bitmap bitmap;

    /**
     * Density in dpi used to scale the intrinsic size; it comes from Resources when given,
     * otherwise from the shared state.
     */
    private int targetDensity;
    private int intrinsicWidth;
    private int intrinsicHeight;

    private BitmapState state;
    /**
     * Set by the first successful mutate so that later calls do not copy the state again.
     */
    private boolean mutated;
    /**
     * Reused on every draw to hold the destination area, so no Rect is allocated per frame.
     */
    private final Rect destRect = new Rect();
    /**
     * Set by onBoundsChange; draw reloads destRect from the bounds and then clears it.
     */
    private boolean rebuildShader;

    /**
     * Create an empty drawable, not dealing with density.
     */
    @Deprecated
    public CircleDrawable() {
        // This constructor calls neither setBitmap nor computeSize, so targetDensity and the
        // intrinsic size keep their default of 0 rather than -1.
        state = new BitmapState((Bitmap) null);
    }


    private CircleDrawable(BitmapState state, Resources res) {
        this.state = state;
        // The display density of res wins; without Resources the density stored in the shared
        // state is used.
        if (res != null) {
            targetDensity = res.getDisplayMetrics().densityDpi;
        } else if (state != null) {
            targetDensity = state.targetDensity;
        } else {
            targetDensity = DisplayMetrics.DENSITY_DEFAULT;
        }
        // Intrinsic size is computed here from the state's bitmap at the density chosen above.
        setBitmap(state.bitmap);

    }

    public CircleDrawable(Resources res, Bitmap bitmap) {
        this(new BitmapState(bitmap), res);
        // Stores the resolved density in the new state, so drawables later made from it without
        // Resources scale the bitmap the same way.
        state.targetDensity = targetDensity;
    }

    private void computeSize() {
        // getScaledWidth converts from the bitmap's own density to targetDensity; for example, a
        // bitmap 100 px wide at 160 dpi reports 200 at 320 dpi.
        intrinsicWidth = bitmap.getScaledWidth(targetDensity);
        intrinsicHeight = bitmap.getScaledHeight(targetDensity);
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;

        if (this.bitmap != null) {
            computeSize();
        } else {
            // -1 is the Drawable convention for having no intrinsic size.
            intrinsicHeight = intrinsicWidth = -1;
        }
    }

    /**
     * Indicates whether to filter the bitmap when it's scaled or rotated.
     */
    @Override
    public void setFilterBitmap(boolean filter) {
        // The Paint belongs to the shared state, so before mutate this also changes every drawable
        // made from the same state.
        state.paint.setFilterBitmap(filter);
    }

    @Override
    public void setDither(boolean dither) {
        state.paint.setDither(dither);
    }

    @Override
    public int getChangingConfigurations() {
        // Adds the configurations recorded in the state to those tracked by the base Drawable.
        return super.getChangingConfigurations() | state.changingConfigurations;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Only marks the change; the destination area is refreshed on the next draw.
        rebuildShader = true;
    }

    @Override
    public void draw(Canvas canvas) {

        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            // Radius is half the shorter side, so the circle fits inside the bounds; e.g.
            // 120x80 gives 40.
            int radius = 0;
            if (getBounds().width() > getBounds().height()) {
                radius = getBounds().height() / 2;
            } else {
                radius = getBounds().width() / 2;
            }

            canvas.save();
            BitmapState state = this.state;
            Shader.TileMode tileX = state.tileModeX;
            Shader.TileMode tileY = state.tileModeY;

            // Null tile modes, the default in a new state, fall back to CLAMP, which repeats the
            // edge pixels outside the bitmap.
            if (tileX == null) {
                tileX = Shader.TileMode.CLAMP;
            }
            if (tileY == null) {
                tileY = Shader.TileMode.CLAMP;
            }

            // A fresh shader is set on the shared Paint on every draw, so a Paint shared with
            // other drawables holds this drawable's bitmap whenever it draws.
            BitmapShader bs = new BitmapShader(bitmap, tileX, tileY);
            state.paint.setShader(bs);
            state.paint.setAntiAlias(true);
            // The destination area is the drawable's current bounds.
            copyBounds(destRect);
            state.paint.getShader();

            if (rebuildShader) {
                Rect bounds = getBounds();
                destRect.set(bounds);

                rebuildShader = false;
            }
            Matrix shaderMatrix = new Matrix();
            // Each axis is scaled on its own, so the bitmap is stretched rather than cropped; for
            // example, a 50x100 bitmap in 200x200 bounds is scaled by 4 across and by 2 down.
            shaderMatrix.setScale(destRect.width() / (float) bitmap.getWidth(),
                    destRect.height() / (float) bitmap.getHeight());
            // Moves the scaled bitmap to the bounds' top-left corner, since bounds need not start
            // at 0,0.
            shaderMatrix.postTranslate(destRect.left, destRect.top);
            bs.setLocalMatrix(shaderMatrix);
            // The circle is centred on the bounds, with the bitmap scaled to fill them.
            canvas.drawCircle(destRect.exactCenterX(), destRect.exactCenterY(),
                    radius, state.paint);
            canvas.restore();
        }

    }

    @Override
    public void setAlpha(int alpha) {

        // Alpha is set on the shared Paint, so it is shared in the same way as the filter and
        // dither flags.
        state.paint.setAlpha(alpha);

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

        state.paint.setColorFilter(cf);

    }

    /**
     * A mutated drawable still shares its Bitmap with any other Drawable
     * created from the same state.
     *
     * @return This drawable.
     */
    @Override
    public Drawable mutate() {
        // super.mutate returning this confirms the base mutate went through; copying the state
        // then gives this drawable its own Paint and settings.
        if (!mutated && super.mutate() == this) {
            state = new BitmapState(state);
            mutated = true;
        }
        return this;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public int getOpacity() {
        // Both branches report TRANSLUCENT, so the framework keeps drawing whatever lies behind
        // the drawable.
        if (state.gravity != Gravity.FILL) {
            return PixelFormat.TRANSLUCENT;
        }
        // Only a circle is painted, so the corners are never covered.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    final public ConstantState getConstantState() {
        // Copies this drawable's configuration mask into the state before handing it out, so
        // drawables created from the state report the same value.
        state.changingConfigurations = super.getChangingConfigurations();
        return state;
    }

    /**
     * State shared by every drawable created from it; newDrawable builds each of them through the
     * private constructor.
     */
    final static class BitmapState extends ConstantState {
        Bitmap bitmap;
        int changingConfigurations;
        int gravity;
        Paint paint;
        Shader.TileMode tileModeX;
        Shader.TileMode tileModeY;
        int targetDensity;

        BitmapState(Bitmap bitmap) {
            this.bitmap = bitmap;
            gravity = Gravity.FILL;
            // Filtering and dithering are on by default, and anti-aliasing smooths the edge of the
            // circle.
            paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            targetDensity = DisplayMetrics.DENSITY_DEFAULT;
            paint.setAntiAlias(true);
        }

        /**
         * Used by mutate: copies every setting and builds a new Paint from the old one, so later
         * paint changes stay local to the mutated drawable.
         */
        BitmapState(BitmapState bitmapState) {
            this(bitmapState.bitmap);
            changingConfigurations = bitmapState.changingConfigurations;
            gravity = bitmapState.gravity;
            tileModeX = bitmapState.tileModeX;
            tileModeY = bitmapState.tileModeY;
            targetDensity = bitmapState.targetDensity;
            paint = new Paint(bitmapState.paint);
            paint.setAntiAlias(true);
        }

        @Override
        public Drawable newDrawable() {
            // Without Resources, the new drawable takes its density from this state.
            return new CircleDrawable(this, null);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new CircleDrawable(this, res);
        }

        @Override
        public int getChangingConfigurations() {
            return changingConfigurations;
        }
    }

}
