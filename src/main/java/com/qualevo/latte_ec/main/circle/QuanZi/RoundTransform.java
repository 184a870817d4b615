/*
 * Copies a bitmap onto a new one of the same size with rounded corners, for Picasso to apply while
 * it loads an image.
 */
package com.qualevo.latte_ec.main.circle.QuanZi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the image's corners (a radius of 5dp) for the circle logos.
 */
public class RoundTransform implements Transformation {
    private final float radius;

    public RoundTransform(Context context) {
        // Measured in pixels: 5 times the screen density, which gives 15 on a density-3.0 screen.
        radius = context.getResources().getDisplayMetrics().density * 5;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // getConfig can return null, and the copy then falls back to ARGB_8888, which keeps an
        // alpha channel for the cut-away corners.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Picasso requires the source to be recycled when a different bitmap is returned, so the
        // source must not be used after this.
        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        // The key carries the radius, such as "round15.0", so results made for different densities
        // are cached apart.
        return "round" + radius;
    }
}
