/*
 * Builds and submits a shop order, then takes payment for it. The goods come either from one goods
 * id, fetched and given a quantity of 1, or from a cart list passed in the arguments. Either way
 * the list lands in mDatas, which calculate() turns into per-mode totals, and the default address
 * and voucher balances are fetched alongside. Two popups share the class fields: one switches
 * between the B and C voucher modes and recomputes which pay controls show. The other is a cashier
 * opened after a C-mode order is created; it pays either directly or through a WeChat PayReq,
 * whose outcome returns as an EventBus event. Every network call goes through RestClient, and its
 * callbacks write back into the same fields and views.
 */
package com.qualevo.latte_ec.mall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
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
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.main.mine.order.OrderDetailDelegate;
import com.qualevo.latte_ec.wechat.LatteWeChat;
import com.qualevo.latte_ec.wechat.templates.WXPayEntryTemplate;
import com.qualevo.latte_ui.AmountView;
import com.qualevo.latte_ui.MyRadioGroup;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.yanzhenjie.alertdialog.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Checkout state lives in fields shared by callbacks. mDatas and the totals drive every price
 * label, CVoucher and BVoucher hold fetched balances, isticketC holds the chosen mode, and
 * createOrderId links the order request to the cashier, pay call and result pages.
 */
@SuppressLint("UseRequireInsteadOfGet")
public class SubmitOrderDelegate extends LatteDelegate implements View.OnClickListener {

    private TextView salePrice;
    private PopupWindow goodsPopwindow;
    private PopupWindow payPopwindow;
    private WindowManager.LayoutParams params;
    private RelativeLayout rl_1floor_2;
    private RelativeLayout ll_all;
    private RelativeLayout rl_address_noaddress;
    private RelativeLayout rl_address_haveaddress;
    private TextView tv_ticketprice;
    private TextView tv_balance;
    private TextView tv_tickettype;
    private RecyclerView mRecycleView;
    private LinearLayoutManager linearLayoutManager;
    private SubmitOrderGoodsAdapter mAdapter;
    /**
     * Order lines, each holding a goods DTO and a quantity. The adapter is given this same list
     * reference, so a quantity change made in a row writes into the objects that calculate()
     * reads.
     */
    private List<MallShopCartQBean.ResultEntity> mDatas;
    private RelativeLayout submit_back_rl;
    private TextView tv_submit_order;
    private MyRadioGroup radiogroup_payresult;
    private View view_line;
    private LinearLayout ll_paytype_c;
    private TextView tv_paytype_b_haveticket;
    private TextView tv_paytype_b_noticket;
    private TextView tv_extra;
    private TextView tv_ticketsale;
    private TextView total_pay_price;
    private TextView tv_total_price_pop;
    private TextView tv_total_price;
    /**
     * Sum of salePrice times quantity over all lines with a goods DTO; shown as the B-mode amount
     * and as the base price.
     */
    private int totalTicketB;
    /**
     * Sum of integral times quantity; compared against CVoucher to decide whether the C pay
     * controls show.
     */
    private int totalTicketC;
    /**
     * Sum of integralPrice times quantity; subtracted from totalTicketB to give the C-mode
     * discount label.
     */
    private int totalPriceC;
    /**
     * Reset to 0 by every calculate() call, so the B-mode pay line always reads "¥0".
     */
    private int totalPayPriceB;
    /**
     * Copied from totalPriceC by calculate(); it is the amount shown on the pay line and in the
     * cashier.
     */
    private int totalPayPriceC;
    /**
     * Available amount of the coupon entry whose accountType is 2; stays 0 until setCouPonData
     * succeeds or when that entry is absent.
     */
    private int CVoucher;
    /**
     * Available amount of the coupon entry whose accountType is 3; 0 until loaded or when absent.
     */
    private int BVoucher;
    /**
     * True in C mode. initDatas and the C row set it, the B row clears it, and it decides the
     * payType sent, whether the cashier opens, and which labels a quantity change refreshes.
     */
    private boolean isticketC;
    /**
     * payType value for the order request. It is rewritten from isticketC right before each
     * submit, "2" for C mode and "3" for B mode, so the initial value is only a default.
     */
    private String selectVout;
    /**
     * payChannel for the pay request. It starts at 1 in onBindView; the cashier's radio group maps
     * rb_1 to 2 and rb_2 to 1. Channel 2 finishes on the server response, while channel 1 starts a
     * WeChat request.
     */
    private int selectPaytype;
    private TextView ticket_b_under;
    private TextView ticket_c_under;
    private TextView tv_username;
    private TextView tv_addressname;
    private String mUsername;
    private String mAddressname;
    private String selectPhone;
    private TextView tv_telephont;
    private EditText et_remark;
    /**
     * Set once the pay call succeeds, or once leaving the cashier has opened the order detail
     * page. It stops the cashier's dismiss listener from opening that page (again).
     */
    private boolean ispay = false;
    /**
     * Order number returned in "result" by the order request; it stays null until an order
     * succeeds, and the cashier close button does nothing while it is null.
     */
    private String createOrderId;
    /**
     * Shipping id sent as shippingNo. It is filled by the default-address fetch or the
     * select-address result, and a submit is refused with a toast while it is null or empty.
     */
    private String selectAddressId;
    /**
     * Read from the "goodsid" argument; a non-empty value selects the single-item path in
     * onBindView.
     */
    private String goodsId;

    @Override
    public Object setLayout() {
        return R.layout.delegate_submit_order;
    }

