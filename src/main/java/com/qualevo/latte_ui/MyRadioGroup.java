/*
 * Keeps one checked id per group. track walks each added child recursively and gives every
 * RadioButton an id and the shared listener. CheckedStateTracker then unchecks the previous button
 * whenever another becomes checked. mProtectFromCheckedChange marks the group's own unchecks so
 * the tracker ignores them.
 */
package com.qualevo.latte_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group on a LinearLayout that also takes the RadioButtons nested inside its child
 * layouts (a plain RadioGroup only sees its direct children). Checking one button unchecks the
 * others and reports the new id.
 */
public class MyRadioGroup extends LinearLayout {

    /**
     * Id of the checked button, or View.NO_ID when none is checked.
     */
    private int mCheckedId = View.NO_ID;
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private final CompoundButton.OnCheckedChangeListener mChildListener = new CheckedStateTracker();

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every addView overload, including inflation from XML, ends in this three-argument form,
        // so hooking it catches every child.
        super.addView(child, index, params);
        track(child);
    }

    /**
     * A nested layout is walked only at the moment it is added. Buttons put into it later are not
     * tracked.
     */
    private void track(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                // The group finds buttons by id when it unchecks them, so each button needs a
                // unique one.
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(mChildListener);
            // A button that is already checked when added becomes the current one and the earlier
            // one is unchecked, with no listener call. For example, adding checked buttons A and
            // then B leaves only B checked.
            if (button.isChecked()) {
                if (mCheckedId != View.NO_ID) {
                    setCheckedStateForView(mCheckedId, false);
                }
                mCheckedId = button.getId();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                track(group.getChildAt(i));
            }
        }
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches the whole subtree, so nested buttons are found too.
        View view = findViewById(viewId);
        if (view instanceof RadioButton) {
            mProtectFromCheckedChange = true;
            ((RadioButton) view).setChecked(checked);
            mProtectFromCheckedChange = false;
        }
    }

    private class CheckedStateTracker implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecks are ignored; only a button becoming checked changes the group's state.
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            int id = buttonView.getId();
            // When the same id is checked again, nothing is unchecked.
            if (mCheckedId != View.NO_ID && mCheckedId != id) {
                setCheckedStateForView(mCheckedId, false);
            }
            mCheckedId = id;
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, id);
            }
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }
}
