/*
 * Implements Iconify's IconFontDescriptor: ttfFileName names the asset Iconify loads for this
 * module, and characters lists the icons it resolves, which here is an empty array.
 */
package com.qualevo.latte_core.view;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

/**
 * Registers the app's own icon font with Iconify (through Latte.withIcon). No layout uses one of
 * its icons, so it names none and its font file is never read.
 */
public class FontEcModule implements IconFontDescriptor {

    @Override
    public String ttfFileName() {
        return "iconfont.ttf";
    }

    @Override
    public Icon[] characters() {
        return new Icon[0];
    }
}
