/*
 * Builds its whole row in code, with no layout resource. mAmount is the single source of truth:
 * show renders it into the field and button states, and change additionally notifies the listener.
 * The TextWatcher path shares mUpdating with show, so the view's own writes to the field are not
 * parsed again as user input.
 */
package com.qualevo.latte_ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A quantity picker: a minus button, a number field and a plus button in a bordered row. The
 * amount stays between the minimum and the maximum. Button taps and edits of the field report
 * the new amount to the OnAmountChangeListener; setCurrentNum does not.
 */
public class AmountView extends LinearLayout implements View.OnClickListener, TextWatcher {

    /**
     * setCurrentNum stores any value as given. Only the bound setters, button taps and typed input
     * clamp the amount.
     */
    private int mAmount = 1;
    private int mMin = 1;
    private int mMax = Integer.MAX_VALUE;
    /**
     * True while show writes the field, so afterTextChanged ignores that write instead of treating
     * it as typing and re-entering change.
     */
    private boolean mUpdating = false;
    private OnAmountChangeListener mListener;

    private final TextView mMinus;
    private final EditText mCount;
    private final TextView mPlus;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A floor of one pixel keeps the border and dividers visible where 1dp truncates to 0. For
        // example, at density 0.75, dp(1) gives 0 and line becomes 1.
        int line = Math.max(1, dp(1));
        GradientDrawable border = new GradientDrawable();
        border.setStroke(line, Color.parseColor("#DDDDDD"));
        border.setCornerRadius(dp(2));
        setBackground(border);
        // Padding by the stroke width keeps the children inside the border line instead of drawing
        // over it.
        setPadding(line, line, line, line);

        mMinus = button("-");
        mCount = new EditText(context);
        mCount.setBackground(null);
        mCount.setPadding(0, 0, 0, 0);
        mCount.setGravity(Gravity.CENTER);
        mCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mCount.setTextColor(Color.parseColor("#333333"));
        mCount.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCount.setSingleLine(true);
        mPlus = button("+");

        // The children go in this order: minus, divider, field, divider, plus. Each divider is one
        // stroke wide and as tall as the row.
        addView(mMinus, new LayoutParams(dp(28), dp(26)));
        addView(divider(), new LayoutParams(line, LayoutParams.MATCH_PARENT));
        addView(mCount, new LayoutParams(dp(40), dp(26)));
        addView(divider(), new LayoutParams(line, LayoutParams.MATCH_PARENT));
        addView(mPlus, new LayoutParams(dp(28), dp(26)));

        mMinus.setOnClickListener(this);
        mPlus.setOnClickListener(this);
        // The watcher is attached before show, so the first setText reaches afterTextChanged,
        // which returns at once because mUpdating is set.
        mCount.addTextChangedListener(this);
        show();
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates. For example, 28dp at density 2.0 gives 56 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private TextView button(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(Color.parseColor("#333333"));
        return button;
    }

    private View divider() {
        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#DDDDDD"));
        return view;
    }

    public void setCurrentNum(int amount) {
        mAmount = amount;
        show();
    }

    /**
     * A maximum below the current amount pulls the amount down, without notifying the listener.
     */
    public void setMaxValue(int max) {
        mMax = max;
        if (mAmount > mMax) {
            mAmount = mMax;
        }
        show();
    }

    /**
     * A minimum above the current amount raises the amount, again without notifying the listener.
     */
    public void setMinDefaultNum(int min) {
        mMin = min;
        if (mAmount < mMin) {
            mAmount = mMin;
        }
        show();
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        mListener = listener;
    }

    private void show() {
        mUpdating = true;
        mCount.setText(String.valueOf(mAmount));
        // Moves the cursor to the end so that further typing appends digits.
        mCount.setSelection(mCount.getText().length());
        mUpdating = false;
        // The buttons are disabled at the bounds, and onClick also checks the bounds itself.
        mMinus.setEnabled(mAmount > mMin);
        mPlus.setEnabled(mAmount < mMax);
        mMinus.setTextColor(mAmount > mMin ? Color.parseColor("#333333") : Color.parseColor("#CCCCCC"));
        mPlus.setTextColor(mAmount < mMax ? Color.parseColor("#333333") : Color.parseColor("#CCCCCC"));
    }

    /**
     * The only path that notifies the listener; both button taps and accepted edits use it.
     */
    private void change(int amount) {
        mAmount = amount;
        show();
        if (mListener != null) {
            mListener.onAmountChange(this, mAmount);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mMinus && mAmount > mMin) {
            change(mAmount - 1);
        } else if (v == mPlus && mAmount < mMax) {
            change(mAmount + 1);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * An emptied field waits for input. A typed number is clamped into the range; a number too
     * long for an int counts as the maximum.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mUpdating || s.length() == 0) {
            return;
        }
        long typed;
        try {
            // Parsed as a long so that values past the int range still clamp correctly. For
            // example, typing 3000000000 with a maximum of 99 gives 99.
            typed = Long.parseLong(s.toString());
        } catch (NumberFormatException e) {
            typed = mMax;
        }
        // Clamped into min..max before narrowing, so the int cast never overflows.
        int amount = (int) Math.max(mMin, Math.min(mMax, typed));
        // Example with min 1, max 10 and amount 10: typing 25 clamps to 10, which equals the
        // amount, so nobody is notified. Because 10 differs from 25, show rewrites the field to
        // 10.
        if (amount != mAmount) {
            change(amount);
        } else if (amount != typed) {
            show();
        }
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
