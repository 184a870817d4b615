/*
 * Shows one status-filtered page of the user's orders, pages further in on scroll, and handles
 * per-row actions. onBindView wires views, the adapter, the first fetch, the payment popup and the
 * refresh listeners, and that order matters because each step uses what the one before it created.
 * Row taps are told apart by the tapped child's view id and lead to a call dialog, the payment
 * popup, or a confirmed cancel or receipt request that patches the row's status in place. mDatas
 * and pageNo are shared by the fetch, load-more and action callbacks. The chosen payment is handed
 * on as a goPaysuccess event on the default EventBus.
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

/*待收货*/
public class NoReceieveOrderFragment extends LatteDelegate {
    /**
     * Fragment for the orders tab whose query uses status 3, the same filter in both initDatas and
     * loadmore. The host must call setOnItemFabulousClickLsn before the user refreshes, cancels
     * or confirms receipt of an order, because the listener is called without a null check.
     */
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private SmartRefreshLayout swipeRefreshLayout;
    private OrderAdapter mOrderAdapter;
    /**
     * The single list the adapter renders. It is null until initDatas first runs, replaced by each
     * initDatas response, appended to by loadmore, and its items are edited in place by the cancel
     * and receipt callbacks.
     */
    private List<OrderBean.ResultBean> mDatas;
    /**
     * One-based number of the last page asked for. It is reset to 1 on refresh, raised before each
     * load-more request and lowered again when that request errors or fails, so the next scroll
     * asks for the same page.
     */
    private int pageNo = 1;
    /**
     * Page size passed to loadmore. The end-of-data test in onLoadMore uses a literal 10, so the
     * two must agree for paging to line up.
     */
    private int pageNum = 10;
    private String version = "100";
    /**
     * Adapter position of the most recent row tap, set before the tap is dispatched by view id.
     */
    private int indexPosition = -1;
    private ImageView nodataorder;

    /**
     * Built once in initPayPopWindow and shown again for every tap on a row's pay button.
     */
    private PopupWindow payPopwindow;
    /**
     * Window attributes of the host activity; their alpha dims the screen while the payment popup
     * is open.
     */
    private WindowManager.LayoutParams params;
    /**
     * Anchor view for showAtLocation. Only its window is used, since the popup is placed at the
     * bottom with zero offsets.
     */
    private RelativeLayout ll_ll;
    private RelativeLayout del_edit_rl;
    /**
     * Order number of the row whose pay button was tapped last; the popup's pay button reads it
     * when posting the event.
     */
    private String selectOrderId;
    private String selectorderPrice;
    /**
     * Payment type from the popup's radio group: 2 for rb_1 and 1 for rb_2. It stays 0 if neither
     * has been checked, and it is never reset, so a later popup keeps the earlier choice.
     */
    private int selectPaytype;
    /**
     * Created in initPayPopWindow, so a pay-button tap works only after that method has run.
     */
    private TextView tv_total_price_pop;
    private OnItemFabulousClickLsn onItemFabulousClickLsn;

    /**
     * Needs to be called before any refresh, cancel or receipt; see the note on the recyclerView
     * field.
     */
    public void setOnItemFabulousClickLsn(OnItemFabulousClickLsn onItemFabulousClickLsn) {
        this.onItemFabulousClickLsn = onItemFabulousClickLsn;
    }

    /**
     * Called after a pull-to-refresh and after an order is cancelled or its receipt confirmed.
     */
    public interface OnItemFabulousClickLsn {
        /**
         * The host decides what a refresh means, for example reloading sibling lists; this class
         * only signals it.
         */
        void refresh();
    }

