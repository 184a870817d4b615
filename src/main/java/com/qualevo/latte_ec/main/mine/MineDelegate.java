/*
 * Binds the tab's header and five row listeners, and fills the header from SPUtils at bind time
 * and whenever the tab becomes visible again. Each row tap creates a new mine screen and starts it
 * through the parent delegate. The back key is forwarded to onKey when the running instance also
 * implements View.OnKeyListener; otherwise it is reported as not handled.
 */
package com.qualevo.latte_ec.main.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevo.latte_core.bottom.BottomItemDelegate;
import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.view.CircleTransform;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.main.mine.collection.MineCollectionFragment;
import com.qualevo.latte_ec.main.mine.order.MineOrderListDelegate;
import com.squareup.picasso.Picasso;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * 我的: the mine tab. A header with the user's name and head image, and rows that open the mine
 * screens over the whole main screen. The mine screens extend this class; each binds its own
 * layout, so nothing of the tab's view reaches them.
 */
public class MineDelegate extends BottomItemDelegate {

    /**
     * Both header views stay null in the subclasses, and setUserInfo relies on that.
     */
    private ImageView mine_head_img;
    private TextView mine_username;

    @Override
    public Object setLayout() {
        return R.layout.delegate_mine;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        mine_head_img = rootview.findViewById(R.id.mine_head_img);
        mine_username = rootview.findViewById(R.id.mine_username);
        // All five rows share one listener that branches on the view id.
        rootview.findViewById(R.id.mine_order_rl).setOnClickListener(mOnRowClick);
        rootview.findViewById(R.id.mine_coupon_rl).setOnClickListener(mOnRowClick);
        rootview.findViewById(R.id.mine_post_rl).setOnClickListener(mOnRowClick);
        rootview.findViewById(R.id.mine_collection_rl).setOnClickListener(mOnRowClick);
        rootview.findViewById(R.id.mine_fans_rl).setOnClickListener(mOnRowClick);
        // Fills the header once at bind; onHiddenChanged refreshes it later.
        setUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The tab is made before sign-in, so the header is read again each time it shows.
        if (!hidden) {
            setUserInfo();
        }
    }

    private void setUserInfo() {
        // Only the tab's own view has the header; the mine screens extending this class have not.
        if (mine_username == null) {
            return;
        }
        // The cast assumes "username" was stored as a String; with nothing stored, the default ""
        // leaves the name empty.
        mine_username.setText((String) SPUtils.get(getContext(), "username", ""));
        String imagehead = (String) SPUtils.get(getContext(), "imagehead", "");
        // isEmpty covers both null and "", so a missing URL never reaches Picasso.
        if (TextUtils.isEmpty(imagehead)) {
            mine_head_img.setImageResource(R.mipmap.imagehead);
        } else {
            // The default head shows while loading and again if loading fails; a loaded image goes
            // through CircleTransform before it is set.
            Picasso.with(getContext())
                    .load(imagehead)
                    .placeholder(R.mipmap.imagehead)
                    .error(R.mipmap.imagehead)
                    .transform(new CircleTransform())
                    .into(mine_head_img);
        }
    }

    // A listener of its own rather than an onClick member, which the mine screens would inherit.
    private final View.OnClickListener mOnRowClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An id outside the five rows falls through every branch and does nothing.
            int id = v.getId();
            if (id == R.id.mine_order_rl) {
                startFromBottom(new MineOrderListDelegate());
            } else if (id == R.id.mine_coupon_rl) {
                startFromBottom(new MineCouponFragment());
            } else if (id == R.id.mine_post_rl) {
                startFromBottom(new MinePostFragment());
            } else if (id == R.id.mine_collection_rl) {
                startFromBottom(new MineCollectionFragment());
            } else if (id == R.id.mine_fans_rl) {
                startFromBottom(new MineFansFragment());
            }
        }
    };

    // Started from the bottom delegate, so the screen covers the tabs and the bottom bar.
    private void startFromBottom(ISupportFragment fragment) {
        ((LatteDelegate) getParentFragment()).start(fragment);
    }

    /**
     * Returning true marks back as handled; false leaves it to the framework's default handling.
     */
    @Override
    public boolean onBackPressedSupport() {
        // A mine screen extending this class handles back in its own onKey (it pops).
        if (this instanceof View.OnKeyListener) {
            // A synthetic ACTION_DOWN back event gives onKey the same arguments a real key press
            // would.
            return ((View.OnKeyListener) this).onKey(getView(), KeyEvent.KEYCODE_BACK,
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        return false;
    }
}
