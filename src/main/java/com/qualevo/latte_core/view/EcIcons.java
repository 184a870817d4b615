package com.qualevo.latte_core.view;

import com.joanzapata.iconify.Icon;

/**
 * Glyphs of the app's own icon font (iconfont.ttf). In layouts they are written as
 * {icon-scan} and {icon-ali-pay}.
 */
public enum EcIcons implements Icon {
    icon_scan('\ue606'),
    icon_ali_pay('\ue67c');

    private final char character;

    EcIcons(char character) {
        this.character = character;
    }

    @Override
    public String key() {
        return name().replace('_', '-');
    }

    @Override
    public char character() {
        return character;
    }
}
