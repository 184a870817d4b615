/*
 * Reaches the private tab strip through its field name and converts the dip margins to pixels. It
 * then gives every tab an equal width with those margins, so the indicator comes out shorter.
 */
package com.qualevo.latte_core.utils;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

/**
 * Shortens the TabLayout indicator by giving every tab view a left and right margin. The tab
 * views sit in the TabLayout's private tab strip, which is reached by reflection. Call it after
 * the tabs are laid out (callers post it).
 */
public class TablayoutUtil {

    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        LinearLayout tabStrip;
        try {
            Field field = TabLayout.class.getDeclaredField("slidingTabIndicator");
            field.setAccessible(true);
            tabStrip = (LinearLayout) field.get(tabs);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // Only these two reflection exceptions are caught; a missing field leaves the tabs
            // unchanged.
            e.printStackTrace();
            return;
        }

        // The cast truncates: 10 dip at density 2.75 is 27.5 pixels, which becomes 27.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip,
                Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip,
                Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