    /**
     * Runs last in onBindView, so mOrderAdapter already exists and the first fetch has started by
     * the time a gesture can fire.
     */
    private void initSwiprefresh() {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The refresh is ignored while mDatas is still null, that is, before initDatas has
                // assigned a list.
                if (mDatas != null) {
                    pageNo = 1;
                    initDatas();
                    // The host is told at once, before this list's own request has returned.
                    onItemFabulousClickLsn.refresh();
                    // The spinner stops as soon as the request is sent; the rows change later,
                    // when the initDatas callback swaps the list in.
                    swipeRefreshLayout.finishRefresh();
                }

            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page number moves forward before the end-of-data check, and the error and
                // failure callbacks in loadmore step it back.
                pageNo = pageNo + 1;
                if (mOrderAdapter != null) {
                    // A full last page is taken to mean more may follow. With 10 rows, 10 % 10 ==
                    // 0 so page 2 is requested; with 13 rows, 13 % 10 == 3 and the footer switches
                    // to no more data. With 20 rows another page is requested even if none exists.
                    if (mOrderAdapter.getItemCount() % 10 != 0) {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        loadmore(pageNo, pageNum);
                        // The footer is closed right after sending, not when the response arrives.
                        swipeRefreshLayout.finishLoadMore();
                    }
                }

            }
        });
    }

    /**
     * Uses the same query as initDatas, but with the given page and size. New rows are appended
     * rather than replacing the list.
     */
    private void loadmore(int page, int size) {
        RestClient.builder()
                .url(APihost.MALL_ORDER)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("channel", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .params("page",page)
                .params("size", size)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("status", 3)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.json("response", response);
                        // The results are added to the very list the adapter holds, so
                        // notifyDataSetChanged alone redraws them without another setDatas.
                        OrderBean bean = JSON.parseObject(response, OrderBean.class);
                        if (bean.isSuccess()) {
                            mDatas.addAll(bean.getResult());
                            mOrderAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        LatteLogger.json("response", msg);
                        // Rolls back the increment made in onLoadMore, so a later scroll retries
                        // this page.
                        pageNo--;
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        LatteLogger.json("response", "失败");
                        // Same rollback for a transport failure.
                        pageNo--;

                    }
                })
                .build()
                .get();

    }


    @Override
    public Object setLayout() {
        // The layout has to contain recyclerView, swiperefreash, nodataorder and ll_ll, which
        // initViews looks up.
        return R.layout.fragment_allorder;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // initRecycler creates the adapter that initDatas calls, and initPayPopWindow creates the
        // price view that a pay tap writes to.
        initViews(rootview);
        initRecycler();
        initDatas();
        initPayPopWindow();
        initSwiprefresh();
    }

    private void initViews(View rootview) {
        recyclerView = rootview.findViewById(R.id.recyclerView);
        // A SmartRefreshLayout that provides both pull-to-refresh and the load-more footer.
        swipeRefreshLayout = rootview.findViewById(R.id.swiperefreash);
        nodataorder = rootview.findViewById(R.id.nodataorder);
        ll_ll = rootview.findViewById(R.id.ll_ll);

    }

    private void initRecycler() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Lets the RecyclerView size itself to its content.
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // On first bind mDatas is still null here; initDatas hands the adapter a list right after.
        mOrderAdapter = new OrderAdapter(getActivity(), null);
        mOrderAdapter.setDatas(mDatas);
        mOrderAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(mOrderAdapter);

        mOrderAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The adapter reports the child view that was tapped, and its id picks the action
                // below.
                int viewId = view.getId();
                indexPosition = position;
                if (viewId == R.id.tv_custom_service) {
                    // Asks for confirmation before dialing customer service; the row itself is not
                    // used.
                    requestPhonePermission();
                } else if (viewId == R.id.gopay) {
                    // The order number and amount are copied when the popup opens, because the
                    // popup's own pay button has no row position.
                    selectOrderId = mDatas.get(position).getOrderNo();
                    selectorderPrice = mDatas.get(position).getPayAmount() + "";
                    tv_total_price_pop.setText("¥" + selectorderPrice);
                    params = getActivity().getWindow().getAttributes();
                    // Dims the activity to 30% opacity; onDismiss sets it back to 1.
                    params.alpha = 0.3f;
                    getActivity().getWindow().setAttributes(params);
                    payPopwindow.showAtLocation(ll_ll, Gravity.BOTTOM, 0, 0);
                    // Set again on each open. It restores the alpha however the popup closes: the
                    // close icon, the pay button, an outside touch or back.
                    payPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                            lp.alpha = 1f;
                            getActivity().getWindow().setAttributes(lp);
                        }
                    });
                } else if (viewId == R.id.cancelorder) {

                    // Cancelling needs confirmation; the negative button only closes the dialog.
                    AlertDialog.build(getContext())
                            .setMessage("确定取消订单？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // Posts the cancel request. The order number is sent under the
                                    // key orderId, unlike the receipt request, which uses orderNo.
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
                                                    // Reads the response as loose JSON because only the
                                                    // success flag and errorMessage are needed.
                                                    boolean success = object.getBoolean("success");
                                                    if (success) {
                                                        // After a successful cancel the host is refreshed,
                                                        // and the row is set to status 9 locally so it
                                                        // redraws without refetching.
                                                        onItemFabulousClickLsn.refresh();
                                                        ToastUtils.showLong(getContext(), "取消成功");
                                                        mDatas.get(position).setStatus(9);
                                                        mOrderAdapter.notifyDataSetChanged();
                                                    } else {
                                                        // On a false success flag, the server's errorMessage
                                                        // is shown to the user.
                                                        ToastUtils.showLong(getActivity(), object.getString("errorMessage"));

                                                    }

                                                }
                                            })
                                            .error(new IError() {
                                                @Override
                                                public void onError(int code, String msg) {
                                                    // Protocol errors and failures here are only logged,
                                                    // and the row is left unchanged.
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

                } else if (viewId == R.id.recevieorder) {
                    // Confirming receipt follows the same dialog-then-POST pattern as cancelling.
                    AlertDialog.build(getContext())
                            .setMessage("确认收货？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    // Posts to the receipt endpoint, with the order number under
                                    // the key orderNo.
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
                                                        // On success the host is refreshed and the row gets
                                                        // status 99 in place.
                                                        onItemFabulousClickLsn.refresh();
                                                        ToastUtils.showLong(getContext(), "确认成功");
                                                        mDatas.get(position).setStatus(99);
                                                        mOrderAdapter.notifyDataSetChanged();
                                                    } else {
                                                        // Shows the server's errorMessage when the success
                                                        // flag is false.
                                                        ToastUtils.showLong(getActivity(), object.getString("errorMessage"));

                                                    }
                                                }
                                            })
                                            .error(new IError() {
                                                @Override
                                                public void onError(int code, String msg) {
                                                    // Only logged; the user gets no message.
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
     * Always requests page 1 with size 10. mDatas becomes an empty list right away, which the
     * adapter shows, so a pull-to-refresh works even if this request fails. It is replaced by the
     * response list on success.
     */
    private void initDatas() {
        List<OrderBean.ResultBean> list = new ArrayList<>();
        mDatas = new ArrayList<>();
        // The adapter is pointed at the fresh empty list before the request goes out.
        mOrderAdapter.setDatas(mDatas);
        OrderBean bean1 = new OrderBean();
        OrderBean.ResultBean result = new OrderBean.ResultBean();
        // Uses the same status filter as loadmore, but the page is fixed at 1.
        RestClient.builder()
                .url(APihost.MALL_ORDER)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("channel", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .params("page", 1)
                .params("size", 10)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("status", 3)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.json("response", response);
                        // Parsed into OrderBean; rows are used only when isSuccess is true.
                        OrderBean bean = JSON.parseObject(response, OrderBean.class);
                        if (bean.isSuccess()) {
                            // An empty result shows the nodataorder image and hides the refresh
                            // layout; any rows reverse that.
                            if(bean.getResult().size()>0){
                                nodataorder.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                            }else {
                                nodataorder.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.GONE);
                            }
                            // The response list becomes the shared list. Later loadmore calls
                            // append to this instance, and the adapter is given the same
                            // reference.
                            mDatas = bean.getResult();
                            mOrderAdapter.setDatas(mDatas);
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // On error or failure, mDatas keeps the empty list set above, so the
                        // screen shows no rows.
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
                .get();
    }

    /**
     * ACTION_CALL dials straight away instead of opening the dialer, so it is reached only when
     * CALL_PHONE is available: below API 23, or after the permission is granted.
     */
    private void callphone() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The number comes from APihost.CALLPHONT, the same value shown in the confirmation
        // dialog.
        Uri data = Uri.parse("tel:" + APihost.CALLPHONT);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Shows a confirmation, then dials at once or requests CALL_PHONE; a request is answered in
     * onRequestPermissionsResult.
     */
    public void requestPhonePermission() {
        AlertDialog.build(getContext())
                .setMessage("是否拨打客服电话" + APihost.CALLPHONT)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Below API 23, permissions are granted at install, so no runtime check is
                        // needed.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            callphone();
                        } else {
                            if (ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                // True when the user has denied the permission before; a toast
                                // says so, and the request is still made.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                        Manifest.permission.CALL_PHONE)) {
                                    ToastUtils.showShort(getActivity(), "您已经拒绝过一次");
                                }
                                // 2145 is the request code matched in onRequestPermissionsResult.
                                // Using the fragment's own requestPermissions sends the result
                                // back to this fragment.
                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 2145);
                            } else {//有权限直接调用系统打电话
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
        // Calls the base class first, then handles this fragment's request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2145: {
                // grantResults can be empty when the request is interrupted, hence the length
                // check before reading index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callphone();
                } else {
                    ToastUtils.showShort(getActivity(), "请打开拨打电话权限");
                }
                // Any other request code falls through the switch and is ignored here.
                return;
            }

        }
    }


    /**
     * Builds the payment popup once and wires its controls. It also sets tv_total_price_pop, which
     * a row's pay tap writes to.
     */
    public void initPayPopWindow() {
        View popView = getLayoutInflater().inflate(R.layout.pay_popwindow, null);
        payPopwindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The setBackgroundDrawable call a few lines below replaces this ColorDrawable; the later
        // call is the one in effect.
        payPopwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable, so the popup takes key events and back closes it; together with
        // outside-touchable, a tap outside also closes it.
        payPopwindow.setFocusable(true);
        payPopwindow.setOutsideTouchable(true);
        payPopwindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        payPopwindow.setAnimationStyle(R.style.anim_menu_bottombar);
        RelativeLayout rl_close = popView.findViewById(R.id.rl_close);
        tv_total_price_pop = popView.findViewById(R.id.tv_total_price_pop);
        TextView gopay = popView.findViewById(R.id.gopay);
        MyRadioGroup radiogroup_payresult = popView.findViewById(R.id.radiogroup_payresult);
        RadioButton button = popView.findViewById(R.id.rb_1);
        RadioButton button1 = popView.findViewById(R.id.rb_2);
        // Maps the checked button to the payment type code: rb_1 gives 2 and rb_2 gives 1.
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
                // Closing this way also runs the onDismiss set at open time, which restores the
                // window alpha.
                payPopwindow.dismiss();
            }
        });
        gopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first restores the window alpha before the event goes out.
                payPopwindow.dismiss();
                // Carries the last tapped order and the selected type. The price is not sent; it
                // was only displayed.
                EventBus.getDefault().post(new goPaysuccess(selectOrderId, selectPaytype));

            }
        });

    }


    /**
     * Inner non-static event holding the order number and payment type that the popup's pay button
     * posts.
     */
    public class goPaysuccess {
        private String orderid;
        private int type;

        /**
         * Keeps the order number and type exactly as given; the getters and setters read and write
         * them.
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
