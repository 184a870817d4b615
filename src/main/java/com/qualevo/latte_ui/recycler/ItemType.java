/*
 * Integer codes one through six that tag recycler rows by layout kind, such as text, image or
 * banner.
 */
package com.qualevo.latte_ui.recycler;

public class ItemType {
    public static final int TEXT = 1;
    public static final int IMAGE = 2;
    public static final int TEXT_IMAGE = 3;
    public static final int BANNER = 4;
    public static final int VERTICAL_MENU_LIST = 5;
    public static final int SINGLE_BIG_IMAGE = 6;
}
