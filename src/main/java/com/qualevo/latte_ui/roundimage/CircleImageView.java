/*
 * Draws the view's drawable as a disc centred in the padded area. onDraw turns the drawable into a
 * bitmap through getBitmap, scales it so it covers a square whose side is the smaller padded
 * dimension, centres it, and fills a circle with a bitmap shader. mPaint and mMatrix are reused on
 * every draw, while the shader is rebuilt each time. super.onDraw is never called, so the image
 * appears only as this circle.
 */
package com.qualevo.latte_ui.roundimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView that draws its image centre-cropped into a circle inside the padding. The
 * background, if any, is drawn as usual.
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * Anti-aliasing smooths the circle's edge; the shader on this paint is replaced on every draw.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A drawable that yields no bitmap draws nothing, because the usual ImageView drawing is
        // skipped.
        Bitmap bitmap = getBitmap(getDrawable());
        if (bitmap == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Padding that meets or exceeds the view size makes this zero or negative, and the draw is
        // skipped.
        float diameter = Math.min(width, height);
        if (diameter <= 0) {
            return;
        }

        // The larger ratio makes the image cover the circle. For a diameter of 100 and a 200x400
        // bitmap, the ratios are 0.5 and 0.25, so the scale is 0.5 and the bitmap becomes 100x200;
        // its height overflows and the circle crops it.
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        mMatrix.setScale(scale, scale);
        // This moves the scaled bitmap's centre onto (cx, cy). In a 100x100 view with no padding,
        // the 100x200 bitmap above is shifted by (0, -50).
        mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);

        // CLAMP repeats edge pixels, but the covering scale keeps the circle inside the bitmap.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);
        canvas.drawCircle(cx, cy, diameter / 2f, mPaint);
    }

    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is rasterised into a new
     * bitmap on every call, which means on every draw.
     */
    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size take the view's size; while the view is still
        // unlaid-out, both can be zero and null is returned.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        // Drawing into the canvas also resets the drawable's bounds to this bitmap's size.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
