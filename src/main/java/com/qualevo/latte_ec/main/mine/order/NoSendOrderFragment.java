/*
 * Shows the user's orders fetched with status 2 in a pull-to-refresh list, and lets the user pay
 * for, cancel or confirm receipt of an order, or call customer service, from each row. onBindView
 * wires views, adapter, first fetch, pay popup and refresh listeners in that order. initDatas and
 * loadmore hit the same order endpoint: the first replaces mDatas with page 1, and the second
 * appends later pages to it. Row clicks are routed by the tapped child view id to a payment popup,
 * to confirmation dialogs that post cancel or receipt requests and patch the row's status in
 * place, or to a call flow gated by the CALL_PHONE runtime permission. Payment is handed off by
 * posting a goPaysuccess event on the default EventBus, and the owner set through
 * setOnItemFabulousClickLsn is told to refresh after a reload, cancel or receipt.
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
 * The framework takes the layout from setLayout and then calls onBindView with the inflated root.
 * mDatas is the one list shared by the adapter, the click handlers and loadmore, and row positions
 * passed to the click handlers index into it.
 */
public class NoSendOrderFragment extends LatteDelegate {
    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * One-based number of the last page requested. Load-more raises it, error or failure of that
     * request lowers it again, and refresh resets it to 1.
     */
    private int pageNo = 1;
    /**
     * Page size sent by loadmore. The load-more check and initDatas use a literal 10, so all three
     * must change together.
     */
    private int pageNum = 10;
    private String version = "100";
    private LinearLayoutManager linearLayoutManager;
    private OrderAdapter mOrderAdapter;
    private RecyclerView recyclerView;
    private List<OrderBean.ResultBean> mDatas;
    private PopupWindow payPopwindow;
    private WindowManager.LayoutParams params;
    private RelativeLayout del_edit_rl;
    private RelativeLayout ll_ll;
    private TextView tv_total_price_pop;
    private String selectOrderId;
    private String selectorderPrice;

    /**
     * Position of the last clicked row; it stays -1 until any row is clicked.
     */
    private int indexPosition = -1;


    /**
     * Callback to the owning screen, fired after a pull-to-refresh and after a successful cancel
     * or receipt.
     */
    public interface OnItemFabulousClickLsn {
        void refresh();
    }

    /**
     * Refresh, cancel and receipt call refresh() on this directly, so it has to be set before the
     * user can trigger any of them.
     */
    private OnItemFabulousClickLsn onItemFabulousClickLsn;

    public void setOnItemFabulousClickLsn(OnItemFabulousClickLsn onItemFabulousClickLsn) {
        this.onItemFabulousClickLsn = onItemFabulousClickLsn;
    }

