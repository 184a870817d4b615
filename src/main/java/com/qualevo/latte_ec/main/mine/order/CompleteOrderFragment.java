/*
 * Shows the signed-in user's orders with status 99 in a paged list, with pull-to-refresh,
 * load-more and per-item actions: call customer service, pay, cancel and confirm receipt.
 * onBindView sets things up in a fixed order: views, then the adapter, then the first fetch, then
 * the pay popup, then the refresh listeners. That order matters because initDatas and the item
 * handlers use the adapter and the popup's price label. The list in mDatas is shared by every
 * network callback and click handler. The pay popup ends by posting a goPaysuccess event on the
 * default EventBus, so payment itself is handled by whichever subscriber receives that event.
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

/**
 * 已完成订单的Fragment（status 99）
 */

public class CompleteOrderFragment extends LatteDelegate {
    private RecyclerView recyclerView;
    private OrderAdapter mOrderAdapter;
    /**
     * Backing list for the adapter. initDatas replaces it, loadmore appends to it, and the cancel
     * and receipt handlers change item status in place.
     */
    private List<OrderBean.ResultBean> mDatas;
    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * Last page asked for by load-more. A refresh resets it to 1, and a failed load-more steps it
     * back by one so the same page is requested again.
     */
    private int pageNo = 1;
    /**
     * Page size that loadmore sends. The end-of-data check in onLoadMore uses a literal 10 rather
     * than this field.
     */
    private int pageNum = 10;
    private LinearLayoutManager linearLayoutManager;
    private String version = "100";
    /**
     * Position of the most recently clicked item; only the click handler writes it.
     */
    private int indexPosition = -1;
    private RelativeLayout del_edit_rl;
    private ImageView nodataorder;
    private PopupWindow payPopwindow;
    private RelativeLayout ll_ll;
    /**
     * Window attributes of the hosting activity, lowered to alpha 0.3 while the pay popup is open.
     */
    private WindowManager.LayoutParams params;
    /**
     * Amount and order number of the item whose pay button was pressed; the popup's price label
     * and the posted event read them.
     */
    private String selectorderPrice;
    private String selectOrderId;
    private TextView tv_total_price_pop;
    /**
     * Payment choice from the popup's radio group: rb_1 gives 2 and rb_2 gives 1. It stays at its
     * previous value, initially 0, until a button is checked.
     */
    private int selectPaytype;

