/*
 * Pairs a tab's icon text and title. It declares no equals or hashCode, so two beans with the same
 * text are still different map keys.
 */
package com.qualevo.latte_core.bottom;

/**
 * A bottom bar tab: its icon text and its title.
 */
public final class BottomTabBean {

    private final CharSequence ICON;
    private final CharSequence TITLE;

    public BottomTabBean(CharSequence icon, CharSequence title) {
        this.ICON = icon;
        this.TITLE = title;
    }

    public CharSequence getIcon() {
        return ICON;
    }

    public CharSequence getTitle() {
        return TITLE;
    }
}
