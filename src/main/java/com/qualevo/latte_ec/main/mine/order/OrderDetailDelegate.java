/*
 * Shows one order in a delegate screen. onBindView reads the orderType, orderId and payType
 * arguments, binds the views, lays out the panels for that status code, sends a PUT for the
 * order's details, wires the buttons, and builds the payment popup and the goods list. The success
 * handler of initDatas fills the labels, the adapter and the popup total. For status 1 it also
 * seeds mDay, mHour, mMin and mSecond, which a background thread ticks by posting to timeHandler,
 * so the decrement and redraw happen on the handler's thread. That handler writes to
 * tv_total_price_pop and mAdapter, which initPayPopWindow and initRecycler create after the
 * request is sent, so it relies on the reply arriving later. The buttons post a receipt
 * confirmation or a cancellation, send a pay request through the channel picked in the popup, or
 * dial customer service once the call permission is granted.
 */
package com.qualevo.latte_ec.main.mine.order;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevo.latte_core.app.ConfigKeys;
import com.qualevo.latte_core.app.Latte;
import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.IError;
import com.qualevo.latte_core.net.callback.IFailure;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.ui.loader.LatteLoader;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.mall.OrderPaySuccessDelegate;
import com.qualevo.latte_ec.mall.PayResultBean;
import com.qualevo.latte_ec.wechat.LatteWeChat;
import com.qualevo.latte_ui.MyRadioGroup;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.yanzhenjie.alertdialog.AlertDialog;

import java.util.List;

public class OrderDetailDelegate extends LatteDelegate implements View.OnClickListener, View.OnKeyListener {
    private RelativeLayout address_back_rl;

    private TextView tv_custom_service2;
    private TextView tv_custom_service1;
    private RelativeLayout rl_all;
    private RelativeLayout rl_nopay;
    private RelativeLayout rl_nosend;
    private RelativeLayout rl_noreceieve;
    private RelativeLayout rl_complete;
    private LinearLayout ll_wuliu;
    private RecyclerView recyclerView;
    private TextView order_detail_gopay;
    private TextView receieve_order;
    private TextView tv_order_total_price;
    private TextView tv_ordertype;
    private TextView tv_orderid;
    private TextView tv_orderprice;
    private TextView tv_paytime;
    private TextView tv_username;
    private TextView tv_telephont;
    private TextView tv_addressname;
    private TextView tv_total_price;
    private TextView tv_yingfu;
    private TextView ticket_c_price;
    private TextView wuliutype;
    private TextView wuliuid;
    private TextView tv_timing;
    private TextView cancel_order;
    private TextView tv_tvpaytype;
    private TextView tv_remark;
    private TextView cancel_order2;
    /**
     * Status code that picks the panels in initOrdertype: 0 and 9 are cancelled, 1 is awaiting
     * payment, 2 is paid, 3 is shipped and 99 is complete. onBindView replaces this default with
     * the orderType argument, which falls back to 0. The value also gates the countdown in
     * initDatas.
     */
    private int ordertype = 1;
    private String orderId;
    private PopupWindow payPopwindow;
    private TextView tv_total_price_pop;
    private LinearLayoutManager linearLayoutManager;
    private OrdersDetailsGoodslistsAdapter mAdapter;
    private List<OrderDetailBean.ResultBean.OrderItemDTOSBean> mDatas;
    /**
     * Window attributes of the host activity, dimmed to alpha 0.3 while the pay popup shows. The
     * popup's dismiss listener fetches them again and restores alpha 1.
     */
    private WindowManager.LayoutParams params;
    private TextView tv_custom_service3;
    private TextView tv_tickettype;
    /**
     * Courier name and tracking number from the last successful fetch. initOrdertype writes them
     * into the logistics row for statuses 3 and 99. They are still unset when it runs during
     * onBindView, so the fetch result later overwrites those views.
     */
    private String wuliuType;
    private String wuliuId;
    /**
     * Amount to pay as text, taken from getPayAmount and reused for four labels, including the
     * popup total.
     */
    private String yingfuprice;
    /**
     * Remaining time before an unpaid order closes, split into units. initDatas sets them from the
     * fetched order time and computeTime decrements them; both the worker loop and timeHandler
     * read them. All four at zero means the countdown is over.
     */
    private long mDay = 0;
    private long mHour = 0;
    private long mMin = 0;
    private long mSecond = 0;
    /**
     * Keeps the countdown loop going; timeHandler sets it false once the time reaches zero.
     * Nothing shown sets it back to true, so after that any later startRun creates a thread whose
     * loop exits at once.
     */
    private boolean isRun = true;
    /**
     * The worker that startRun started. A refetch while it runs only resets the fields it reads.
     */
    private Thread runThread;

