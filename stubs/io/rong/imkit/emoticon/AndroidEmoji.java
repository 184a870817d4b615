// Stand-in for RongCloud IMKit's AndroidEmoji. The SDK swaps emoji characters for its own emoji
// images; this stand-in has no emoji images, so the system font draws them and the text is left
// as it is.
package io.rong.imkit.emoticon;

import android.text.Spannable;

public class AndroidEmoji {

    /**
     * Hands back the very object it is given with no spans added, where IMKit sets emoji image
     * spans on it.
     */
    public static Spannable ensure(Spannable text) {
        return text;
    }
}