    private void initSwiprefresh() {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh acts only once mDatas exists. It resets to page 1, reloads, notifies the
                // owner and ends the spinner at once, before the request returns.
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
                // The page number is raised before the end-of-data check below.
                pageNo += 1;
                if (mOrderAdapter != null) {
                    // A page that is not a multiple of 10 counts as the last one. With 23 rows, 23
                    // % 10 = 3, so no request is made and the footer shows no more data. With 20
                    // rows, 20 % 10 = 0, so page pageNo is fetched and the footer closes without
                    // waiting for the response.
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
     * Fetches one page with the same filters as initDatas; the parameters shadow the fields of the
     * same names.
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
                .params("status", 2)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.json("response", response);
                        // fastjson maps the body to OrderBean. Only when its success flag is set
                        // are the rows appended to the current mDatas, in server order, and the
                        // adapter redrawn.
                        OrderBean bean = JSON.parseObject(response, OrderBean.class);
                        if (bean.isSuccess()) {
                            mDatas.addAll(bean.getResult());
                            mOrderAdapter.notifyDataSetChanged();
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                LatteLogger.json("response", msg);
                // Error and failure both undo the earlier increment, so the next load-more asks
                // for the same page again: pageNo 2 becomes 3 on load-more, the call fails, and it
                // goes back to 2.
                NoSendOrderFragment.this.pageNo--;
            }
        }).failure(new IFailure() {
            @Override
            public void onFailure() {
                LatteLogger.json("response", "失败");
                NoSendOrderFragment.this.pageNo--;
            }
        }).build().get();
    }


    private ImageView nodataorder;

    @Override
    public Object setLayout() {
        return R.layout.fragment_allorder;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // The order is needed: views must exist before the adapter is attached, the adapter before
        // initDatas hands it a list, and the popup's price view before any pay click writes to it.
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


    private void initRecycler() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        mOrderAdapter = new OrderAdapter(getActivity(), null);
        // mDatas is still null at this point; initDatas supplies a list right after.
        mOrderAdapter.setDatas(mDatas);
        mOrderAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(mOrderAdapter);
        mOrderAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                int viewId = view.getId();
                indexPosition = position;
                // The listener receives the id of the child view tapped inside the row, and that
                // id selects the action; clicks on any other view only update indexPosition.
                if (viewId == R.id.tv_custom_service) {
                    requestPhonePermission();
                } else if (viewId == R.id.gopay) {
                    // The order number and amount are stored in fields because the popup's pay
                    // button reads selectOrderId later, when it is tapped.
                    selectOrderId = mDatas.get(position).getOrderNo();
                    selectorderPrice = "" + mDatas.get(position).getPayAmount();
                    tv_total_price_pop.setText("¥" + selectorderPrice);
                    params = getActivity().getWindow().getAttributes();
                    // Dims the whole activity window to 30% opacity behind the popup. The dismiss
                    // listener below sets it back to 1.
                    params.alpha = 0.3f;
                    getActivity().getWindow().setAttributes(params);
                    payPopwindow.showAtLocation(ll_ll,
                            Gravity.BOTTOM, 0, 0);
                    // This is set again on every pay click and replaces the previous listener.
                    // Closing, paying or tapping outside all pass through it and restore the
                    // window.
                    payPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = getActivity().getWindow()
                                    .getAttributes();
                            lp.alpha = 1f;
                            getActivity().getWindow().setAttributes(lp);
                        }
                    });
                } else if (viewId == R.id.cancelorder) {
                    AlertDialog.build(getContext())
                            .setMessage("确定取消订单？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // Posts the cancel request with the row's order number under
                                    // the key orderId.
                                    RestClient.builder()
                                            .url(APihost.MALL_ORDER_CANCEL)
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
                                                    // On success the row is marked status 9 in place
                                                    // instead of reloading, the owner is told and the
                                                    // list is redrawn. On a refusal the server's
                                                    // errorMessage field is shown.
                                                    if (success) {
                                                        ToastUtils.showLong(getContext(),"取消成功");
                                                        mDatas.get(position).setStatus(9);
                                                        onItemFabulousClickLsn.refresh();
                                                        mOrderAdapter.notifyDataSetChanged();
                                                    } else {
                                                        ToastUtils.showLong(getActivity(),object.getString("errorMessage"));
                                                    }
                                                }
                                            }).error(new IError() {
                                        @Override
                                        public void onError(int code, String msg) {
                                            LatteLogger.json("response", msg);
                                        }
                                    }).failure(new IFailure() {
                                        @Override
                                        public void onFailure() {
                                            LatteLogger.json("response", "失败");
                                        }
                                    }).build().post();
                                }
                            }).setNegativeButton(R.string.btn_dialog_no_permission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 这里只需要关闭对话框。
                            dialog.cancel();
                        }
                    })
                            .show();

                } else if (viewId == R.id.recevieorder) {
                    AlertDialog.build(getContext())
                            .setMessage("确认收货？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // Same flow as cancel, but it posts to the receipt endpoint
                                    // with the order number under the key orderNo.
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
                                                        // A confirmed receipt marks the row status 99
                                                        // locally after notifying the owner.
                                                        mDatas.get(position).setStatus(99);
                                                        mOrderAdapter.notifyDataSetChanged();
                                                    } else {
                                                        ToastUtils.showLong(getActivity(),object.getString("errorMessage"));
                                                    }
                                                }
                                            }).error(new IError() {
                                        @Override
                                        public void onError(int code, String msg) {
                                            LatteLogger.json("response", msg);
                                        }
                                    }).failure(new IFailure() {
                                        @Override
                                        public void onFailure() {
                                            LatteLogger.json("response", "失败");
                                        }
                                    }).build().post();
                                }
                            }).setNegativeButton(R.string.btn_dialog_no_permission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 这里只需要关闭对话框。
                            dialog.cancel();
                        }
                    })
                            .show();


                }
            }
        });
    }

    /**
     * Always loads page 1 with size 10 as literals, independent of pageNo and pageNum, which
     * refresh resets separately.
     */
    private void initDatas() {
        ArrayList<OrderBean> orderBeans = new ArrayList<>();
        // mDatas is swapped for an empty list at once, which the adapter shows. The server list
        // replaces it only on success, so after an error or failure it stays empty.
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
                .params("status", 2)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.json("response", response);
                        OrderBean bean = JSON.parseObject(response, OrderBean.class);
                        if (bean.isSuccess()) {
                            // A non-empty page shows the list and hides the empty-state image; an
                            // empty page does the reverse, hiding the refresh layout too.
                            if (bean.getResult().size() > 0) {
                                nodataorder.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);

                            } else {
                                nodataorder.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.GONE);
                            }
                            // From here mDatas refers to the parsed server list, and later
                            // loadmore calls append to that list.
                            mDatas = bean.getResult();
                            mOrderAdapter.setDatas(mDatas);
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                LatteLogger.json("response", msg);
            }
        }).failure(new IFailure() {
            @Override
            public void onFailure() {
                LatteLogger.json("response", "失败");
            }
        }).build().get();


    }

    /**
     * ACTION_CALL dials immediately instead of opening the dialer, and it needs the CALL_PHONE
     * permission. The caller checks that permission first on Android 6.0 and later.
     */
    private void callphone() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + APihost.CALLPHONT);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Asks the user to confirm before dialing the service number. Confirming either calls at once
     * or starts the runtime permission request.
     */
    public void requestPhonePermission() {
        AlertDialog.build(getContext())
                .setMessage("是否拨打客服电话" + APihost.CALLPHONT)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        //自动打电话
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            callphone();
                        } else {
                            if (ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                                // shouldShowRequestPermissionRationale is true after an earlier
                                // denial. Here it only adds a toast, and the request is made
                                // either way.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                                    ToastUtils.showShort(getActivity(), "您已经拒绝过一次");
                                }
                                // 2145 is the request code matched in onRequestPermissionsResult;
                                // the two values must stay equal.
                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 2145);

                            } else {
                                callphone();
                            }
                        }


                    }
                }).setNegativeButton(R.string.btn_dialog_no_permission, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 这里只需要关闭对话框。
                    dialog.cancel();
                }
            })
                .show();


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2145:
                // grantResults can be empty when the request is interrupted, so the length is
                // checked before index 0 is read. A grant completes the call the user already
                // confirmed.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    callphone();
                } else {
                    // Permission Denied
                    ToastUtils.showShort(getActivity(), "请打开拨打电话权限");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Pay type code chosen in the popup: 2 for rb_1, 1 for rb_2, and 0 if neither has ever been
     * checked.
     */
    private int selectPaytype;

    /**
     * Builds the bottom payment popup once, reused for every pay click. Its price text is filled
     * per click from the row, and its pay button posts the stored order.
     */
    public void initPayPopWindow() {
        View popView = getLayoutInflater().inflate(R.layout.pay_popwindow, null);
        payPopwindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        payPopwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it. The background
        // set below is what receives that touch.
        payPopwindow.setFocusable(true);
        payPopwindow.setOutsideTouchable(true);
        // This second background replaces the transparent one set just above.
        payPopwindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
                (Bitmap) null));
        payPopwindow.setAnimationStyle(R.style.anim_menu_bottombar);
        RelativeLayout rl_close = popView.findViewById(R.id.rl_close);
        tv_total_price_pop = popView.findViewById(R.id.tv_total_price_pop);
        TextView gopay = popView.findViewById(R.id.gopay);
        MyRadioGroup radiogroup_payresult = popView.findViewById(R.id.radiogroup_payresult);
        RadioButton button = popView.findViewById(R.id.rb_1);
        RadioButton button1 = popView.findViewById(R.id.rb_2);
        radiogroup_payresult.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // The checked button is read from the group rather than from checkedId, and the
                // last choice persists across popup openings.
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
                // Dismissing first restores the window alpha through the dismiss listener. The
                // event then carries the order number captured at the row click together with the
                // current pay type to any subscriber on the default bus.
                payPopwindow.dismiss();
                EventBus.getDefault().post(new goPaysuccess(selectOrderId, selectPaytype));
            }
        });

    }

    /**
     * Event posted on EventBus when the user taps pay; it holds the order number and the pay type
     * code from the popup.
     */
    public class goPaysuccess {
        private int type;
        private String orderid;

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