    /**
     * Wires pull-to-refresh to reload page 1 and load-more to fetch the next page until a short
     * page shows the list has ended.
     */
    private void initSwiprefresh() {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh does nothing before the first list exists. finishRefresh runs straight
                // after the request is sent, so the spinner stops without waiting for the
                // response.
                if (mDatas != null) {
                    pageNo = 1;
                    initDatas();
                    swipeRefreshLayout.finishRefresh();
                }

            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Increments before the end check, so pageNo advances even when no request is
                // made.
                pageNo++;
                if (mOrderAdapter != null) {
                    // A count that is not a multiple of 10 means the last page came back short.
                    // For example, 23 items gives 23 % 10 = 3, so loading stops; 20 items gives 0,
                    // so the next page is fetched.
                    if (mOrderAdapter.getItemCount() % 10 != 0) {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        loadmore(pageNo, pageNum);
                        // Ends the load-more animation at once; the items appear later, when
                        // loadmore's success callback notifies the adapter.
                        swipeRefreshLayout.finishLoadMore();
                    }
                }
            }
        });
    }

    /**
     * Fetches one page of status-99 orders for the stored phone and userId. On success it appends
     * the page to mDatas, and on error or failure it rolls pageNo back.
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
                .params("status", 99)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.json("response", response);
                        OrderBean bean = JSON.parseObject(response, OrderBean.class);
                        if (bean.isSuccess()) {
                            // Appends to whatever list mDatas holds at that moment, which is the
                            // list initDatas last installed.
                            mDatas.addAll(bean.getResult());
                            mOrderAdapter.notifyDataSetChanged();
                        }

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        LatteLogger.json("response", msg);
                        // The parameter shadows the field, so the outer instance is named
                        // explicitly; this undoes the increment made in onLoadMore.
                        CompleteOrderFragment.this.pageNo--;
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        LatteLogger.json("response", "失败");
                        CompleteOrderFragment.this.pageNo--;
                    }
                })
                .build().get();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_allorder;
    }

    /**
     * initRecycler must run before initDatas, which calls setDatas on the adapter.
     * initPayPopWindow must run before any pay click, which writes to tv_total_price_pop.
     */
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        initViews(rootview);
        initRecycler();
        initDatas();
        initPayPopWindow();
        initSwiprefresh();
    }

    private void initViews(View rootview) {
        recyclerView = rootview.findViewById(R.id.recyclerView);
        swipeRefreshLayout = rootview.findViewById(R.id.swiperefreash);
        nodataorder = rootview.findViewById(R.id.nodataorder);
        ll_ll = rootview.findViewById(R.id.ll_ll);
    }

    /**
     * Creates the vertical list and its adapter. mDatas is still null at this point; initDatas
     * supplies the first list.
     */
    private void initRecycler() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        mOrderAdapter = new OrderAdapter(getActivity(), null);
        mOrderAdapter.setDatas(mDatas);
        mOrderAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(mOrderAdapter);
        // One listener serves every clickable view in a row, and the clicked view's id picks the
        // action. position indexes into mDatas, so it must match the list the adapter currently
        // shows.
        mOrderAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int viewId = view.getId();
                indexPosition = position;
                if (viewId == R.id.tv_custom_service) {
                    requestPhonePermission();
                } else if (viewId == R.id.gopay) {
                    // 待付款：弹出支付方式选择
                    selectOrderId = mDatas.get(position).getOrderNo();
                    selectorderPrice = mDatas.get(position).getPayAmount() + "";
                    tv_total_price_pop.setText("¥" + selectorderPrice);
                    // Dims the whole activity window behind the popup by lowering its alpha to
                    // 0.3.
                    params = getActivity().getWindow().getAttributes();
                    params.alpha = 0.3f;
                    getActivity().getWindow().setAttributes(params);
                    payPopwindow.showAtLocation(ll_ll, Gravity.BOTTOM, 0, 0);
                    // Restores full opacity however the popup closes: the close button, the pay
                    // button or an outside touch.
                    payPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                            lp.alpha = 1f;
                            getActivity().getWindow().setAttributes(lp);
                        }
                    });

                } else if (viewId == R.id.cancelorder) {
                    // 取消订单
                    AlertDialog.build(getContext()).setMessage("确定取消订单？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Sends the order number as "orderId"; the receipt request below sends
                            // the same value as "orderNo". The dialog is dismissed first, so the
                            // request runs after the dialog is gone.
                            RestClient.builder().url(APihost.MALL_ORDER_CANCEL)
                                    .params("mobile", SPUtils.get(getContext(), "phone", ""))
                                    .params("channel", "android")
                                    .params("version", APihost.CIRCLE_VERSION)
                                    .params("userNo", SPUtils.get(getContext(), "userId", ""))
                                    .params("orderId", mDatas.get(position).getOrderNo())
                                    .success(new ISuccess() {
                                        @Override
                                        public void onSuccess(String response) {
                                            LatteLogger.json("response", response);
                                            JSONObject object = JSON.parseObject(response);
                                            boolean success = object.getBoolean("success");
                                            if (success) {
                                                ToastUtils.showLong(getContext(), "取消成功");
                                                // Updates the row locally to status 9 instead of
                                                // refetching, so the list reflects the cancel at
                                                // once.
                                                mDatas.get(position).setStatus(9);
                                                mOrderAdapter.notifyDataSetChanged();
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
                                    .build().post();
                        }
                    })
                            .setNegativeButton(R.string.btn_dialog_no_permission, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
                } else if (viewId == R.id.recevieorder) {
                    // 确认收货
                    AlertDialog.build(getContext()).setMessage("确认收货？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Confirms receipt of the clicked order with a POST and, on success,
                            // marks the row status 99 locally.
                            RestClient.builder().url(APihost.MALL_ORDER_RECEIEVE)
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
                                                ToastUtils.showLong(getContext(), "确认成功");
                                                mDatas.get(position).setStatus(99);
                                                mOrderAdapter.notifyDataSetChanged();
                                            } else {
                                                // When success is false, shows the server's
                                                // errorMessage field to the user.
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
                                    .build().post();
                        }
                    })
                            .setNegativeButton(R.string.btn_dialog_no_permission, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();


                }
            }
        });
    }

    /**
     * Loads the first page of status-99 orders and switches between the empty-state image and the
     * list.
     */
    private void initDatas() {
        List<OrderBean.ResultBean> tempdatas = new ArrayList<>();
        // mDatas is replaced, not cleared. Until the response arrives it is an empty list that the
        // adapter shows. On success it becomes the server's list. initDatas always fetches page 1
        // with size 10, whatever pageNo is.
        mDatas = new ArrayList<>();
        mOrderAdapter.setDatas(mDatas);
        OrderBean bean = new OrderBean();
        OrderBean.ResultBean resultBean = new OrderBean.ResultBean();
        RestClient.builder()
                .url(APihost.MALL_ORDER)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("channel", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .params("page", 1)
                .params("size", 10)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("status", 99)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.json("response", response);
                        OrderBean bean = JSON.parseObject(response, OrderBean.class);
                        if (bean.isSuccess()) {
                            // An empty result hides the refresh layout and shows the empty-state
                            // image, and a non-empty result does the reverse.
                            if (bean.getResult().size() > 0) {
                                nodataorder.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                            } else {
                                nodataorder.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.GONE);
                            }
                            // The adapter is pointed at the parsed list itself, so later appends
                            // and status edits act on the server's list.
                            mDatas = bean.getResult();
                            mOrderAdapter.setDatas(mDatas);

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
                .build().get();
    }


    /**
     * Dials the service number directly with ACTION_CALL, which needs the CALL_PHONE permission.
     * Callers reach it only through requestPhonePermission or the grant callback.
     */
    private void callphone() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + APihost.CALLPHONT);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * 请求拨打电话权限，已有权限时直接拨打客服电话
     */
    public void requestPhonePermission() {
        // Asks for confirmation first. Below API 23 it calls straight away; from API 23 on it
        // checks CALL_PHONE at runtime and either calls or requests the permission.
        AlertDialog.build(getContext()).setMessage("是否拨打客服电话" + APihost.CALLPHONT)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0才用动态权限
                            callphone();
                        } else {
                            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                // The rationale toast only informs the user; the permission
                                // request below is still made either way.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                        Manifest.permission.CALL_PHONE)) {
                                    ToastUtils.showShort(getActivity(), "您已经拒绝过一次");
                                }
                                // The result arrives in onRequestPermissionsResult with this
                                // request code, which must match the case there.
                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0x861);//自定义的code
                            } else {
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
                }).show();
    }


    /**
     * Completes the call flow started in requestPhonePermission once the user answers the
     * permission prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0x861:
                // grantResults can be empty when the request is interrupted, so its length is
                // checked before reading the first entry.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callphone();
                } else {
                    // 授权失败！
                    //提示用户手动打开权限
                    ToastUtils.showShort(getActivity(), "请打开拨打电话权限");

                }
                break;
            default:
                break;

        }
    }

    /**
     * Builds the bottom pay popup once. Its price label is later filled by the item click handler,
     * and its pay button posts the chosen order and payment type.
     */
    public void initPayPopWindow() {
        // 支付弹窗
        View popView = getLayoutInflater().inflate(R.layout.pay_popwindow, null);
        payPopwindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        payPopwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        payPopwindow.setFocusable(true);// 取得焦点
        //点击外部消失
        payPopwindow.setOutsideTouchable(true);
        // This background replaces the transparent ColorDrawable set above; only the last
        // setBackgroundDrawable call takes effect.
        payPopwindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        //设置动画效果
        payPopwindow.setAnimationStyle(R.style.anim_menu_bottombar);
        RelativeLayout rl_close = popView.findViewById(R.id.rl_close);
        tv_total_price_pop = popView.findViewById(R.id.tv_total_price_pop);
        TextView gopay = popView.findViewById(R.id.gopay);
        MyRadioGroup radiogroup_payresult = popView.findViewById(R.id.radiogroup_payresult);
        RadioButton rb_1 = popView.findViewById(R.id.rb_1);
        RadioButton rb_2 = popView.findViewById(R.id.rb_2);
        // Maps the checked radio button to the numeric payment type stored in selectPaytype.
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
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPopwindow.dismiss();
            }
        });
        gopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPopwindow.dismiss();
                // Posts the order number and payment type captured when the popup was opened; no
                // payment request is made in this fragment.
                EventBus.getDefault().post(new goPaysuccess(selectOrderId, selectPaytype));
            }
        });
    }

    /**
     * Event posted on the default EventBus when the user presses pay in the popup. It is a
     * non-static inner class, so each instance also holds a reference to this fragment.
     */
    public class goPaysuccess {
        private int type;
        private String orderid;

        /**
         * Takes the order number first and the payment type second, which is the reverse of the
         * field order.
         */
        public goPaysuccess(String orderid, int type) {
            this.orderid = orderid;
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
