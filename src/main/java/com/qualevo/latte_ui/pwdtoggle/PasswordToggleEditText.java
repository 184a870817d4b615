/*
 * Adds a drawn eye as the end compound drawable and watches touch releases. A release over the eye
 * flips mVisible, switches the transformation method and redraws the eye. The eye is a small
 * custom Drawable, so no image resource is needed.
 */
package com.qualevo.latte_ui.pwdtoggle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

/**
 * A password field with an eye at its right end. The text starts hidden; a tap on the eye shows
 * it, another tap hides it again. The eye is crossed out while the text is hidden.
 */
public class PasswordToggleEditText extends AppCompatEditText {

    private EyeDrawable mEye;
    /**
     * Whether the text is shown in clear. It starts false, matching the password transformation
     * set in init.
     */
    private boolean mVisible = false;

    public PasswordToggleEditText(Context context) {
        super(context);
        init();
    }

    public PasswordToggleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordToggleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The eye is 20dp in pixels; for example, 60 px at density 3.0.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        // The eye is drawn in the hint colour, so it matches the field's hint text.
        mEye = new EyeDrawable(size, getCurrentHintTextColor());
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Any start, top and bottom drawables from XML are kept; only the end slot is replaced.
        setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], mEye, drawables[3]);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is tested. Earlier events of the same gesture still pass to the EditText.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The tap area starts where the drawable begins, just inside the right padding, and
            // reaches the view's right edge. Taps elsewhere fall through to normal editing.
            int eyeLeft = getWidth() - getPaddingRight() - mEye.getIntrinsicWidth();
            if (event.getX() >= eyeLeft && event.getX() <= getWidth()) {
                toggle();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void toggle() {
        mVisible = !mVisible;
        // The cursor position is saved before the switch and put back afterwards, so it stays
        // where the user left it.
        int selection = getSelectionEnd();
        setTransformationMethod(mVisible
                ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // getSelectionEnd returns -1 when there is no selection, in which case nothing is
        // restored.
        if (selection >= 0) {
            setSelection(selection);
        }
        mEye.setCrossed(!mVisible);
    }

    /**
     * An eye outline with a pupil, crossed out by a diagonal line when crossed is set.
     */
    private static class EyeDrawable extends Drawable {

        private final int mSize;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Starts crossed, matching the hidden text at creation.
         */
        private boolean mCrossed = true;

        EyeDrawable(int size, int color) {
            mSize = size;
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.STROKE);
            // The stroke is a twelfth of the size, at least 1 px; for example, 60 px gives 5 px.
            mPaint.setStrokeWidth(Math.max(1f, size / 12f));
        }

        void setCrossed(boolean crossed) {
            mCrossed = crossed;
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float w = b.width();
            float h = b.height();
            // The outline spans 90% of the width and the middle half of the height. For example,
            // bounds of 60 by 60 at the origin give an oval from (3, 15) to (57, 45).
            RectF eye = new RectF(b.left + w * 0.05f, b.top + h * 0.25f, b.right - w * 0.05f, b.bottom - h * 0.25f);
            canvas.drawOval(eye, mPaint);
            // The pupil is centred in the bounds, with a radius of 15% of the height.
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), h * 0.15f, mPaint);
            if (mCrossed) {
                // The slash runs from lower left to upper right, inset 15% on each side.
                canvas.drawLine(b.left + w * 0.15f, b.bottom - h * 0.15f, b.right - w * 0.15f, b.top + h * 0.15f, mPaint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and the colour filter go to the single paint used for every stroke.
            mPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Only the strokes are painted and the rest of the bounds stays see-through, hence
            // TRANSLUCENT.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
