/*
 * Subclasses TagFlowLayout without adding behaviour. The three constructors pass straight through,
 * so selection, layout and adapter handling all come from the library class.
 */
package com.qualevo.latte_ec.mall;

import android.content.Context;
import android.util.AttributeSet;

import com.zhy.view.flowlayout.TagFlowLayout;

/**
 * The brand chips of the goods-list filter panel: a tag flow layout in which any number of chips
 * can be selected; the panel reads them with getSelectedList and clears them through its
 * ScreenTagAdapter.
 */
public class ScreenTagFlowLayout extends TagFlowLayout {

    public ScreenTagFlowLayout(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls the two-argument constructor, which passes on the XML attributes.
     */
    public ScreenTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenTagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