    /**
     * The order of setup matters: views are bound first so that listeners and the async callbacks
     * have targets. The cashier is built before any order can exist, and the voucher popup is
     * built last, once the views it writes to are bound.
     */
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // Registration lets the WeChat pay result and address events reach the Event handlers;
        // onDestroy removes it.
        EventBus.getDefault().register(this);
        selectVout = "2";
        selectPaytype = 1;
        // An empty list for the single-item path to fill; the cart path replaces it with the
        // argument list before the adapter is created.
        mDatas = new ArrayList<>();
        initView(rootview);
        // The default "" means a missing argument routes to the cart branch below.
        goodsId = getArguments().getString("goodsid","");
        initListener();
        initAddress();
        initPayPopWindow();
        if (!TextUtils.isEmpty(goodsId)&&goodsId != null){
            // Single-item path: GET the goods detail, wrap it in a ResultEntity with quantity 1,
            // then compute totals and show the list. A response with success false shows a toast
            // and pops this screen.
            RestClient.builder()
                    .url(APihost.MALL_GOODS+"/"+goodsId)
                    .params("mobile",SPUtils.get(getContext(),"phone",""))
                    .params("userNo",SPUtils.get(getContext(),"userId",""))
                    .params("channel","android")
                    .params("version",APihost.CIRCLE_VERSION)
                    .params("id",goodsId)
                    .success(new ISuccess() {
                        @SuppressLint("LongLogTag")
                        @Override
                        public void onSuccess(String response) {
                            LatteLogger.i("response2",response);
                            JSONObject object = JSON.parseObject(response);
                            if (object.getBoolean("success")){
                                JSONObject goodsObject = object.getJSONObject("result");
                                MallShopCartQBean.ResultEntity bean = new MallShopCartQBean.ResultEntity();
                                MallShopCartQBean.ResultEntity.GoodsDTOEntity goodsDTO = JSON.parseObject(goodsObject.toString(),MallShopCartQBean.ResultEntity.GoodsDTOEntity.class);
                                bean.setNumber(1);
                                bean.setGoodsDTO(goodsDTO);
                                mDatas.add(bean);
                                // Totals must be computed before the list appears, since its rows
                                // show quantities whose changes call calculate() again.
                                initDatas();
                                initRecycler();
                            }else {
                                ToastUtils.showLong(getContext(),"商品错误");
                                // Leaving the screen here means no order can be built from a goods
                                // id that failed to load.
                                pop();
                            }
                        }
                    })
                    .build()
                    .get();
        }else {
            // Cart path: the list is taken whole from the "shopping_cart_data" argument and
            // becomes the adapter's data source in initRecycler.
            mDatas = (List<MallShopCartQBean.ResultEntity>) getArguments().getSerializable("shopping_cart_data");
            initDatas();
            initRecycler();
        }
        // Built after the data branch, so in the cart path setVoucher inside it already sees
        // computed totals; in the single-item path the totals are still 0 until the goods response
        // arrives.
        initPopWindow();
    }

    /**
     * Fetches the saved addresses and shows the first one marked as default shipping. Its mobile,
     * name and id go into the selection fields, and its province, city, area and street are joined
     * with no separator, so "A", "B", "C" and "D" give "ABCD". Any exception while parsing or
     * filling is printed and swallowed, leaving both panels as they were.
     */
    private void initAddress() {
        RestClient.builder()
                .url(APihost.MALL_ADDRESS)
                .params("mobile",SPUtils.get(getContext(),"phone",""))
                .params("channel","android")
                .params("version",APihost.CIRCLE_VERSION)
                .params("userNo",SPUtils.get(getContext(),"userId",""))
                .success(new ISuccess() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onSuccess(String response) {
                        try {
                            LatteLogger.i("response",response);
                            // The loop breaks on the first default entry, so this ends true only
                            // when some entry is a default; an empty result list leaves it false.
                            boolean isdefult = false;
                            AddressBean bean = JSON.parseObject(response, AddressBean.class);
                            for (int i = 0; i <bean.getResult().size(); i++) {
                                if (bean.getResult().get(i).isDefaultShipping()){
                                    selectPhone = bean.getResult().get(i).getMobile();
                                    mAddressname = bean.getResult().get(i).getProvince();
                                    mAddressname += bean.getResult().get(i).getCity();
                                    mAddressname += bean.getResult().get(i).getArea();
                                    mAddressname += bean.getResult().get(i).getAddress();
                                    mUsername = bean.getResult().get(i).getName();
                                    selectAddressId = bean.getResult().get(i).getId();
                                    isdefult = true;
                                    break;
                                }else {
                                    isdefult = false;
                                }
                            }
                            // Exactly one of the two address panels is visible afterwards, and
                            // both open the same select-address screen when tapped.
                            if (isdefult){
                                rl_address_haveaddress.setVisibility(View.VISIBLE);
                                rl_address_noaddress.setVisibility(View.GONE);
                                tv_addressname.setText("收货地址："+mAddressname);
                                tv_username.setText(mUsername);
                                tv_telephont.setText(selectPhone);
                            }else {
                                rl_address_haveaddress.setVisibility(View.GONE);
                                rl_address_noaddress.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .failure(new IFailure() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onFailure() {
                        LatteLogger.i("reponse","失败");
                    }
                })
                .error(new IError() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onError(int code, String msg) {
                        LatteLogger.i("reponse",msg);
                    }
                }).build().get();
    }

    /**
     * Binds the main layout's views to fields; everything after it, including the async callbacks,
     * writes into these references.
     */
    private void initView(View rootview) {
        rl_1floor_2 = rootview.findViewById(R.id.rl_1floor_2);
        ll_all = rootview.findViewById(R.id.ll_all);
        salePrice = rootview.findViewById(R.id.salePrice);
        rl_address_noaddress = rootview.findViewById(R.id.rl_address_noaddress);
        rl_address_haveaddress = rootview.findViewById(R.id.rl_address_haveaddress);
        tv_ticketprice = rootview.findViewById(R.id.tv_ticketprice);
        tv_balance = rootview.findViewById(R.id.tv_balance);
        tv_tickettype = rootview.findViewById(R.id.tv_tickettype);
        mRecycleView = rootview.findViewById(R.id.mRecycleView);
        tv_username = rootview.findViewById(R.id.tv_username);
        tv_addressname = rootview.findViewById(R.id.tv_addressname);
        submit_back_rl = rootview.findViewById(R.id.submit_back_rl);
        tv_submit_order = rootview.findViewById(R.id.tv_submit_order);
        radiogroup_payresult = rootview.findViewById(R.id.radiogroup_payresult);
        view_line = rootview.findViewById(R.id.view_line);
        ll_paytype_c = rootview.findViewById(R.id.ll_paytype_c);
        tv_paytype_b_haveticket = rootview.findViewById(R.id.tv_paytype_b_haveticket);
        tv_paytype_b_noticket = rootview.findViewById(R.id.tv_paytype_b_noticket);
        tv_extra = rootview.findViewById(R.id.tv_extra);
        tv_ticketsale = rootview.findViewById(R.id.tv_ticketsale);
        total_pay_price = rootview.findViewById(R.id.total_pay_price);
        tv_total_price = rootview.findViewById(R.id.tv_total_price);
        tv_telephont = rootview.findViewById(R.id.tv_telephont);
        et_remark = rootview.findViewById(R.id.et_remark);
    }

    /**
     * tv_paytype_b_haveticket is routed to the same submit branch as tv_submit_order, so a B-mode
     * order is placed by tapping the B "have ticket" control.
     */
    private void initListener() {
        rl_1floor_2.setOnClickListener(this);
        rl_address_noaddress.setOnClickListener(this);
        rl_address_haveaddress.setOnClickListener(this);
        submit_back_rl.setOnClickListener(this);
        tv_submit_order.setOnClickListener(this);
        tv_paytype_b_haveticket.setOnClickListener(this);
    }

    /**
     * Dispatches by view id: open the voucher popup, pick an address, go back, or submit the
     * order.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.rl_1floor_2) {
            // Dims the activity window to alpha 0.3 while the voucher popup shows; the dismiss
            // listener restores it to 1. The listener is replaced on each open.
            params = getActivity().getWindow().getAttributes();
            params.alpha = 0.3f;
            getActivity().getWindow().setAttributes(params);
            goodsPopwindow.showAtLocation(ll_all, Gravity.BOTTOM, 0, 0);
            goodsPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 1f;
                    getActivity().getWindow().setAttributes(lp);
                }
            });
        } else if (viewId == R.id.rl_address_noaddress) {
            // Request code 100 is the value onFragmentResult checks for an address result.
            startForResult(new SelectAddressDelegate(),100);
        } else if (viewId == R.id.rl_address_haveaddress) {
            startForResult(new SelectAddressDelegate(),100);
        } else if (viewId == R.id.submit_back_rl) {
            pop();
        } else if (viewId == R.id.tv_submit_order || viewId == R.id.tv_paytype_b_haveticket) {
            // Builds goodsInfo as "goodsId_quantity" pairs and cartNos as cart entry ids, both
            // comma-joined with no trailing comma. Lines (g1, qty 2, cart c1) and (g2, qty 1, cart
            // c2) give "g1_2,g2_1" and "c1,c2"; an empty list gives "".
            StringBuffer goodsInfoBuffer = new StringBuffer();
            StringBuffer cartNosBuffer = new StringBuffer();
            for (int j = 0; j < mDatas.size(); j++) {
                if (j == mDatas.size() - 1) {
                    goodsInfoBuffer.append(mDatas.get(j).getGoodsDTO().getId() + "_" + mDatas.get(j).getNumber());
                    cartNosBuffer.append(mDatas.get(j).getId());
                } else {
                    goodsInfoBuffer.append(mDatas.get(j).getGoodsDTO().getId() + "_" + mDatas.get(j).getNumber() + ",");
                    cartNosBuffer.append(mDatas.get(j).getId() + ",");
                }
            }
            String ids = goodsInfoBuffer.toString();
            String shoppingid = cartNosBuffer.toString();
            // The address check runs before the goods check, so with neither present only the
            // address toast appears.
            if (selectAddressId == null || TextUtils.isEmpty(selectAddressId)) {
                ToastUtils.showLong(getContext(), "请选择收货地址");
            } else {
                if (ids == null || TextUtils.isEmpty(ids)) {
                    ToastUtils.showLong(getContext(), "商品信息有误");
                } else {
                    // Maps the current mode to the payType sent: C mode sends "2", B mode sends
                    // "3".
                    if (isticketC){
                        selectVout = "2";
                    }else {
                        selectVout = "3";
                    }
                    // The loader is stopped on every outcome below, including success false, error
                    // and failure.
                    LatteLoader.showLoading(getActivity());
                    // PUT to the order endpoint; on success the returned "result" string is the
                    // order number used by every later step.
                    RestClient.builder().url(APihost.MALL_ORDER)
                            .params("mobile", SPUtils.get(getContext(), "phone", ""))
                            .params("userNo", SPUtils.get(getContext(), "userId", ""))
                            .params("channel", "android")
                            .params("version", APihost.CIRCLE_VERSION)
                            .params("shippingNo", selectAddressId)
                            .params("goodsInfo", ids)
                            .params("remark", et_remark.getText().toString())
                            .params("payType", selectVout)
                            .params("cartNos", shoppingid)
                            .success(new ISuccess() {
                                @SuppressLint("LongLogTag")
                                @Override
                                public void onSuccess(String response) {
                                    JSONObject object = JSON.parseObject(response);
                                    if (object.getBoolean("success")) {
                                        createOrderId = object.getString("result");
                                        LatteLoader.stopLoading();
                                        // B mode finishes here: the order needs no cashier and
                                        // goes straight to the success page with ticketType "3".
                                        // startWithPop replaces this screen with that page.
                                        if (!isticketC) {
                                            OrderPaySuccessDelegate paySuccessDelegate = new OrderPaySuccessDelegate();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("orderId", createOrderId);
                                            bundle.putString("ticketType", "3");
                                            bundle.putString("selectPaytype", "2");
                                            paySuccessDelegate.setArguments(bundle);
                                            startWithPop(paySuccessDelegate);
                                        } else {
                                            // C mode: dims the window and opens the cashier with
                                            // the C amount, so totalPayPriceC 23 shows "¥23".
                                            params = getActivity().getWindow().getAttributes();
                                            params.alpha = 0.3f;
                                            getActivity().getWindow().setAttributes(params);
                                            tv_total_price_pop.setText("¥" + totalPayPriceC);
                                            payPopwindow.showAtLocation(ll_all, Gravity.BOTTOM, 0, 0);
                                            // Dismissing the cashier without a successful pay call
                                            // opens the order detail page, so the created order
                                            // stays reachable. The pay path and the close
                                            // button's confirm (which opens it itself) set ispay
                                            // before their dismiss to suppress this.
                                            payPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                                @Override
                                                public void onDismiss() {
                                                    // Alpha is restored on every dismiss, after the
                                                    // optional jump to the order detail page.
                                                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                                                    lp.alpha = 1f;
                                                    OrderDetailDelegate detailDelegate = new OrderDetailDelegate();
                                                    if (!ispay) {
                                                        Bundle bundle = new Bundle();
                                                        bundle.putInt("orderType", 1);
                                                        bundle.putString("orderId", createOrderId);
                                                        bundle.putString("payType", "2");
                                                        detailDelegate.setArguments(bundle);
                                                        startWithPop(detailDelegate);
                                                    }
                                                    getActivity().getWindow().setAttributes(lp);
                                                }
                                            });
                                        }
                                    } else {
                                        // A rejected order shows the server's errorMessage, and
                                        // the user stays on this screen with no order id stored.
                                        ToastUtils.showLong(getContext(), object.getString("errorMessage"));
                                        LatteLoader.stopLoading();
                                    }
                                }
                            })
                            .error(new IError() {
                                @Override
                                public void onError(int code, String msg) {
                                    LatteLoader.stopLoading();
                                }
                            })
                            .failure(new IFailure() {
                                @Override
                                public void onFailure() {
                                    LatteLoader.stopLoading();
                                }
                            }).build().put();
                }
            }
        }
    }

    /**
     * Builds the voucher-mode popup from pop_goodsticket. Its rows are rl_select2 for B mode and
     * rl_select3 for C mode, and each updates the main price labels and picks which pay control
     * shows.
     */
    public void initPopWindow() {
        View popView = getLayoutInflater().inflate(R.layout.pop_goodsticket, null);
        goodsPopwindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        goodsPopwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        goodsPopwindow.setFocusable(true);
        goodsPopwindow.setOutsideTouchable(true);// 触摸popupwindow外部，popupwindow消失
        goodsPopwindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));// 取消popwin的背景
        goodsPopwindow.setAnimationStyle(R.style.anim_menu_bottombar);
        RelativeLayout rl_select2 = popView.findViewById(R.id.rl_select2);
        RelativeLayout rl_select3 = popView.findViewById(R.id.rl_select3);
        ticket_b_under = popView.findViewById(R.id.ticket_b_under);
        ticket_c_under = popView.findViewById(R.id.ticket_c_under);
        // Fills the "余" balance labels under each row now that ticket_b_under and ticket_c_under
        // are bound.
        setVoucher();
        // Switches to B mode without recomputing, using totals from the last calculate() call. The
        // B control shows only when totalTicketB does not exceed BVoucher: 120 against a balance
        // of 100 shows the "no ticket" label instead.
        rl_select2.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                goodsPopwindow.dismiss();
                tv_ticketprice.setVisibility(View.VISIBLE);
                tv_ticketprice.setTextColor(0xffDEAC4C);
                tv_tickettype.setVisibility(View.VISIBLE);
                tv_tickettype.setBackgroundResource(R.drawable.ticket_shape_yellow);
                tv_balance.setVisibility(View.VISIBLE);
                // In B mode the whole sale price is shown as the voucher amount and as the
                // discount, and the pay line shows totalPayPriceB, which is 0.
                tv_ticketprice.setText(totalTicketB + "");
                tv_tickettype.setText("B券");
                tv_ticketsale.setText("¥" + totalTicketB);
                total_pay_price.setText("¥" + totalPayPriceB);
                if (BVoucher > 0) {
                    if (BVoucher > 0) {
                        tv_balance.setText("余额(" + BVoucher + ")");
                    }
                }else {
                    tv_balance.setText("余额不足");
                }
                isticketC = false;
                if (totalTicketB > BVoucher) {
                    tv_paytype_b_noticket.setVisibility(View.VISIBLE);
                    tv_paytype_b_haveticket.setVisibility(View.GONE);
                    ll_paytype_c.setVisibility(View.GONE);
                } else {
                    tv_paytype_b_noticket.setVisibility(View.GONE);
                    tv_paytype_b_haveticket.setVisibility(View.VISIBLE);
                    ll_paytype_c.setVisibility(View.GONE);
                }
            }
        });
        // Switches to C mode after recomputing totals. The discount label shows totalTicketB minus
        // totalPriceC, so 120 and 23 give "¥97". The C pay controls show only when totalTicketC is
        // at most CVoucher.
        rl_select3.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View view) {
                calculate();
                goodsPopwindow.dismiss();
                tv_ticketprice.setVisibility(View.VISIBLE);
                tv_ticketprice.setTextColor(0xffE57B7B);
                tv_tickettype.setVisibility(View.VISIBLE);
                tv_tickettype.setBackgroundResource(R.drawable.ticket_shape);
                tv_balance.setVisibility(View.VISIBLE);
                tv_ticketprice.setText(totalTicketC + "");
                tv_total_price.setText("¥" + totalPayPriceC);
                total_pay_price.setText("¥" + totalPayPriceC);
                if (CVoucher > 0) {
                    if (CVoucher > 0) {
                        tv_balance.setText("余额(" + CVoucher + ")");
                    }
                }else {
                    tv_balance.setText("余额不足");
                }
                tv_tickettype.setText("C券");
                tv_ticketsale.setText("¥" + (totalTicketB-totalPriceC));
                isticketC = true;
                if (totalTicketC > CVoucher) {
                    tv_paytype_b_noticket.setVisibility(View.VISIBLE);
                    tv_paytype_b_haveticket.setVisibility(View.GONE);
                    ll_paytype_c.setVisibility(View.GONE);
                } else {
                    tv_paytype_b_noticket.setVisibility(View.GONE);
                    tv_paytype_b_haveticket.setVisibility(View.GONE);
                    ll_paytype_c.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Recomputes every total from mDatas, skipping lines whose goods DTO is null. For lines
     * (salePrice 50, integral 20, integralPrice 10, qty 2) and (20, 5, 3, qty 1): totalTicketB =
     * 100+20 = 120, totalTicketC = 40+5 = 45, totalPriceC = 20+3 = 23, so totalPayPriceC is 23 and
     * totalPayPriceB is 0. It touches no views, so callers refresh the labels afterwards.
     */
    private void calculate() {
        totalTicketB = 0;
        totalTicketC = 0;
        totalPriceC = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getGoodsDTO() != null) {
                totalTicketB = totalTicketB + (mDatas.get(i).getGoodsDTO().getSalePrice() * mDatas.get(i).getNumber());
                totalTicketC = totalTicketC + (mDatas.get(i).getGoodsDTO().getIntegral() * mDatas.get(i).getNumber());
                totalPriceC = totalPriceC + (mDatas.get(i).getGoodsDTO().getIntegralPrice() * mDatas.get(i).getNumber());
            }
        }
        totalPayPriceC = totalPriceC;
        totalPayPriceB = 0;
    }

    /**
     * GETs the voucher balances and keeps them in CVoucher and BVoucher, then refreshes the
     * labels. Entries with an accountType other than 2 or 3 are ignored, and when several entries
     * share a type the last one wins. This request sets no error or failure callback.
     */
    private void setCouPonData() {
        RestClient.builder()
                .url(APihost.MALL_COUPON)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("channel", "android")
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("version", APihost.CIRCLE_VERSION)
                .success(new ISuccess() {
                    @SuppressLint("LongLogTag")
                    @Override
                    public void onSuccess(String response) {
                        JSONObject object = JSON.parseObject(response);
                        boolean success = object.getBoolean("success");
                        String errorMessage = object.getString("errorMessage");
                        if (success){
                            CouponBean couponBean = JSONObject.parseObject(response,CouponBean.class);
                            // An empty or missing result list zeroes both balances, so any
                            // positive totalTicketC then shows the "no ticket" label.
                            if (couponBean != null && couponBean.getResult() != null && couponBean.getResult().size() > 0){
                                for (int i = 0; i < couponBean.getResult().size(); i++) {
                                    if (couponBean.getResult().get(i).getAccountType() == 2){
                                        CVoucher = couponBean.getResult().get(i).getAvailableAmount();
                                    }else if (couponBean.getResult().get(i).getAccountType() == 3){
                                        BVoucher = couponBean.getResult().get(i).getAvailableAmount();
                                    }
                                }
                                // setVoucher repaints the balance labels and re-decides the pay
                                // controls from the new balances.
                                setVoucher();
                            }else {
                                tv_balance.setText("余额不足");
                                CVoucher = 0;
                                BVoucher = 0;
                                if (totalTicketC > CVoucher) {
                                    tv_paytype_b_noticket.setVisibility(View.VISIBLE);
                                    tv_paytype_b_haveticket.setVisibility(View.GONE);
                                    ll_paytype_c.setVisibility(View.GONE);
                                } else {
                                    tv_paytype_b_noticket.setVisibility(View.GONE);
                                    tv_paytype_b_haveticket.setVisibility(View.GONE);
                                    ll_paytype_c.setVisibility(View.VISIBLE);
                                }
                            }
                        }else {
                            // When the response reports success false, the balances keep their
                            // previous values and only the message is toasted.
                            ToastUtils.showShort(getContext(),errorMessage);
                        }
                    }
                }).build().get();
    }

    /**
     * Writes both balance labels under the rows, then tv_balance. The C branch runs second, so
     * tv_balance ends up showing the C balance: BVoucher 200 and CVoucher 0 show "余额不足". A
     * negative balance leaves its labels unchanged. The pay controls are judged by the C
     * comparison alone, matching the default C mode.
     */
    @SuppressLint("SetTextI18n")
    private void setVoucher() {
        if (BVoucher > 0) {
            tv_balance.setText("余额(" + BVoucher + ")");
            ticket_b_under.setText("余" + BVoucher);
        }else if (BVoucher == 0){
            tv_balance.setText("余额不足");
            ticket_b_under.setText("余额不足");
        }
        if (CVoucher > 0) {
            ticket_c_under.setText("余" + CVoucher);
            tv_balance.setText("余额(" + CVoucher + ")");
        }else if (CVoucher == 0){
            tv_balance.setText("余额不足");
            ticket_c_under.setText("余额不足");
        }
        if (totalTicketC > CVoucher) {
            tv_paytype_b_noticket.setVisibility(View.VISIBLE);
            tv_paytype_b_haveticket.setVisibility(View.GONE);
            ll_paytype_c.setVisibility(View.GONE);
        } else {
            tv_paytype_b_noticket.setVisibility(View.GONE);
            tv_paytype_b_haveticket.setVisibility(View.GONE);
            ll_paytype_c.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the cashier popup from pay_popwindow. Outside touches do not dismiss it, so it closes
     * only through the close button's confirm or through a payment path. The local radio group
     * here shadows the field of the same name, and only the popup's group gets the channel
     * listener.
     */
    public void initPayPopWindow() {
        View popView = getLayoutInflater().inflate(R.layout.pay_popwindow, null);
        payPopwindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        payPopwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        payPopwindow.setFocusable(true);
        payPopwindow.setOutsideTouchable(false);
        payPopwindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));// 取消popwin的背景
        payPopwindow.setAnimationStyle(R.style.anim_menu_bottombar);
        tv_total_price_pop = popView.findViewById(R.id.tv_total_price_pop);
        RelativeLayout rl_close = popView.findViewById(R.id.rl_close);
        TextView gopay = popView.findViewById(R.id.gopay);

        MyRadioGroup radiogroup_payresult = popView.findViewById(R.id.radiogroup_payresult);
        RadioButton rb_1 = popView.findViewById(R.id.rb_1);
        RadioButton rb_2 = popView.findViewById(R.id.rb_2);
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While no order exists the close button does nothing. Once one exists, leaving
                // asks for confirmation and then opens the order detail page, so the unpaid order
                // stays reachable.
                if (createOrderId != null) {
                    AlertDialog.build(getContext())
                            .setMessage("确认要离开收银台？")
                            .setPositiveButton("确认离开", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    OrderDetailDelegate detailDelegate = new OrderDetailDelegate();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("orderType", 1);
                                    bundle.putString("orderId", createOrderId);
                                    bundle.putString("payType", "2");
                                    detailDelegate.setArguments(bundle);
                                    startWithPop(detailDelegate);
                                    ispay = true;
                                    payPopwindow.dismiss();
                                }
                            })
                            .setNegativeButton("继续支付", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling only closes the dialog; the cashier and its order
                                    // stay open for another pay attempt.
                                    dialog.cancel();
                                }
                            })
                            .show();
                }
            }
        });

        // Maps the checked radio to the pay channel: rb_1 selects 2 and rb_2 selects 1.
        radiogroup_payresult.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId() == R.id.rb_1) {
                    selectPaytype = 2;
                } else if (group.getCheckedRadioButtonId() == R.id.rb_2) {
                    selectPaytype = 1;
                }
            }
        });

        // Pays the created order: PUT with orderNo and payChannel while the loader shows. A
        // selectPaytype of 0 stops before any request with a toast.
        gopay.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onClick(View v) {
                LatteLoader.showLoading(getContext());
                if (selectPaytype == 0) {
                    LatteLoader.stopLoading();
                    ToastUtils.showLong(getContext(), "请选择支付方式");
                } else {
                    RestClient.builder()
                            .url(APihost.MALL_ORDERS_PAY)
                            .params("mobile", SPUtils.get(getContext(), "phone", ""))
                            .params("channel", "android")
                            .params("version", APihost.CIRCLE_VERSION)
                            .params("userNo", SPUtils.get(getContext(), "userId", ""))
                            .params("orderNo", createOrderId)
                            .params("payChannel", selectPaytype)
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                    LatteLogger.i("response", response);
                                    PayResultBean bean = JSON.parseObject(response, PayResultBean.class);
                                    // Setting ispay here, before either branch, means no later
                                    // dismiss of the cashier opens the order detail page,
                                    // including the dismiss done by the WeChat result event.
                                    if (bean.isSuccess()) {
                                        ispay = true;
                                        // Channel 2 completes on this response: the success page
                                        // opens with selectPaytype "2" and the cashier closes.
                                        if (selectPaytype == 2) {
                                            OrderPaySuccessDelegate paySuccessDelegate = new OrderPaySuccessDelegate();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("orderId", createOrderId);
                                            bundle.putString("ticketType", "2");
                                            bundle.putString("selectPaytype", "2");
                                            paySuccessDelegate.setArguments(bundle);
                                            startWithPop(paySuccessDelegate);
                                            payPopwindow.dismiss();
                                        } else if (selectPaytype == 1) {
                                            IWXAPI iwxapi = LatteWeChat.getInstance().getWXAPI();
                                            String appId = Latte.getConfiguration(ConfigKeys.WE_CHAT_APP_ID);
                                            iwxapi.registerApp(appId);
                                            final PayReq payReq = new PayReq();
                                            payReq.appId = bean.getResult().getAppId();
                                            payReq.prepayId = bean.getResult().getPrepayId();
                                            payReq.partnerId = bean.getResult().getMerchantId();
                                            payReq.packageValue = bean.getResult().getPackages();
                                            payReq.timeStamp = bean.getResult().getTimestamp();
                                            payReq.nonceStr = bean.getResult().getNonceStr();
                                            payReq.sign = bean.getResult().getSign();
                                            iwxapi.sendReq(payReq);
                                        }
                                        // The loader stops once the request has been handed off,
                                        // not when the WeChat payment finishes.
                                        LatteLoader.stopLoading();
                                    } else {
                                        LatteLoader.stopLoading();
                                        ToastUtils.showLong(getContext(), "" + bean.getErrorMessage());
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

    /**
     * Must run after mDatas has its final list, because the adapter keeps the reference it is
     * given. The item click listener is set even though it is empty, because the row click handler
     * calls it with no null check.
     */
    private void initRecycler() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Auto-measure lets the list size itself to its rows, for example when it sits inside a
        // scrolling parent.
        linearLayoutManager.setAutoMeasureEnabled(true);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mAdapter = new SubmitOrderGoodsAdapter(getActivity(), mDatas);
        mRecycleView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
    }

    /**
     * Computes totals, starts the balance fetch and puts the screen in C mode. With the
     * calculate() example it shows "45" as the voucher amount, "¥120" as the base price, "¥23" as
     * the pay amount and "¥97" as the discount; the extra charge always shows "¥0".
     */
    @SuppressLint("SetTextI18n")
    private void initDatas() {
        calculate();
        setCouPonData();
        isticketC = true;
        tv_ticketprice.setText(totalTicketC + "");
        salePrice.setText("¥" + totalTicketB);
        tv_extra.setText("¥" + 0);
        total_pay_price.setText("¥" + totalPayPriceC);
        tv_total_price.setText("¥" + totalPayPriceC);
        tv_ticketsale.setText("¥" + (totalTicketB-totalPriceC));
    }

    /**
     * Takes the chosen address from SelectAddressDelegate under request code 100. All four values
     * are stored even when empty, but the panels switch only when both name and address are
     * non-empty. An empty id stored here still blocks submission.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK){
            mUsername = data.getString("username","");
            mAddressname = data.getString("addressname","");
            selectAddressId = data.getString("id","");
            selectPhone = data.getString("mobile","");
            if (!TextUtils.isEmpty(mUsername) && !TextUtils.isEmpty(mAddressname)){
                rl_address_haveaddress.setVisibility(View.VISIBLE);
                rl_address_noaddress.setVisibility(View.GONE);
                tv_username.setText(mUsername);
                tv_addressname.setText("收货地址："+mAddressname);
                tv_telephont.setText(selectPhone);
            }
        }
    }

    /**
     * Delivered on the main thread, so it can close the popup and start a page. Only message 0
     * counts as success and opens the success page with selectPaytype "1"; other values leave the
     * cashier open for another try.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(WXPayEntryTemplate.payresult messageEvent) {
        if (messageEvent.getMessage() == 0) {
            payPopwindow.dismiss();
            OrderPaySuccessDelegate paySuccessDelegate = new OrderPaySuccessDelegate();
            Bundle bundle = new Bundle();
            bundle.putString("orderId", createOrderId);
            bundle.putString("ticketType", "2");
            bundle.putString("selectPaytype", "1");
            paySuccessDelegate.setArguments(bundle);
            startWithPop(paySuccessDelegate);
        }
    }

    /**
     * The isRegistered check keeps unregistering harmless even if onBindView never ran.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Flips the address panels when an address event arrives. If the event's id matches the
     * current selection the no-address panel shows, otherwise the have-address panel shows.
     * selectAddressId itself is not changed, and a null or empty id is ignored.
     */
    @Subscribe
    public void Event(@NonNull SelectAddressDelegate.popaddress messageEvent) {
        if (messageEvent.getSelectid() != null && !TextUtils.isEmpty(messageEvent.getSelectid())){
            if (messageEvent.getSelectid().equals(selectAddressId)){
                rl_address_haveaddress.setVisibility(View.GONE);
                rl_address_noaddress.setVisibility(View.VISIBLE);
            }else {
                rl_address_haveaddress.setVisibility(View.VISIBLE);
                rl_address_noaddress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A non-static inner adapter, so a row's quantity control can call calculate() and rewrite the
     * outer screen's labels and controls directly.
     */
    class SubmitOrderGoodsAdapter extends RecyclerView.Adapter<SubmitOrderGoodsAdapter.SubmitOrderGoodsItemHolder> {

        private Context mContext;
        private List<MallShopCartQBean.ResultEntity> mDatas;
        private LayoutInflater inflater;
        private OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        class SubmitOrderGoodsItemHolder extends RecyclerView.ViewHolder {

            ImageView iv_img;
            TextView tv_price;
            TextView tv_name;
            TextView tv_ticket_b;
            AmountView av_num;
            TextView tv_ticketsale;
            LinearLayout ll_all;

            public SubmitOrderGoodsItemHolder(View itemView) {
                super(itemView);
                iv_img = itemView.findViewById(R.id.iv_img);
                tv_price = itemView.findViewById(R.id.tv_price);
                tv_name = itemView.findViewById(R.id.tv_name);
                av_num = itemView.findViewById(R.id.av_num);
                tv_ticket_b = itemView.findViewById(R.id.tv_ticket_b);
                tv_ticketsale = itemView.findViewById(R.id.tv_ticketsale);
                ll_all = itemView.findViewById(R.id.ll_all);
            }
        }

        /**
         * context is stored, but the inflater is taken from the outer fragment's activity.
         */
        public SubmitOrderGoodsAdapter(Context context, List<MallShopCartQBean.ResultEntity> datas) {
            mDatas = datas;
            mContext = context;
            inflater = LayoutInflater.from(getActivity());
        }

        @NonNull
        @Override
        public SubmitOrderGoodsItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.recycle_submit_goods, parent, false);
            return new SubmitOrderGoodsItemHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull SubmitOrderGoodsItemHolder holder, int position) {
            // The position is read at click time via getLayoutPosition, so it matches the row's
            // current place in the list.
            holder.ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int i = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.ll_all, i);
                }
            });
            if (mDatas.get(position).getGoodsDTO() != null) {
                holder.tv_name.setText(mDatas.get(position).getGoodsDTO().getName());
                // Shows the C price as "¥integralPrice+integral", so integralPrice 10 and integral
                // 20 show "¥10+20"; the B price is shown on its own line.
                holder.tv_price.setText("¥" + mDatas.get(position).getGoodsDTO().getIntegralPrice() + "+" + mDatas.get(position).getGoodsDTO().getIntegral());
                holder.tv_ticket_b.setText(mDatas.get(position).getGoodsDTO().getSalePrice() + " B劵");
                holder.tv_name.setText(mDatas.get(position).getGoodsDTO().getName());
                // Quantity is bounded to 1..99 and starts from the line's stored number.
                holder.av_num.setCurrentNum(mDatas.get(position).getNumber());
                holder.av_num.setMaxValue(99);
                holder.av_num.setMinDefaultNum(1);
                // Captures the bind-time position. Each change writes the quantity into mDatas,
                // recomputes every total and refreshes the labels for whichever mode is active.
                holder.av_num.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onAmountChange(View view, int amount) {
                        mDatas.get(position).setNumber(amount);
                        calculate();
                        // C mode shows the C controls first, then the balance comparison decides
                        // the final state: totalTicketC 45 with CVoucher 40 ends with the "no
                        // ticket" label visible.
                        if (isticketC) {
                            tv_ticketsale.setText("¥" + (totalTicketB-totalPriceC));
                            tv_ticketprice.setText(totalTicketC + "");
                            total_pay_price.setText("¥" + totalPayPriceC);
                            tv_total_price.setText("¥" + totalPayPriceC);
                            tv_paytype_b_noticket.setVisibility(View.GONE);
                            tv_paytype_b_haveticket.setVisibility(View.GONE);
                            ll_paytype_c.setVisibility(View.VISIBLE);
                            if (CVoucher > 0) {
                                ticket_c_under.setText("余" + CVoucher);
                                tv_balance.setText("余额(" + CVoucher + ")");
                            }else if (CVoucher == 0){
                                tv_balance.setText("余额不足");
                                ticket_c_under.setText("余额不足");
                            }
                            if (totalTicketC > CVoucher) {
                                tv_paytype_b_noticket.setVisibility(View.VISIBLE);
                                tv_paytype_b_haveticket.setVisibility(View.GONE);
                                ll_paytype_c.setVisibility(View.GONE);
                            } else {
                                tv_paytype_b_noticket.setVisibility(View.GONE);
                                tv_paytype_b_haveticket.setVisibility(View.GONE);
                                ll_paytype_c.setVisibility(View.VISIBLE);
                            }
                        } else {
                            tv_ticketsale.setText("¥" + totalTicketB);
                            tv_ticketprice.setText(totalTicketB + "");
                            total_pay_price.setText("¥" + totalPayPriceB);
                            if (BVoucher > 0) {
                                if (BVoucher > 0) {
                                    tv_balance.setText("余额(" + BVoucher + ")");
                                }
                            }else {
                                tv_balance.setText("余额不足");
                            }
                            if (totalTicketB > BVoucher) {
                                tv_paytype_b_noticket.setVisibility(View.VISIBLE);
                                tv_paytype_b_haveticket.setVisibility(View.GONE);
                                ll_paytype_c.setVisibility(View.GONE);
                            } else {
                                tv_paytype_b_noticket.setVisibility(View.GONE);
                                tv_paytype_b_haveticket.setVisibility(View.VISIBLE);
                                ll_paytype_c.setVisibility(View.GONE);
                            }
                        }
                        // The base price follows the new quantities in both modes.
                        salePrice.setText("¥" + totalTicketB);
                    }
                });

                // An empty thumbnail skips loading, leaving the image view's current drawable as
                // it was.
                if (!TextUtils.isEmpty(mDatas.get(position).getGoodsDTO().getThumb())) {
                    Picasso.with(getContext())
                            .load(mDatas.get(position).getGoodsDTO().getThumb())
                            .into(holder.iv_img);
                }
            }
        }

        /**
         * Swaps in a new list, or an empty one for null, and redraws. After this the adapter no
         * longer shares the outer mDatas reference.
         */
        public void setDatas(List<MallShopCartQBean.ResultEntity> objects) {
            if (objects != null) {
                mDatas = objects;
            } else {
                mDatas = new ArrayList<>();
            }
            notifyDataSetChanged();
        }

        /**
         * A null list counts as zero rows.
         */
        @Override
        public int getItemCount() {
            return mDatas != null ? mDatas.size() : 0;
        }
    }
}
