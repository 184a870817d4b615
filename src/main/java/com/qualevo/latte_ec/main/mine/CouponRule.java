/*
 * Shows the coupon rules screen from its own layout, and its only behaviour is that tapping the
 * back row pops this screen off the fragment stack.
 */
package com.qualevo.latte_ec.main.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_ec.R;

public class CouponRule extends LatteDelegate {

    private RelativeLayout address_back_rl;

    @Override
    public Object setLayout() {
        return R.layout.delegate_couponrule;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        address_back_rl=rootview.findViewById(R.id.address_back_rl);
        // pop() returns to whichever screen started this one; in this code that is the coupon
        // screen's rules link.
        address_back_rl.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pop();
                    }
                }
        );
    }
}
