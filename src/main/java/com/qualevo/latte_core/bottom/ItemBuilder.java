/*
 * Fills one map through chained addItem calls. build() hands out that same map, not a copy, so a
 * later addItem call still changes it.
 */
package com.qualevo.latte_core.bottom;

import java.util.LinkedHashMap;

/**
 * Collects the bottom tabs with their delegates, in the order they are added.
 */
public final class ItemBuilder {

    private final LinkedHashMap<BottomTabBean, BottomItemDelegate> ITEMS = new LinkedHashMap<>();

    public static ItemBuilder builder() {
        return new ItemBuilder();
    }

    public final ItemBuilder addItem(BottomTabBean bean, BottomItemDelegate delegate) {
        // Adding the same bean again replaces its delegate but keeps the bean's first position.
        ITEMS.put(bean, delegate);
        return this;
    }

    public final LinkedHashMap<BottomTabBean, BottomItemDelegate> build() {
        return ITEMS;
    }
}