    @Override
    public Object setLayout() {
        return R.layout.delegate_order_detail;
    }

    /**
     * Refetches the order on every visibility change, hiding as well as showing, since hidden is
     * not checked. Each call shows the loader and sends a new request; startRun's alive check
     * keeps a second countdown thread from starting.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        initDatas();
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // getArguments must be non-null. A missing orderType gives 0, the cancelled layout. A
        // missing payType gives an empty string, which matches neither "2" nor "3" in
        // initOrdertype, so tv_tvpaytype keeps its layout text.
        ordertype = getArguments().getInt("orderType", 0);
        orderId = getArguments().getString("orderId", "");
        selectPaytype = getArguments().getString("payType", "");
        // initViews must come first because every later step touches the bound view fields.
        initViews(rootview);
        initOrdertype();
        initDatas();
        initListener();
        initPayPopWindow();
        initRecycler();
    }

    private void initViews(View rootview) {
        // Binds each view field by id from the inflated layout. A field not bound here stays null,
        // and the first method that touches it throws a NullPointerException.
        address_back_rl = rootview.findViewById(R.id.address_back_rl);
        tv_timing = rootview.findViewById(R.id.tv_timing);
        order_detail_gopay = rootview.findViewById(R.id.order_detail_gopay);
        cancel_order = rootview.findViewById(R.id.cancel_order);
        rl_all = rootview.findViewById(R.id.rl_all);
        rl_nopay = rootview.findViewById(R.id.rl_nopay);
        rl_nosend = rootview.findViewById(R.id.rl_nosend);
        tv_ordertype = rootview.findViewById(R.id.tv_ordertype);
        rl_noreceieve = rootview.findViewById(R.id.rl_noreceieve);
        rl_complete = rootview.findViewById(R.id.rl_complete);
        ll_wuliu = rootview.findViewById(R.id.ll_wuliu);
        tv_order_total_price = rootview.findViewById(R.id.tv_order_total_price);
        recyclerView = rootview.findViewById(R.id.rv_orderdetail_goodslist);
        receieve_order = rootview.findViewById(R.id.receieve_order);
        cancel_order2 = rootview.findViewById(R.id.cancel_order2);
        tv_custom_service3 = rootview.findViewById(R.id.tv_custom_service3);
        tv_custom_service2 = rootview.findViewById(R.id.tv_custom_service2);
        tv_custom_service1 = rootview.findViewById(R.id.tv_custom_service1);
        tv_orderid = rootview.findViewById(R.id.tv_orderid);
        tv_orderprice = rootview.findViewById(R.id.tv_orderprice);
        tv_timing = rootview.findViewById(R.id.tv_timing);
        tv_paytime = rootview.findViewById(R.id.tv_paytime);
        tv_username = rootview.findViewById(R.id.tv_username);
        tv_telephont = rootview.findViewById(R.id.tv_telephont);
        tv_addressname = rootview.findViewById(R.id.tv_addressname);
        tv_total_price = rootview.findViewById(R.id.tv_total_price);
        ticket_c_price = rootview.findViewById(R.id.ticket_c_price);
        tv_yingfu = rootview.findViewById(R.id.tv_yingfu);
        tv_tvpaytype = rootview.findViewById(R.id.tv_tvpaytype);
        tv_tickettype = rootview.findViewById(R.id.tv_tickettype);
        wuliutype = rootview.findViewById(R.id.wuliutype);
        wuliuid = rootview.findViewById(R.id.wuliuid);
        tv_remark = rootview.findViewById(R.id.tv_remark);
    }

    private void initListener() {
        // Routes eight clickable views to this delegate's onClick, which tells them apart by view
        // id.
        address_back_rl.setOnClickListener(this);
        tv_custom_service2.setOnClickListener(this);
        tv_custom_service1.setOnClickListener(this);
        order_detail_gopay.setOnClickListener(this);
        cancel_order.setOnClickListener(this);
        receieve_order.setOnClickListener(this);
        cancel_order2.setOnClickListener(this);
        tv_custom_service3.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Four ids, cancel_order2 and the three customer service views, lead to the same dial
        // prompt. The others confirm receipt, cancel the order, go back or open the pay popup.
        int id = v.getId();
        if (id == R.id.cancel_order2) {
            requestPhonePermission();
        } else if (id == R.id.receieve_order) {
            AlertDialog.build(getContext())
                    .setMessage("确认收货？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Posts the confirmation with the phone and userId stored in SPUtils,
                            // which are empty when absent, and sends the order under the key
                            // orderNo.
                            RestClient.builder()
                                    .url(APihost.MALL_ORDER_RECEIEVE)
                                    .params("mobile", SPUtils.get(getContext(), "phone", ""))
                                    .params("channel", "android")
                                    .params("version", APihost.CIRCLE_VERSION)
                                    .params("userNo", SPUtils.get(getContext(), "userId", ""))
                                    .params("orderNo", orderId)
                                    .success(new ISuccess() {
                                        @Override
                                        public void onSuccess(String response) {
                                            LatteLogger.json("response", response);
                                            JSONObject jsonObject = JSON.parseObject(response);
                                            // When success is false the screen stays as it was and
                                            // no message is shown; the error and failure paths
                                            // below only log.
                                            boolean success = jsonObject.getBoolean("success");
                                            if (success) {
                                                ToastUtils.showLong(getContext(), "确认成功");
                                                // Switches the layout locally to the completed
                                                // state, the same panels status 99 shows, without
                                                // refetching. ordertype itself is not changed.
                                                tv_ordertype.setText("交易成功");
                                                ll_wuliu.setVisibility(View.GONE);
                                                rl_nopay.setVisibility(View.GONE);
                                                rl_nosend.setVisibility(View.GONE);
                                                rl_noreceieve.setVisibility(View.GONE);
                                                rl_complete.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    })
                                    .error(new IError() {
                                        @Override
                                        public void onError(int code, String msg) {
                                            LatteLogger.json("response", msg);
                                        }
                                    })
                                    .failure(new IFailure() {
                                        @Override
                                        public void onFailure() {
                                            LatteLogger.json("response", "失败");
                                        }
                                    })
                                    .build()
                                    .post();
                        }
                    })
                    .setNegativeButton(R.string.btn_dialog_no_permission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();
        } else if (id == R.id.tv_custom_service3) {
            requestPhonePermission();
        } else if (id == R.id.address_back_rl) {
            pop();
        } else if (id == R.id.tv_custom_service1) {
            requestPhonePermission();
        } else if (id == R.id.tv_custom_service2) {
            requestPhonePermission();
        } else if (id == R.id.cancel_order) {
            AlertDialog.build(getContext())
                    .setMessage("确定取消订单？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Same request shape as the receipt confirmation, but this endpoint
                            // takes the order under the key orderId.
                            RestClient.builder()
                                    .url(APihost.MALL_ORDER_CANCEL)
                                    .params("mobile", SPUtils.get(getContext(), "phone", ""))
                                    .params("channel", "android")
                                    .params("version", APihost.CIRCLE_VERSION)
                                    .params("userNo", SPUtils.get(getContext(), "userId", ""))
                                    .params("orderId", orderId)
                                    .success(new ISuccess() {
                                        @Override
                                        public void onSuccess(String response) {
                                            LatteLogger.json("response", response);
                                            JSONObject jsonObject = JSON.parseObject(response);
                                            boolean success = jsonObject.getBoolean("success");
                                            if (success) {
                                                ToastUtils.showLong(getContext(), "取消成功");
                                                // Hides every status panel and the logistics row, as
                                                // status 0 does, but leaves the total price's color
                                                // and weight as they were.
                                                tv_ordertype.setText("已取消");
                                                ll_wuliu.setVisibility(View.GONE);
                                                rl_nopay.setVisibility(View.GONE);
                                                rl_nosend.setVisibility(View.GONE);
                                                rl_noreceieve.setVisibility(View.GONE);
                                                rl_complete.setVisibility(View.GONE);
                                            }
                                        }
                                    })
                                    .error(new IError() {
                                        @Override
                                        public void onError(int code, String msg) {
                                            LatteLogger.json("response", msg);
                                        }
                                    })
                                    .failure(new IFailure() {
                                        @Override
                                        public void onFailure() {
                                            LatteLogger.json("response", "失败");
                                        }
                                    })
                                    .build()
                                    .post();
                        }
                    })
                    .setNegativeButton(R.string.btn_dialog_no_permission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();
        } else if (id == R.id.order_detail_gopay) {
            //修改背景颜色，方便遮罩
            params = getActivity().getWindow().getAttributes();
            // Dims the whole activity window so the popup stands out; the dismiss listener set
            // below undoes this.
            params.alpha = 0.3f;
            getActivity().getWindow().setAttributes(params);
            payPopwindow.showAtLocation(rl_all, Gravity.BOTTOM, 0, 0);
            // Set after each show, replacing the previous listener. Closing by the close button,
            // by the pay button or by an outside tap then restores alpha 1.
            payPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 1f;
                    getActivity().getWindow().setAttributes(lp);
                }
            });
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consumes only the back key's down event and pops this screen. The matching up event and
        // all other keys return false, so they pass on.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            pop();
            return true;
        }
        return false;
    }

    /**
     * Ticks once per second off the main thread and posts what=1 to timeHandler, which does the
     * decrement on the handler's thread. The loop stops when all four fields are zero or when
     * isRun is false. While one worker runs, no other is started.
     */
    private void startRun() {
        // Returning early keeps a refetch from onHiddenChanged from stacking a second ticking
        // thread; the running one just reads the freshly set fields.
        if (runThread != null && runThread.isAlive()) {
            return;
        }
        runThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRun) {
                    try {
                        Thread.sleep(1000);
                        // The fields are checked before posting, so a tick posts only while time
                        // is left, and the loop exits once all four reach zero.
                        if (mDay != 0 || mHour != 0 || mMin != 0 || mSecond != 0) {
                            Message message = Message.obtain();
                            message.what = 1;
                            timeHandler.sendMessage(message);
                        } else {
                            break;
                        }
                    } catch (Exception e) {
                        // An interrupted sleep lands here, and the loop carries on while isRun
                        // holds.
                        e.printStackTrace();
                    }
                }
            }
        });
        runThread.start();
    }

    /**
     * Created with the no-argument constructor, so it delivers on the looper of the thread that
     * constructs this delegate. The view updates below need that to be the main thread.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 1) {
                    // The decrement happens before the check, so the value shown is the one after
                    // this tick. Example: 0 h 0 min 1 s left becomes all zero here, and the order
                    // is shown as closed.
                    computeTime();
                    if (mDay == 0 && mHour == 0 && mMin == 0 && mSecond == 0) {
                        // Stops the worker loop, hides the countdown, the amount due and the
                        // cancel button, and makes the pay button unclickable.
                        isRun = false;
                        tv_timing.setVisibility(View.GONE);
                        tv_yingfu.setVisibility(View.GONE);
                        cancel_order.setVisibility(View.GONE);
                        tv_ordertype.setText("订单已关闭");
                        order_detail_gopay.setText("订单已关闭");
                        order_detail_gopay.setClickable(false);
                    } else if (mMin > 0 || mHour > 0) {
                        tv_timing.setText("（" + mHour + "小时" + mMin + "分" + "后自动关闭）");
                        order_detail_gopay.setText("去付款" + mHour + ":" + mMin + ":" + mSecond);
                    } else if (mMin == 0 && mHour == 0) {
                        tv_timing.setText("（" + mHour + "小时" + mMin + "分" + mSecond + "秒后自动关闭）");
                        order_detail_gopay.setText("去付款" + mHour + ":" + mMin + ":" + mSecond);
                    }
                }

            } catch (Exception e) {
            }
        }
    };

    //计算差值
    private void computeTime() {
        // Borrows like a clock. Example: 1:00:00 takes the second to -1, which wraps to 59; the
        // minute goes to -1 and wraps to 59; the hour drops to 0, giving 0:59:59. Hours wrap to 23
        // and borrow from mDay.
        mSecond--;
        if (mSecond < 0) {
            mMin--;
            mSecond = 59;
            if (mMin < 0) {
                mMin = 59;
                mHour--;
                if (mHour < 0) {
                    mHour = 23;
                    mDay--;
                }
            }
        }
    }


    public void initPayPopWindow() {
        // Inflated without a parent, so the sizes given to the PopupWindow, full width and content
        // height, govern it.
        View popView = getLayoutInflater().inflate(R.layout.pay_popwindow, null);
        payPopwindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The later setBackgroundDrawable call replaces this transparent background.
        payPopwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置可以获取焦点，点击窗口外边窗口消失
        payPopwindow.setFocusable(true);
        // Together with focusable, this lets a tap outside the popup close it.
        payPopwindow.setOutsideTouchable(true);
        // 设置点击窗口外边窗口消失
        payPopwindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // 设置动画效果
        payPopwindow.setAnimationStyle(R.style.anim_menu_bottombar);
        // Close dismisses the popup, the radio group sets paytype, and gopay sends the payment
        // request.
        RelativeLayout rl_close = popView.findViewById(R.id.rl_close);
        TextView gopay = popView.findViewById(R.id.gopay);
        tv_total_price_pop = popView.findViewById(R.id.tv_total_price_pop);
        final MyRadioGroup radiogroup_payresult = popView.findViewById(R.id.radiogroup_payresult);
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payPopwindow.dismiss();
            }
        });

        // rb_1 selects 2 and rb_2 selects 1. Any other checked id leaves paytype as it was, which
        // is 1 at start, so paying without touching the group uses channel 1.
        radiogroup_payresult.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId() == R.id.rb_1) {
                    paytype = 2;
                } else {
                    if (group.getCheckedRadioButtonId() == R.id.rb_2) {
                        paytype = 1;
                    }
                }
            }
        });
        gopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 stands for no channel chosen.
                if (paytype == 0) {
                    ToastUtils.showLong(getContext(), "请选择支付方式");
                } else {
                    // Dismissing first also runs the dismiss listener set in onClick, which
                    // restores the window alpha.
                    payPopwindow.dismiss();
                    // Sent as a PUT with payChannel set to paytype. paytype is read again inside
                    // the response handler to choose what follows.
                    RestClient.builder()
                            .url(APihost.MALL_ORDERS_PAY)
                            .params("mobile", SPUtils.get(getContext(), "phone", ""))
                            .params("channel", "android")
                            .params("version", APihost.CIRCLE_VERSION)
                            .params("userNo", SPUtils.get(getContext(), "userId", ""))
                            .params("orderNo", orderId)
                            .params("payChannel", paytype)
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                    LatteLogger.i("response", response);
                                    // The reply is parsed into PayResultBean; its result carries
                                    // the fields that a WeChat PayReq needs.
                                    PayResultBean bean = JSON.parseObject(response, PayResultBean.class);
                                    if (bean.isSuccess()) {
                                        if (paytype == 2) {//C支付成功
                                            // For channel 2, a successful reply means the order is
                                            // paid. This screen is replaced by the success screen,
                                            // which receives the order id and "2" for both
                                            // ticketType and selectPaytype.
                                            OrderPaySuccessDelegate delegate = new OrderPaySuccessDelegate();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("orderId", orderId);
                                            bundle.putString("ticketType", "2");
                                            bundle.putString("selectPaytype", "2");
                                            delegate.setArguments(bundle);
                                            startWithPop(delegate);
                                        }else if (paytype == 1) {//微信唤起微信支付

                                            // For channel 1, the reply only prepares the payment.
                                            // The configured app id is registered, and the
                                            // server's signed fields are copied into a PayReq for
                                            // the WeChat app to complete; this screen stays open.
                                            IWXAPI iwxapi = LatteWeChat.getInstance().getWXAPI();
                                            String appId = Latte.getConfiguration(ConfigKeys.WE_CHAT_APP_ID);
                                            iwxapi.registerApp(appId);
                                            PayReq payReq = new PayReq();
                                            payReq.appId = bean.getResult().getAppId();
                                            payReq.prepayId = bean.getResult().getPrepayId();
                                            payReq.partnerId = bean.getResult().getMerchantId();
                                            payReq.packageValue = bean.getResult().getPackages();
                                            payReq.timeStamp = bean.getResult().getTimestamp();
                                            payReq.nonceStr = bean.getResult().getNonceStr();
                                            payReq.sign = bean.getResult().getSign();
                                            iwxapi.sendReq(payReq);
                                        }
                                        // Reached for both channels after a successful reply; a
                                        // reply with success false skips it.
                                        LatteLoader.stopLoading();

                                    } else {
                                        ToastUtils.showLong(getContext(), bean.getErrorMessage() + "");
                                    }
                                }
                            })
                            .error(new IError() {
                                @Override
                                public void onError(int code, String msg) {
                                    LatteLogger.i("response", msg);
                                    LatteLoader.stopLoading();
                                }
                            })
                            .failure(new IFailure() {
                                @Override
                                public void onFailure() {
                                    LatteLoader.stopLoading();
                                    LatteLogger.i("response", "失败");
                                }
                            })
                            .build()
                            .put();
                }

            }
        });

    }

    private void initOrdertype() {
        // Shows one status panel per code and sets the status text. Codes other than 0, 1, 2, 3, 9
        // and 99 change nothing and leave the layout defaults. Only status 1 gets the red, bold
        // total.
        if (ordertype == 0) {
            tv_ordertype.setText("已取消");
            rl_nopay.setVisibility(View.GONE);
            rl_nosend.setVisibility(View.GONE);
            rl_noreceieve.setVisibility(View.GONE);
            rl_complete.setVisibility(View.GONE);
            ll_wuliu.setVisibility(View.GONE);
            tv_order_total_price.setTextColor(0xff151515);
            tv_order_total_price.setTypeface(Typeface.DEFAULT);//去除加粗
        } else if (ordertype == 1) {
            tv_ordertype.setText("待付款");
            rl_nopay.setVisibility(View.VISIBLE);
            rl_nosend.setVisibility(View.GONE);
            rl_noreceieve.setVisibility(View.GONE);
            rl_complete.setVisibility(View.GONE);
            ll_wuliu.setVisibility(View.GONE);
            tv_order_total_price.setTextColor(0xfffd5854);
            tv_order_total_price.setTypeface(Typeface.DEFAULT_BOLD);// 加粗
        } else if (ordertype == 2) {
            // selectPaytype "2" labels the amount as paid and "3" labels it as redeemed; any other
            // value leaves the label untouched.
            if (selectPaytype.equals("2")){
                tv_tvpaytype.setText("已付款：");
            }else if (selectPaytype.equals("3")){
                tv_tvpaytype.setText("已兑换：");
            }
            tv_ordertype.setText("买家已付款");
            rl_nopay.setVisibility(View.GONE);
            rl_nosend.setVisibility(View.VISIBLE);
            rl_noreceieve.setVisibility(View.GONE);
            rl_complete.setVisibility(View.GONE);
            ll_wuliu.setVisibility(View.VISIBLE);
            tv_order_total_price.setTextColor(0xff151515);
            tv_order_total_price.setTypeface(Typeface.DEFAULT);//去除加粗
        } else if (ordertype == 3) {
            if (selectPaytype.equals("2")){
                tv_tvpaytype.setText("已付款：");
            }else if (selectPaytype.equals("3")){
                tv_tvpaytype.setText("已兑换：");
            }
            tv_ordertype.setText("卖家已发货");
            rl_nopay.setVisibility(View.GONE);
            rl_nosend.setVisibility(View.GONE);
            rl_noreceieve.setVisibility(View.VISIBLE);
            rl_complete.setVisibility(View.GONE);
            ll_wuliu.setVisibility(View.VISIBLE);
            wuliutype.setText(wuliuType);
            wuliuid.setText(wuliuId);
            tv_order_total_price.setTextColor(0xff151515);
            tv_order_total_price.setTypeface(Typeface.DEFAULT);//去除加粗
        } else if (ordertype == 99) {
            if (selectPaytype.equals("2")){
                tv_tvpaytype.setText("已付款：");
            }else if (selectPaytype.equals("3")){
                tv_tvpaytype.setText("已兑换：");
            }
            ll_wuliu.setVisibility(View.VISIBLE);
            wuliutype.setText(wuliuType);
            wuliuid.setText(wuliuId);
            tv_ordertype.setText("交易成功");
            rl_nopay.setVisibility(View.GONE);
            rl_nosend.setVisibility(View.GONE);
            rl_noreceieve.setVisibility(View.GONE);
            rl_complete.setVisibility(View.VISIBLE);

            tv_order_total_price.setTextColor(0xff151515);
            tv_order_total_price.setTypeface(Typeface.DEFAULT);//去除加粗
        } else if (ordertype == 9) {
            // For status 9 the labels read as amounts still to pay or redeem, and the complete
            // panel is shown while the status text says cancelled.
            if (selectPaytype.equals("2")){
                tv_tvpaytype.setText("需付款：");
            }else if (selectPaytype.equals("3")){
                tv_tvpaytype.setText("需兑换：");
            }
            tv_ordertype.setText("已取消");
            rl_nopay.setVisibility(View.GONE);
            rl_nosend.setVisibility(View.GONE);
            rl_noreceieve.setVisibility(View.GONE);
            rl_complete.setVisibility(View.VISIBLE);
            ll_wuliu.setVisibility(View.GONE);
            tv_order_total_price.setTextColor(0xff151515);
            tv_order_total_price.setTypeface(Typeface.DEFAULT);//去除加粗
        }
    }

    /**
     * onBindView replaces this default with the payType argument, or with an empty string when the
     * argument is absent.
     */
    String selectPaytype = "2";//支付方式
    /**
     * Starts at 1, so the pay button works without a radio choice; 0 would make gopay ask for a
     * choice instead.
     */
    private int paytype = 1;//支付方式1微信2C


    private void initDatas() {
        // Every callback below stops this loader again.
        LatteLoader.showLoading(getActivity());
        // The order id goes both into the path and into the orderNo parameter. An empty id from a
        // missing argument leaves the path ending in a slash.
        RestClient.builder()
                .url(APihost.MALL_ORDER + "/" + orderId)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("channel", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("orderNo", orderId + "")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("response", response);
                        OrderDetailBean orderDetailBean = JSON.parseObject(response, OrderDetailBean.class);
                        // The loader is stopped before the success check, so a reply with success
                        // false leaves the screen as it was with no message.
                        LatteLoader.stopLoading();
                        if (orderDetailBean.isSuccess()) {
                            try {
                                // Only unpaid orders count down. The deadline is 24 hours after
                                // the order time, and remainingTime is the milliseconds left.
                                if (ordertype == 1) {
                                    // The countdown depends on the orderType argument rather than
                                    // on any status in the reply.
                                    Long dateyunxing = orderDetailBean.getResult().getTime();//下单时间
                                    Long now_time = System.currentTimeMillis();
                                    Long elapsedTime = now_time - dateyunxing;
                                    Long pasttime = (long) 1000 * 60 * 60 * 24;
                                    // Example: an order placed one hour ago leaves 86,400,000 −
                                    // 3,600,000 = 82,800,000 ms, which splits into day 0, hour 23,
                                    // minute 0 and second 0.
                                    Long remainingTime = pasttime - elapsedTime;
                                    //将毫秒转为天，时，分，秒
                                    int ss = 1000;
                                    int mi = ss * 60;
                                    int hh = mi * 60;
                                    int dd = hh * 24;

                                    long day = remainingTime / dd;
                                    long hour = (remainingTime - day * dd) / hh;
                                    long minute = (remainingTime - day * dd - hour * hh) / mi;
                                    long second = (remainingTime - day * dd - hour * hh - minute * mi) / ss;
                                    long milliSecond = remainingTime - day * dd - hour * hh - minute * mi - second * ss;
                                    // Long.valueOf undoes the zero padding, so "05" stores 5. Once
                                    // the deadline has passed, remainingTime is negative. At
                                    // −5,000 ms, second is −5 and "0-5" fails to parse. mDay,
                                    // mHour and mMin have already been set to 0, mSecond keeps its
                                    // prior value, the catch below handles the exception and
                                    // startRun is skipped.
                                    mDay = Long.valueOf(day < 10 ? "0" + day : "" + day);
                                    mHour = Long.valueOf(hour < 10 ? "0" + hour : "" + hour);
                                    mMin = Long.valueOf(minute < 10 ? "0" + minute : "" + minute);
                                    mSecond = Long.valueOf(second < 10 ? "0" + second : "" + second);
                                    // Starts the ticking thread unless one is still running from
                                    // an earlier fetch.
                                    startRun();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Without express data, the logistics row shows placeholder texts for
                            // waiting for shipment and none, and wuliuType and wuliuId keep their
                            // previous values.
                            if (orderDetailBean.getResult().getGoodsExpressDTO()!= null) {
                                wuliuType = orderDetailBean.getResult().getGoodsExpressDTO().getExpCompany();
                                wuliuId = orderDetailBean.getResult().getGoodsExpressDTO().getExpOrderNo() + "";
                                wuliutype.setText(wuliuType);
                                wuliuid.setText(wuliuId);
                            }else {
                                wuliutype.setText("等待发货");
                                wuliuid.setText("暂无");
                            }
                            //应付金额
                            yingfuprice = orderDetailBean.getResult().getPayAmount() + "";

                            // For pay type 2, the total shows the cash due and the voucher row
                            // shows the covered part, the total minus the amount due. Example: a
                            // total of 100 and a payAmount of 80 show ¥20.0.
                            if (orderDetailBean.getResult().getPayType() == 2) {//C支付
                                tv_order_total_price.setText("¥" + yingfuprice);
                                tv_tickettype.setText("C券抵扣");
                                ticket_c_price.setText("¥" + (Double.valueOf(orderDetailBean.getResult().getTotalAmount()) - Double.valueOf(orderDetailBean.getResult().getPayAmount())));

                            } else {//B券兑换
                                // Other pay types show the total rounded up to whole B tickets, so
                                // 12.3 becomes 13B券, while the voucher row shows the unrounded
                                // total in yuan.
                                tv_order_total_price.setText((int) Math.ceil(Double.valueOf(orderDetailBean.getResult().getTotalAmount())) + "B券");
                                tv_tickettype.setText("B券抵扣");
                                ticket_c_price.setText("¥" + orderDetailBean.getResult().getTotalAmount());

                            }
                            //备注
                            if (TextUtils.isEmpty(orderDetailBean.getResult().getRemark())) {
                                // Hidden when the remark is null or empty.
                                tv_remark.setVisibility(View.GONE);
                            } else {
                                tv_remark.setVisibility(View.VISIBLE);
                                tv_remark.setText("备注：" + orderDetailBean.getResult().getRemark());
                            }
                            //订单号
                            tv_orderid.setText(orderDetailBean.getResult().getOrderNo() + "");
                            //应付金额
                            tv_orderprice.setText("¥" + yingfuprice);
                            //总金额
                            tv_total_price.setText("¥" + orderDetailBean.getResult().getTotalAmount() + "" );
                            //应付金额
                            tv_yingfu.setText("应付：¥" + yingfuprice);
                            //应付金额
                            tv_total_price_pop.setText("¥" + yingfuprice);
                            //商品列表
                            mAdapter.setDatas(orderDetailBean.getResult().getOrderItemDTOS());
                            // The raw createdAt string from the reply, shown as it is.
                            tv_paytime.setText(orderDetailBean.getResult().getCreatedAt());
                            //收货地址
                            if (orderDetailBean.getResult().getShippingDTO() != null) {
                                // Filled only when the reply has shipping data; otherwise the
                                // address views keep what they held.
                                tv_username.setText(orderDetailBean.getResult().getShippingDTO().getName());
                                tv_telephont.setText(orderDetailBean.getResult().getShippingDTO().getMobile());
                                tv_addressname.setText("收货地址：" + orderDetailBean.getResult().getShippingDTO().getProvince()
                                        + orderDetailBean.getResult().getShippingDTO().getCity()
                                        + orderDetailBean.getResult().getShippingDTO().getArea()
                                        + orderDetailBean.getResult().getShippingDTO().getAddress());

                            }

                        }

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // Error and failure only log and stop the loader; the screen keeps any
                        // earlier data.
                        LatteLogger.json("response", msg);
                        LatteLoader.stopLoading();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        LatteLogger.json("response", "失败");
                        LatteLoader.stopLoading();
                    }
                })
                .build()
                .put();
    }


    private void initRecycler() {
        // Vertical list sized to its content, with nested scrolling turned off. It starts with no
        // data until the reply in initDatas calls setDatas.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);// 设置 recyclerview 布局方式为纵向布局
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new OrdersDetailsGoodslistsAdapter(getActivity(), null);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setNestedScrollingEnabled(false);

    }


    public void requestPhonePermission() {
        // Asks before dialing the service number in APihost.CALLPHONT; the cancel button only
        // closes the dialog.
        AlertDialog.build(getContext())
                .setMessage("是否拨打客服电话" + APihost.CALLPHONT)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        //Android6.0申请权限
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            // Below Android 6.0, permissions are granted at install time, so no
                            // runtime check is made.
                            callphone();
                        } else {
                            if (ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                        Manifest.permission.CALL_PHONE)) {
                                    // Shown when the user has denied the permission before; the
                                    // request is still made right after.
                                    ToastUtils.showShort(getActivity(), "您已经拒绝过一次");
                                }
                                // The request goes through this fragment, so its
                                // onRequestPermissionsResult places the call after a grant.
                                requestPermissions(
                                        new String[]{Manifest.permission.CALL_PHONE}, 2145);//自定义的code
                            } else { //已经拥有CALL_PHONE权限
                                callphone();
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.btn_dialog_no_permission, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //如果请求被取消了，那么回来的结果数组就是空的
        if (requestCode == 2145) {
            // Only one permission is requested, so the first result decides.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callphone();
            } else {
                ToastUtils.showShort(getActivity(), "请打开拨打电话权限");
            }
        }
    }

    private void callphone() {
        // ACTION_CALL places the call directly without showing the dialer, which is why CALL_PHONE
        // must be held first.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + APihost.CALLPHONT);
        intent.setData(data);
        startActivity(intent);
    }


    /**
     * 毫秒数转换为分秒
     */
    public static String formatTime(long ms) {
        // Splits ms the same way as the countdown code, but returns only minutes and seconds, each
        // padded to two digits. Example: 3,725,000 ms is 1 h 2 min 5 s and gives 02 分钟 05 秒; the
        // hour and day are dropped.
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

        String strDay = day < 10 ? "0" + day : "" + day; //天
        String strHour = hour < 10 ? "0" + hour : "" + hour;//小时
        String strMinute = minute < 10 ? "0" + minute : "" + minute;//分钟
        String strSecond = second < 10 ? "0" + second : "" + second;//秒
        String strMilliSecond = milliSecond < 10 ? "0" + milliSecond : "" + milliSecond;//毫秒
        strMilliSecond = milliSecond < 100 ? "0" + strMilliSecond : "" + strMilliSecond;
        return strMinute + " 分钟 " + strSecond + " 秒";
    }

}
