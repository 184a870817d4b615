/*
 * Shows the orders the server returns for status 1 in a pageable list, and lets the user pay for,
 * cancel or confirm receipt of an order, or call customer service. onBindView wires everything in
 * a fixed order: views, then the adapter, then the first page load, then the pay popup, then the
 * pull listeners. initDatas replaces the shared mDatas list, loadmore appends to it, and the
 * cancel and receive handlers edit it in place. Tapping pay stores the order number and price in
 * fields, which the popup reads. Its own pay button then posts a goPaysuccess event on the default
 * EventBus.
 */
package com.qualevo.latte_ec.main.mine.order;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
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
import com.qualevo.latte_ui.MyRadioGroup;
import com.yanzhenjie.alertdialog.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NoPayOrderFragment extends LatteDelegate {
    private RecyclerView recyclerView;
    private ImageView nodataorder;
    private LinearLayoutManager linearLayoutManager;
    private OrderAdapter mOrderAdapter;
    /**
     * Shared with the adapter through setDatas. It is null until initDatas runs, replaced on every
     * full load, appended to by loadmore, and edited by row index in the cancel and receive
     * handlers.
     */
    private List<OrderBean.ResultBean> mDatas;
    private PopupWindow payPopwindow;
    /**
     * Filled when a row's pay button is tapped. The popup shows the price and sends the order
     * number in its event, so both always describe the last order the user chose to pay.
     */
    private String selectOrderId, selectorderPrice;
    /**
     * Pay type sent with the event. onBindView sets it to 1, rb_1 sets 2 and rb_2 sets 1; a value
     * of 0 makes the popup's pay button ask the user to pick a method.
     */
    private int selectPaytype;
    private TextView tv_total_price_pop;
    private RelativeLayout ll_ll, del_edit_rl;
    /**
     * Window attributes changed to dim the screen while the pay popup is open.
     */
    private WindowManager.LayoutParams params;
    /**
     * One-based page number for loadmore. A refresh sets it back to 1, each load-more pull raises
     * it, and a request error or failure lowers it again.
     */
    private int pageNo = 1;
    /**
     * Page size sent as "size"; onLoadMore also tests the item count against a literal 10.
     */
    private int pageNum = 10;
    private SmartRefreshLayout swipeRefreshLayout;
    private String version = "100";
    private OnItemFabulousClickLsn onItemFabulousClickLsn;
    private int indexPosition = -1;
    private int Paytype = 0;

    /**
     * The listener is called after a pull-to-refresh and after a successful cancel or receipt. It
     * must be set before any of these happen, because the calls do not check for null.
     */
    public void setOnItemFabulousClickLsn(OnItemFabulousClickLsn onItemFabulousClickLsn) {
        this.onItemFabulousClickLsn = onItemFabulousClickLsn;
    }

    public interface OnItemFabulousClickLsn {
        void refresh();
    }


    /**
     * finishRefresh and finishLoadMore run right after the request is sent, not when it returns,
     * so the spinner stops before the new rows arrive.
     */
    private void initSwiprefresh() {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 1 and reloads through initDatas, which always asks
                // for page 1 itself.
                if (mDatas != null) {
                    pageNo = 1;
                    initDatas();
                    onItemFabulousClickLsn.refresh();
                    swipeRefreshLayout.finishRefresh();
                }
            }
        });


        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // pageNo rises on every pull, even when the no-more-data branch sends no request.
                pageNo++;
                if (mOrderAdapter != null) {
                    // A full page count means more pages may exist. With 10 rows, 10 % 10 is 0, so
                    // page 2 is requested; with 15 rows the remainder is 5, so loading stops. An
                    // empty list also gives 0 and so still sends a request.
                    if (mOrderAdapter.getItemCount() % 10 != 0) {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        loadmore(pageNo, pageNum);
                        swipeRefreshLayout.finishLoadMore();
                    }
                }
            }
        });
    }

    /**
     * Gets one page of status-1 orders for the user. The phone and user id are read from SPUtils
     * preferences, with an empty string when they are missing.
     */
    private void loadmore(int pageNo, int pageNum) {
        RestClient.builder()
                .url(APihost.MALL_ORDER)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("channel", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .params("page", pageNo)
                .params("size", pageNum)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("status", 1)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.json("response", response);
                        OrderBean bean = JSON.parseObject(response, OrderBean.class);
                        if(bean.isSuccess()){
                            // Appends to the current list, so pages arrive in request order. An
                            // unsuccessful page adds nothing, but pageNo has already moved on; a
                            // failed request moves it back.
                            mDatas.addAll(bean.getResult());
                            mOrderAdapter.notifyDataSetChanged();
                        }

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        LatteLogger.json("response", msg);
                        // Lowers pageNo again, so the next pull asks for the same page.
                        NoPayOrderFragment.this.pageNo--;
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        LatteLogger.json("response", "失败");
                        NoPayOrderFragment.this.pageNo--;
                    }
                })
                .build()
                .get();
    }

    @Override
    public Object setLayout() {
        // Layout resource that LatteDelegate inflates and passes to onBindView as rootview.
        return R.layout.fragment_allorder;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // Order matters: initDatas calls setDatas on the adapter that initRecycler creates, and
        // the item handlers write to the price text view built in initPayPopWindow.
        initViews(rootview);
        initRecycler();
        initDatas();
        initPayPopWindow();
        initSwiprefresh();
        // Preselects pay type 1, which matches rb_2 in the popup's mapping.
        selectPaytype = 1;
    }

    /**
     * Binds the list, refresh layout, empty-state image, and ll_ll, which anchors the pay popup.
     */
    private void initViews(View rootview) {
        recyclerView = rootview.findViewById(R.id.recyclerView);
        swipeRefreshLayout=rootview.findViewById(R.id.swiperefreash);
        nodataorder = rootview.findViewById(R.id.nodataorder);
        ll_ll = rootview.findViewById(R.id.ll_ll);
    }

    private void initRecycler() {
        // Auto-measure lets the list size itself to its content inside the refresh layout.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        mOrderAdapter = new OrderAdapter(getActivity(), null);
        // mDatas is still null on first bind; initDatas gives the adapter a real list right after.
        mOrderAdapter.setDatas(mDatas);
        mOrderAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(mOrderAdapter);
        // One listener serves every button in a row. It tells them apart by the clicked view's id,
        // and position is the tapped row's index in mDatas.
        mOrderAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int id = view.getId();
                indexPosition = position;
                if (id == R.id.tv_custom_service) {
                    requestPhonePermission();
                } else if (id == R.id.gopay) {
                    selectOrderId=mDatas.get(position).getOrderNo();
                    // The price is turned into a string by concatenation, so it shows as the
                    // amount type prints it, after a "¥" sign.
                    selectorderPrice=""+mDatas.get(position).getPayAmount();
                    tv_total_price_pop.setText("¥" + selectorderPrice);
                    params = getActivity().getWindow().getAttributes();
                    // Dims the activity window to 30% while the popup is open; the dismiss
                    // listener sets alpha back to 1.
                    params.alpha = 0.3f;
                    getActivity().getWindow().setAttributes(params);
                    payPopwindow.showAtLocation(ll_ll, Gravity.BOTTOM, 0, 0);
                    // The dismiss listener is set again on each pay tap, which replaces the
                    // previous one with the same restore step.
                    payPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                            lp.alpha = 1f;
                            getActivity().getWindow().setAttributes(lp);
                        }
                    });

                } else if (id == R.id.cancelorder) {
                    // After confirmation, posts the cancel request for the row's order number,
                    // sent under the key "orderId".
                    AlertDialog.build(getContext())
                            .setMessage("确定取消订单？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    RestClient.builder()
                                            .url(APihost.MALL_ORDER_CANCEL)
                                            .params("mobile", SPUtils.get(getContext(), "phone", ""))
                                            .params("channel", "android")
                                            .params("version", APihost.CIRCLE_VERSION)
                                            .params("userNo",SPUtils.get(getContext(), "userId", "") )
                                            .params("orderId",mDatas.get(position).getOrderNo())
                                            .success(new ISuccess() {
                                                @Override
                                                public void onSuccess(String response) {
                                                    LatteLogger.i("response", response);
                                                    JSONObject object = JSON.parseObject(response);
                                                    boolean success = object.getBoolean("success");
                                                    if (success) {
                                                        onItemFabulousClickLsn.refresh();
                                                        ToastUtils.showLong(getContext(),"取消成功");
                                                        // Removes the row locally by the index captured when
                                                        // it was tapped, so the list updates without a new
                                                        // request.
                                                        mDatas.remove(position);
                                                        mOrderAdapter.notifyDataSetChanged();
                                                    } else {
                                                        ToastUtils.showLong(getActivity(), object.getString("errorMessage"));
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
                } else if (id == R.id.recevieorder) {
                    // After confirmation, posts a receipt request; here the order number is sent
                    // under the key "orderNo".
                    AlertDialog.build(getContext())
                            .setMessage("确认收货？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    RestClient.builder()
                                            .url(APihost.MALL_ORDER_RECEIEVE)
                                            .params("mobile", SPUtils.get(getContext(), "phone", ""))
                                            .params("channel", "android")
                                            .params("version", APihost.CIRCLE_VERSION)
                                            .params("userNo", SPUtils.get(getContext(), "userId", ""))
                                            .params("orderNo", mDatas.get(position).getOrderNo())
                                            .success(new ISuccess() {
                                                @Override
                                                public void onSuccess(String response) {
                                                    LatteLogger.json("response", response);
                                                    JSONObject object = JSON.parseObject(response);
                                                    boolean success = object.getBoolean("success");
                                                    if (success) {
                                                        onItemFabulousClickLsn.refresh();
                                                        ToastUtils.showLong(getContext(),"确认成功");

                                                        // Unlike cancel, the row stays in the list and only
                                                        // its status is set to 99, which the adapter can
                                                        // render differently until the next full load.
                                                        mDatas.get(position).setStatus(99);
                                                        mOrderAdapter.notifyDataSetChanged();

                                                    } else {
                                                        ToastUtils.showLong(getActivity(), object.getString("errorMessage"));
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
                }
            }
        });
    }

    /**
     * Always asks for page 1 with size 10, whatever pageNo holds. The loader shown here is stopped
     * in each of the success, error and failure callbacks.
     */
    private void initDatas() {
        LatteLoader.showLoading(getActivity());
        List<OrderBean.ResultBean> beans = new ArrayList<>();
        // mDatas is replaced at once with an empty list, which the adapter shows. A refresh
        // therefore starts from nothing, and later page loads append to whatever this request sets.
        mDatas = new ArrayList<>();
        mOrderAdapter.setDatas(mDatas);
        OrderBean orderBean = new OrderBean();
        OrderBean.ResultBean resultBean = new OrderBean.ResultBean();
        RestClient.builder()
                .url(APihost.MALL_ORDER)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("channel", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .params("page", 1)
                .params("size", 10)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("status", 1)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.json("response", response);
                        OrderBean bean = JSON.parseObject(response, OrderBean.class);
                        LatteLoader.stopLoading();
                        // With results, the list is shown and the empty image hidden; with an
                        // empty result the refresh layout itself is hidden, so only the image
                        // remains.
                        if (bean.isSuccess()) {
                            if (bean.getResult().size() > 0) {
                                nodataorder.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                            } else {
                                nodataorder.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.GONE);
                            }
                            // The list built by the server replaces the empty one created above.
                            // A failed or unsuccessful response leaves the adapter's list empty.
                            mDatas = bean.getResult();
                            mOrderAdapter.setDatas(mDatas);
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        LatteLogger.json("response", msg);
                        LatteLoader.stopLoading();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        LatteLoader.stopLoading();
                        LatteLogger.json("response", "失败");
                    }
                })
                .build()
                .get();
    }

    /**
     * ACTION_CALL dials the number at once without opening the dialer, so on Android 6.0 and later
     * it needs the CALL_PHONE permission checked in requestPhonePermission.
     */
    private void callphone() {
        //用intent启动拨打电话
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + APihost.CALLPHONT);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Asks for confirmation first. Below API 23, permissions are granted at install time, so the
     * call goes ahead directly. Otherwise it calls when the permission is already held, or else
     * requests it with code 2145 and leaves the call to onRequestPermissionsResult.
     */
    public void requestPhonePermission() {
        AlertDialog.build(getContext())
                .setMessage("是否拨打客服电话" + APihost.CALLPHONT)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            callphone();
                        } else {
                            //检查是否获得了权限（Android6.0运行时权限）
                            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                //判断是否需要解释这个权限
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                                    // The rationale flag is true after an earlier denial, so the
                                    // user gets a hint before being asked again.
                                    ToastUtils.showShort(getActivity(), "您已经拒绝过一次");
                                }
                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 2145);
                            } else {
                                //已经获得权限，可以直接调用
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

    /**
     * Finishes the flow begun in requestPhonePermission: a grant under code 2145 places the call,
     * any other result shows a hint.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2145:
                //如果请求被取消了，那么回来的结果数组就是空的
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callphone();
                } else {
                    ToastUtils.showShort(getActivity(), "请打开拨打电话权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the pay popup once and reuses it for every order, so the price text and order number
     * must be set before each show. Being focusable and outside-touchable lets taps outside close
     * it, which also runs the dimming restore.
     */
    public void initPayPopWindow() {
        View popView = getLayoutInflater().inflate(R.layout.pay_popwindow, null);
        payPopwindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        payPopwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        payPopwindow.setFocusable(true);
        payPopwindow.setOutsideTouchable(true);
        // This second background call replaces the transparent drawable set above with an empty
        // bitmap drawable.
        payPopwindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        payPopwindow.setAnimationStyle(R.style.anim_menu_bottombar);
        RelativeLayout rl_close = popView.findViewById(R.id.rl_close);
        tv_total_price_pop = popView.findViewById(R.id.tv_total_price_pop);
        TextView gopay = popView.findViewById(R.id.gopay);
        MyRadioGroup radiogroup_payresult = popView.findViewById(R.id.radiogroup_payresult);
        RadioButton radioButton1 = popView.findViewById(R.id.rb_1);
        RadioButton radioButton2 = popView.findViewById(R.id.rb_2);
        radiogroup_payresult.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // The mapping is crossed: rb_1 gives pay type 2 and rb_2 gives 1.
                if (group.getCheckedRadioButtonId() == R.id.rb_1) {
                    selectPaytype = 2;
                } else if (group.getCheckedRadioButtonId() == R.id.rb_2) {
                    selectPaytype = 1;
                }
            }
        });

        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPopwindow.dismiss();
            }
        });
        gopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the event is posted. Subscribers receive the order
                // number from the last pay tap and the current pay type.
                if (selectPaytype == 0) {
                    ToastUtils.showLong(getContext(), "请选择支付方式");
                } else {
                    payPopwindow.dismiss();
                    EventBus.getDefault().post(new goPaysuccess(selectOrderId, selectPaytype));
                }
            }
        });
    }

    /**
     * Event carrying an order number and a pay type through EventBus. As a non-static inner class,
     * each instance also holds a reference to this fragment.
     */
    public class goPaysuccess {
        private int type;
        private String orderid;

        public goPaysuccess(String orderid,int type) {
            this.orderid=orderid;
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }
    }
}
