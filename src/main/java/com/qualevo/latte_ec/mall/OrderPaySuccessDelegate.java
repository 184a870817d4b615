/*
 * On binding, reads the order id and the chosen payment method from the arguments and sends a PUT
 * for that order. The response fills the amount and method labels and stores the status and pay
 * type for later use. The order detail button passes those stored values on, so before the
 * response arrives they are still 0. The go-home button finds the main screen and its mall tab by
 * their class-name tags and returns to them. Request errors and failures are only logged.
 */
package com.qualevo.latte_ec.mall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.IError;
import com.qualevo.latte_core.net.callback.IFailure;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.main.EcBottomDelegate;
import com.qualevo.latte_ec.main.mine.order.OrderDetailBean;
import com.qualevo.latte_ec.main.mine.order.OrderDetailDelegate;

/**
 * Shows the amount and payment method of a paid order and links back to the main screen's mall
 * tab or to the order detail.
 */
public class OrderPaySuccessDelegate extends LatteDelegate implements View.OnClickListener, View.OnKeyListener {
    private TextView tv_gohome,go_order_details,tv_tickettype,tv_price;
    /**
     * Set from the arguments; when the order's pay type is 2, "1" and "2" choose the method label,
     * and the default "" matches neither.
     */
    private String selectPaytype;
    /**
     * Order status from the response, passed to the detail screen as orderType.
     */
    private int ordertype;
    private int payType;
    private String orderId;
    private RelativeLayout submit_back_rl;

    @Override
    public Object setLayout() {
        return R.layout.delegate_order_paysuccess;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        orderId = getArguments().getString("orderId", "");
        selectPaytype = getArguments().getString("selectPaytype", "");
        LatteLogger.i("response",orderId);
        tv_gohome = rootview.findViewById(R.id.tv_gohome);
        go_order_details = rootview.findViewById(R.id.go_order_details);
        submit_back_rl = rootview.findViewById(R.id.submit_back_rl);
        tv_tickettype = rootview.findViewById(R.id.tv_tickettype);
        tv_price = rootview.findViewById(R.id.tv_price);
        submit_back_rl = rootview.findViewById(R.id.submit_back_rl);
        submit_back_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });

        tv_gohome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back to the main screen (Fragmentation tags it with its class name) on its mall tab.
                EcBottomDelegate main = (EcBottomDelegate) getFragmentManager().findFragmentByTag(EcBottomDelegate.class.getName());
                // Both lookups are cast with no null check, so they assume the main screen and its
                // mall tab have already been added.
                MallMainFragment mall = (MallMainFragment) main.getChildFragmentManager().findFragmentByTag(MallMainFragment.class.getName());
                if (mall.isHidden()) {
                    main.setSelectCurrent(3);
                } else {
                    // Already the current tab, which nothing reloads: it shows the amounts from before the payment.
                    mall.onHiddenChanged(false);
                }
                // SINGLETASK reuses the main screen already on the stack and closes the pages
                // above it, instead of pushing a new instance.
                start(main,SINGLETASK);
            }
        });

        go_order_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderDetailDelegate delegate=new OrderDetailDelegate();
                Bundle bundle=new Bundle();
                bundle.putInt("orderType",ordertype);
                bundle.putString("orderId",orderId);
                bundle.putInt("payType",payType);
                delegate.setArguments(bundle);
                // startWithPop replaces this page with the detail page, so going back from the
                // detail does not return here.
                startWithPop(delegate);
            }
        });

        RestClient.builder()
                .url( APihost.MALL_ORDER + "/" + orderId)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("channel", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("orderNo", orderId + "")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("response",response);
                        OrderDetailBean bean = JSON.parseObject(response, OrderDetailBean.class);
                        // A false success flag leaves both labels as the layout set them, and
                        // ordertype and payType stay 0.
                        if(bean.isSuccess()){
                            ordertype=bean.getResult().getStatus();
                            payType=bean.getResult().getPayType();
                            //判断支付类型
                            if(bean.getResult().getPayType()==3){
                                tv_price.setText(bean.getResult().getTotalAmount()+" B券");
                                tv_tickettype.setText("B券兑换");
                            }else if(bean.getResult().getPayType()==2){
                                tv_price.setText("¥"+bean.getResult().getPayAmount());
                                if(selectPaytype.equals("1")){
                                    tv_tickettype.setText("微信支付");
                                }else if(selectPaytype.equals("2")){
                                    tv_tickettype.setText("余额支付");
                                }
                            }
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        LatteLogger.json("response",msg);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        LatteLogger.json("response","失败");
                    }
                })
        .build().put();


    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // A back key down event pops this page and is consumed; other events get the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            pop();
            return true;
        }
        return false;
    }
}
