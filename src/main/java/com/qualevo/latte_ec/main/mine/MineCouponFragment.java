/*
 * Shows the user's two voucher balances and links to their rules and transaction records. On bind
 * it finds its views, fires one GET for the account's coupon accounts with the stored phone and
 * user id, then wires the buttons. The request's success callback fills the shared couponBean and
 * the two balance fields before setVoucher writes them to the screen. The record buttons later
 * read couponBean to find which account id to pass on, so they rely on that response having
 * arrived; before it, they send an empty account number. The back arrow and the back key both pop
 * the screen.
 */
package com.qualevo.latte_ec.main.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.mall.CouponBean;

/**
 * 我的优惠券
 */

public class MineCouponFragment extends MineDelegate implements View.OnKeyListener {

    /**
     * The b views (bprice, brecord) are tied to account type 3 and the c views (cprice, crecord)
     * to type 2, as the response handler and the click listener below pair them.
     */
    private TextView mine_coupon_bprice, mine_coupon_cprice, mine_coupon_brecord, mine_coupon_crecord, mine_coupon_rules,
            mine_coupon_bname, mine_coupon_bnumber, mine_coupon_cname, mine_coupon_cnumber;
    private RelativeLayout mine_coupon_back_rl1;
    /**
     * Balances start at 0, so when the list has entries but none of a given type, that type shows
     * 0.
     */
    private int BVoucher = 0;
    private int CVoucher = 0;
    private String accountNo;
    /**
     * Last successful coupon response; it is null until the request succeeds, and the record
     * buttons read it.
     */
    private CouponBean couponBean;

    @Override
    public Object setLayout() {
        return R.layout.mine_coupon_layout;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // Views must be found before the request starts, since its success callback writes into
        // them through setVoucher.
        initViews(rootview);
        setCouPonData();
        initLsn();
    }

    private void initViews(View view) {
        mine_coupon_bprice = view.findViewById(R.id.mine_coupon_bprice);
        mine_coupon_back_rl1 = view.findViewById(R.id.mine_coupon_back_rl1);
        mine_coupon_rules = view.findViewById(R.id.mine_coupon_rules);
        mine_coupon_bname = view.findViewById(R.id.mine_coupon_bname);
        mine_coupon_bnumber = view.findViewById(R.id.mine_coupon_bnumber);
        mine_coupon_brecord = view.findViewById(R.id.mine_coupon_brecord);
        mine_coupon_cprice = view.findViewById(R.id.mine_coupon_cprice);
        mine_coupon_cname = view.findViewById(R.id.mine_coupon_cname);
        mine_coupon_cnumber = view.findViewById(R.id.mine_coupon_cnumber);
        mine_coupon_crecord = view.findViewById(R.id.mine_coupon_crecord);
        mine_coupon_rules.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        start(new CouponRule());
                    }
                }
        );
    }

    private void setCouPonData() {
        // Sends the stored phone and user id, which default to empty strings when not saved, and
        // registers only a success callback, so nothing here handles a failed request.
        RestClient.builder()
                .url(APihost.MALL_COUPON)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("channel", "android")
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("version", APihost.CIRCLE_VERSION)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("response", response);
                        JSONObject object = JSON.parseObject(response);
                        boolean success = object.getBoolean("success");
                        String errorMessage = object.getString("errorMessage");
                        // With success false the server's errorMessage is shown as a short toast
                        // and the balances are left as they were.
                        if (success) {
                            couponBean = JSONObject.parseObject(response, CouponBean.class);
                            if (couponBean.getResult() != null && couponBean.getResult().size() > 0) {
                                couponBean.getResult().get(0).getId();
                                if (couponBean != null && couponBean.getResult() != null && couponBean.getResult().size() > 0) {
                                    // Each entry's accountType picks the balance it fills, and a
                                    // later entry of the same type overwrites an earlier one; for
                                    // example, type 2 entries with 5 then 8 leave CVoucher at 8,
                                    // and other types are ignored.
                                    for (int i = 0; i < couponBean.getResult().size(); i++) {
                                        if (couponBean.getResult().get(i).getAccountType() == 2) {
                                            CVoucher = couponBean.getResult().get(i).getAvailableAmount();
                                        } else if (couponBean.getResult().get(i).getAccountType() == 3) {
                                            BVoucher = couponBean.getResult().get(i).getAvailableAmount();
                                        }
                                    }
                                    setVoucher();
                                }
                            }
                        } else {
                            ToastUtils.showShort(getContext(), errorMessage);
                        }
                    }
                })
                .build()
                .get();
    }

    private void setVoucher() {
        // Appending an empty string turns the int into its decimal text, so 25 becomes "25".
        mine_coupon_bprice.setText(BVoucher + "");
        mine_coupon_cprice.setText(CVoucher + "");
    }

    private void initLsn() {
        // All three buttons share one listener class that branches on the clicked view's id.
        mine_coupon_back_rl1.setOnClickListener(new onClickLsn());
        mine_coupon_brecord.setOnClickListener(new onClickLsn());
        mine_coupon_crecord.setOnClickListener(new onClickLsn());
    }

    class onClickLsn implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();

            if (id == R.id.mine_coupon_back_rl1) {
                pop();
            } else if (id == R.id.mine_coupon_brecord) {
                // accountNo is a field. It takes the id of the last type-3 entry, and it is an
                // empty string when none matches or no coupon data has loaded.
                if (couponBean != null && couponBean.getResult() != null) {
                    accountNo = "";
                    for (int j = 0; j < couponBean.getResult().size(); j++) {
                        if (couponBean.getResult().get(j).getAccountType() == 3) {
                            accountNo = couponBean.getResult().get(j).getId();
                        }
                    }
                } else {
                    accountNo = "";
                }

                // The record screen receives the coupon type and account id as arguments, here
                // couponType 3 and the id found above.
                MineRecordFragment mineRecordFragment = new MineRecordFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("couponType", 3);
                arguments.putString("accountNo", accountNo);
                mineRecordFragment.setArguments(arguments);
                start(mineRecordFragment);
            } else if (id == R.id.mine_coupon_crecord) {
                // Same lookup as the type 3 branch but for type 2 entries, so accountNo holds the
                // last type 2 id or an empty string.
                if (couponBean != null && couponBean.getResult() != null) {
                    accountNo = "";
                    for (int j = 0; j < couponBean.getResult().size(); j++) {
                        if (couponBean.getResult().get(j).getAccountType() == 2) {
                            accountNo = couponBean.getResult().get(j).getId();
                        }
                    }
                } else {
                    accountNo = "";
                }

                MineRecordFragment mineRecordFragment = new MineRecordFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("couponType", 2);
                arguments.putString("accountNo", accountNo);
                mineRecordFragment.setArguments(arguments);
                start(mineRecordFragment);
            }
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only the key-down half of a back press pops; returning true consumes it, while every
        // other key is passed on by returning false.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            pop();
            return true;
        }
        return false;
    }
}
