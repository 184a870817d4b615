// Stand-in for SmartRefreshLayout 1.x header module: the water-drop header (a drop on the primary colour).
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class WaterDropHeader extends View implements RefreshHeader {

    private final Paint mDropPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mDropPath = new Path();

    public WaterDropHeader(Context context) {
        this(context, null);
    }

    public WaterDropHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDropPaint.setColor(Color.GRAY);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            mDropPaint.setColor(colors[1]);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (60 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws the same fixed shape on every frame, sized only by the view height; the library's
        // header instead stretches its drop as the pull grows and animates while refreshing.
        super.onDraw(canvas);
        // A round drop whose tail points up, centred in the header.
        float r = getHeight() / 6f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f + r / 2;
        mDropPath.reset();
        mDropPath.moveTo(cx, cy - 2.5f * r);
        mDropPath.lineTo(cx + r, cy);
        mDropPath.lineTo(cx - r, cy);
        mDropPath.close();
        canvas.drawPath(mDropPath, mDropPaint);
        canvas.drawCircle(cx, cy, r, mDropPaint);
    }
}
