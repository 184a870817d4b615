package com.qualevo.latte_ec.main;

import android.graphics.Color;

import com.qualevo.latte_core.bottom.BottomItemDelegate;
import com.qualevo.latte_core.bottom.BottomTabBean;
import com.qualevo.latte_core.bottom.ItemBuilder;
import com.qualevo.latte_ec.TestDelegate;
import com.qualevo.latte_ec.main.circle.NewCircleDelegate;
import com.qualevo.latte_ec.main.index.IndexDelegate;
import com.qualevo.latte_ec.main.mine.MineDelegate;
import com.qualevo.latte_ec.mall.MallMainFragment;

import java.util.LinkedHashMap;

/**
 * The main screen's five tabs, in the order of the bottom bar: home, circle, the centre publish
 * button (whose tab is never shown), mall and mine.
 */
public class EcBottomDelegate extends BaseBottomDelegate {

    @Override
    public LinkedHashMap<BottomTabBean, BottomItemDelegate> setItems(ItemBuilder builder) {
        return builder
                .addItem(new BottomTabBean("{fa-home}", "Home"), new IndexDelegate())
                .addItem(new BottomTabBean("{fa-users}", "Circle"), new NewCircleDelegate())
                .addItem(new BottomTabBean("{fa-plus}", "Publish"), new TestDelegate())
                .addItem(new BottomTabBean("{fa-shopping-cart}", "Mall"), new MallMainFragment())
                .addItem(new BottomTabBean("{fa-user}", "Mine"), new MineDelegate())
                .build();
    }

    @Override
    public int setIndexDelegate() {
        return 0;
    }

    @Override
    public int setClickColor() {
        return Color.parseColor("#FF7A00");
    }
}
