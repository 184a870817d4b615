/*
 * Builds the bottom-bar screen's tab list through ItemBuilder, pairing each tab's icon key and
 * label with the page it shows. It also sets the tab selected at start and the colour of the
 * selected tab. The LinkedHashMap keeps insertion order, and that order is the order of the tabs
 * on the bar, so setIndexDelegate's index counts addItem calls.
 */
package com.qualevo.latte_ec.main;

import android.graphics.Color;
import android.os.Bundle;

import com.qualevo.latte_core.bottom.BottomItemDelegate;
import com.qualevo.latte_core.bottom.BottomTabBean;
import com.qualevo.latte_core.bottom.ItemBuilder;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_ec.TestDelegate;
import com.qualevo.latte_ec.main.circle.NewCircleDelegate;
import com.qualevo.latte_ec.main.index.IndexDelegate;
import com.qualevo.latte_ec.main.mine.MineDelegate;
import com.qualevo.latte_ec.mall.MallMainFragment;

import java.util.LinkedHashMap;

/**
 * The main screen's five tabs, in the order of the bottom bar: home, circle, the centre publish
 * button (whose tab, the web shell, is never shown), mall and mine.
 */
public class EcBottomDelegate extends BaseBottomDelegate {

    @Override
    public LinkedHashMap<BottomTabBean, BottomItemDelegate> setItems(ItemBuilder builder) {
        // The web shell tab opens the pages that the others ask for; its own page is the user centre.
        final TestDelegate web = new TestDelegate();
        // The page address goes in the "url" argument, built on APihost.WebHost.
        final Bundle args = new Bundle();
        args.putString("url", APihost.WebHost + "personal/mycenter.html");
        web.setArguments(args);
        // Reordering these calls moves the tabs and changes what index 0 in setIndexDelegate
        // means.
        return builder
                .addItem(new BottomTabBean("{fa-home}", "首页"), new IndexDelegate())
                .addItem(new BottomTabBean("{fa-users}", "圈子"), new NewCircleDelegate())
                .addItem(new BottomTabBean("{fa-plus}", "发布"), web)
                .addItem(new BottomTabBean("{fa-shopping-cart}", "商城"), new MallMainFragment())
                .addItem(new BottomTabBean("{fa-user}", "我的"), new MineDelegate())
                .build();
    }

    @Override
    public int setIndexDelegate() {
        // Index 0 is the first tab added, the home page.
        return 0;
    }

    @Override
    public int setClickColor() {
        // Parsed on each call; Color.parseColor throws IllegalArgumentException for a string it
        // cannot read.
        return Color.parseColor("#FF7A00");
    }
}
