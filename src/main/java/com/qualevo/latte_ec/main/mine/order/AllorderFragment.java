/*
 * Shows the order list (status 0) fetched for the phone and userId stored in SPUtils, in a
 * pull-to-refresh RecyclerView, and handles each row's actions: calling customer service, paying,
 * cancelling and confirming receipt. onBindView wires things in a fixed order: views, the adapter,
 * the first-page request, the payment popup, then the refresh and load-more listeners. mDatas is
 * the list shared by the adapter, the paging code and every action handler. A refresh replaces it,
 * load-more appends to it, and pageNo holds the last page asked for. Paying makes no server call
 * here; it posts a goPaysuccess event on the default EventBus with the chosen order and pay type.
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

public class AllorderFragment extends LatteDelegate{
    /**
     * Hidden in favour of nodataorder when the first page comes back empty.
     */
    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private RelativeLayout del_edit_rl;
    /**
     * Order rows. Null until initDatas first runs; after that, each refresh replaces it with a
     * fresh list and then with the server's result list, and each replacement is handed to the
     * adapter through setDatas.
     */
    private List<OrderBean.ResultBean> mDatas;
    /**
     * Created in initRecycler. Both the refresh and load-more paths rely on it existing, so
     * initRecycler must run before initDatas.
     */
    private OrderAdapter mOrderAdapter;

    /**
     * Called without a null check on pull-to-refresh and after a successful cancel or receipt, so
     * the setter must run before any of those can happen.
     */
    private OnItemFabulousClickLsn onItemFabulousClickLsn;

    public void setOnItemFabulousClickLsn(OnItemFabulousClickLsn onItemFabulousClickLsn) {
        this.onItemFabulousClickLsn = onItemFabulousClickLsn;

    }
    /**
     * Hook the host uses to react when this list is reloaded or an order changes state.
     */
    public interface OnItemFabulousClickLsn{
        void refresh();
    }

    /**
     * Pull-to-refresh reloads page one. Load-more asks for the next page only while the row count
     * is a multiple of the page size of 10.
     */
    private void initSwiprefresh() {
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                    // Ignored until initDatas has given mDatas a list.
                    if (mDatas!=null){
                        // Resets paging so the next load-more asks for page 2 again.
                        pageNo=1;
                        onItemFabulousClickLsn.refresh();
                        initDatas();
                        // Finished at once, without waiting for the request initDatas starts; the
                        // LatteLoader dialog covers the wait instead.
                        swipeRefreshLayout.finishRefresh();
                    }

            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                    // Advanced before the check. loadmore's error and failure callbacks roll it
                    // back so the same page can be asked for again.
                    pageNo++;
                    if (mOrderAdapter!=null){
                       // A short last page marks the end. For example, 15 rows gives 15 % 10 = 5,
                       // so no request is sent. 20 rows after pages 1 and 2 gives 0, so pageNo
                       // becomes 3 and page 3 is requested. An empty list (0 % 10 = 0) also sends
                       // a request.
                       if (mOrderAdapter.getItemCount()%10!=0){
                           swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                       }else {
                           // The field pageNo is passed, after the increment above. finishLoadMore
                           // is then called before the response arrives.
                           loadmore(pageNo,pageNum);
                           swipeRefreshLayout.finishLoadMore();
                       }
                    }

            }
        });
    }
    /**
     * Last page requested; set to 1 on refresh and at construction.
     */
    private int pageNo=1;
    /**
     * Sent as size. The load-more check above hard-codes the same 10.
     */
    private int pageNum=10;
    private String version="100";
    /**
     * Fetches one more page with the same parameters as initDatas except page and size. The pageNo
     * parameter shadows the field, so the error paths name AllorderFragment.this.pageNo to roll
     * the field back.
     */
    private void loadmore(final int pageNo, int pageNum) {
        RestClient.builder().url(APihost.MALL_ORDER)
                .params("mobile", SPUtils.get(getContext(), "phone",""))
                .params("channel", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .params("page", pageNo)
                .params("size", pageNum)
                .params("userNo", SPUtils.get(getContext(), "userId",""))
                .params("status",0)

                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.json("response",response );
                        // On a success flag the page's rows are appended to the current mDatas and
                        // the whole adapter is redrawn. A false flag changes nothing and leaves
                        // pageNo advanced.
                        OrderBean bean = JSON.parseObject(response, OrderBean.class);
                        if (bean.isSuccess()){
                            mDatas.addAll(bean.getResult());
                            mOrderAdapter.notifyDataSetChanged();
                        }

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        LatteLogger.json("response",msg );
                        AllorderFragment.this.pageNo--;
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                         LatteLogger.json("response","失败");
                        AllorderFragment.this.pageNo--;
                    }
                })
                .build()
                .get();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_allorder;
    }

    /**
     * Order matters here. initRecycler creates mOrderAdapter before initDatas calls setDatas on
     * it, and initPayPopWindow creates payPopwindow and tv_total_price_pop before any pay click
     * can use them.
     */
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        initViews(rootview);
        initRecycler();
        initDatas();
        initPayPopWindow();
        initSwiprefresh();
        // Default pay type 1, the same value rb_2 selects, so gopay's zero check does not block a
        // first payment.
        selectPaytype=1;
    }

    /**
     * ll_ll is the anchor the payment popup is shown against. nodataorder is the empty-state image
     * swapped with the list.
     */
    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swiperefreash);
        nodataorder= view.findViewById(R.id.nodataorder);
        ll_ll = view.findViewById(R.id.ll_ll);
    }

    private void initRecycler() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // mDatas is still null here because initDatas has not run yet; initDatas hands the adapter
        // a real list right after.
        mOrderAdapter =   new OrderAdapter(getActivity(),null);
        mOrderAdapter.setDatas(mDatas);
        mOrderAdapter.notifyDataSetChanged();
        recyclerView.setAdapter(mOrderAdapter);
        // One listener serves all item buttons. The clicked view's id picks the action, and
        // position indexes mDatas as it is at click time; the cancel and receipt handlers keep
        // using that index when their responses arrive.
        mOrderAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                int id = view.getId();
                indexPosition=position;
                if (id==R.id.tv_custom_service){//拨打电话
                    requestPhonePermission();
                }else if (id==R.id.gopay){//去支付

                    // Remembers which order the popup is about. The popup's own gopay button reads
                    // selectOrderId later, when it posts the pay event.
                    selectOrderId=mDatas.get(position).getOrderNo();
                    selectorderPrice=""+mDatas.get(position).getPayAmount();
                    tv_total_price_pop.setText("¥"+selectorderPrice);
                      // Dims the activity window to 30% alpha behind the popup. The dismiss
                      // listener sets it back to 1.0.
                      params = getActivity().getWindow().getAttributes();
                     params.alpha = 0.3f;
                    getActivity().getWindow().setAttributes(params);
                    payPopwindow.showAtLocation(ll_ll, Gravity.BOTTOM,0,0);
                    // Replaced on every show, so any dismissal (close button, outside tap, back,
                    // or paying) restores the window alpha.
                    payPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                            lp.alpha = 1.0f;
                            getActivity().getWindow().setAttributes(lp);
                        }
                    });

                }else if (id==R.id.cancelorder){//取消订单
                    // Cancelling needs confirmation. The negative button only closes the dialog.
                    AlertDialog.build(getContext()).setMessage("确定取消订单？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // POSTs the order number under the key orderId; the receipt call sends
                            // it under orderNo.
                            RestClient.builder().url(APihost.MALL_ORDER_CANCEL)
                                    .params("mobile", SPUtils.get(getContext(), "phone",""))
                                    .params("channel", "android")
                                    .params("version", APihost.CIRCLE_VERSION)
                                    .params("userNo", SPUtils.get(getContext(), "userId",""))
                                    .params("orderId", mDatas.get(position).getOrderNo())
                                    .success(new ISuccess() {
                                        @Override
                                        public void onSuccess(String response) {
                                            LatteLogger.i("response",response );
                                            JSONObject object=JSON.parseObject(response);
                                            boolean success=object.getBoolean("success");
                                            // On success the row is removed locally instead of
                                            // reloading, and the host is told through refresh().
                                            // On failure the server's errorMessage is shown.
                                            if (success){
                                                onItemFabulousClickLsn.refresh();
                                                ToastUtils.showLong(getContext(),"取消成功");
                                                mDatas.remove(position);
                                                mOrderAdapter.notifyDataSetChanged();

                                            }else{
                                                ToastUtils.showLong(getActivity(),object.getString("errorMessage"));
                                            }



                                        }
                                    })
                                    .error(new IError() {
                                        @Override
                                        public void onError(int code, String msg) {
                                            LatteLogger.json("response",msg );
                                        }
                                    })
                                    .failure(new IFailure() {
                                        @Override
                                        public void onFailure() {
                                            LatteLogger.json("response","失败");
                                        }
                                    })
                                    .build()
                                    .post();

                        }
                    }).setNegativeButton(R.string.btn_dialog_no_permission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                }else if (id==R.id.recevieorder){//确认收货
                    // Receipt confirmation, also behind a dialog.
                    AlertDialog.build(getContext()).setMessage("确认收货？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Same session parameters as cancel. The order number goes under
                            // orderNo.
                            RestClient.builder().url(APihost.MALL_ORDER_RECEIEVE)
                                    .params("mobile", SPUtils.get(getContext(), "phone",""))
                                    .params("channel", "android")
                                    .params("version", APihost.CIRCLE_VERSION)
                                    .params("userNo", SPUtils.get(getContext(), "userId",""))
                                    .params("orderNo", mDatas.get(position).getOrderNo())
                                    .success(new ISuccess() {
                                        @Override
                                        public void onSuccess(String response) {
                                            LatteLogger.json("response",response );
                                            JSONObject object=JSON.parseObject(response);
                                            boolean success=object.getBoolean("success");
                                            if (success){
                                                onItemFabulousClickLsn.refresh();
                                                ToastUtils.showLong(getContext(),"确认成功");
                                                // Marks the row as status 99 locally so the adapter
                                                // can redraw it without a reload.
                                                mDatas.get(position).setStatus(99);
                                                mOrderAdapter.notifyDataSetChanged();

                                            }else{
                                                ToastUtils.showLong(getActivity(),object.getString("errorMessage"));
                                            }

                                        }
                                    })
                                    .error(new IError() {
                                        @Override
                                        public void onError(int code, String msg) {
                                            LatteLogger.json("response",msg );
                                        }
                                    })
                                    .failure(new IFailure() {
                                        @Override
                                        public void onFailure() {
                                            LatteLogger.json("response","失败");
                                        }
                                    })
                                    .build()
                                    .post();

                        }
                    }).setNegativeButton(R.string.btn_dialog_no_permission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                }
            }
        });


    }
    private ImageView nodataorder;
    /**
     * Loads page 1 (size 10, status 0) and makes it the whole list. It runs on bind and on
     * pull-to-refresh.
     */
    private void initDatas() {
        // Each of the three callbacks stops the loader.
        LatteLoader.showLoading(getActivity());
        List<OrderBean.ResultBean> resultBeans=new ArrayList<>();
        // Replaced synchronously and handed to the adapter, so mDatas is non-null before the
        // request returns and the rows shown are always those of mDatas.
        mDatas=new ArrayList<>();
        mOrderAdapter.setDatas(mDatas);
        OrderBean orderBean=new OrderBean();
        OrderBean.ResultBean resultBean=new OrderBean.ResultBean();

        // Page and size are literals here, not the pageNo and pageNum fields.
        RestClient.builder().url(APihost.MALL_ORDER)
                .params("mobile", SPUtils.get(getContext(), "phone",""))
                .params("channel", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .params("page", 1)
                .params("size", 10)
                .params("userNo", SPUtils.get(getContext(), "userId",""))
                .params("status",0)

                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("response",response);
                        OrderBean bean = JSON.parseObject(response, OrderBean.class);
                        LatteLoader.stopLoading();
                        if (bean.isSuccess()){
                            // An empty result hides the refresh layout and shows nodataorder; any
                            // rows show the list again.
                            if (bean.getResult().size()>0){
                                nodataorder.setVisibility(View.GONE);
                                swipeRefreshLayout.setVisibility(View.VISIBLE);
                            }else{
                                nodataorder.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.GONE);
                            }
                           // mDatas now refers to the parsed result list, and later load-mores
                           // append to it. A false success flag leaves the empty list set above.
                           mDatas = bean.getResult();
                            mOrderAdapter.setDatas(mDatas);

                        }

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        LatteLogger.json("response",msg );
                        LatteLoader.stopLoading();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        LatteLoader.stopLoading();
                        LatteLogger.json("response","失败");
                    }
                })
                .build()
                .get();

    }

    /**
     * Places the call directly with ACTION_CALL, which needs CALL_PHONE; requestPhonePermission
     * checks that first.
     */
    private void callphone(){
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + APihost.CALLPHONT);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * 请求拨打电话权限
     */
    public void requestPhonePermission() {

        // Asks the user first; only the positive button leads to a call.
        AlertDialog.build(getContext()).setMessage("是否拨打客服电话"+APihost.CALLPHONT).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Below Android 6.0 the permission is granted at install, so the call goes
                // straight out.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    callphone();

                } else {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // If the user has already denied once, a toast says so, but the request is
                        // still made.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                            ToastUtils.showShort(getActivity(), "您已经拒绝过一次");
                        }
                        // Fragment's requestPermissions delivers the answer to this fragment's
                        // onRequestPermissionsResult under code 2145.
                        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 2145);
                    } else {//有权限直接拨打电话
                        callphone();
                    }
                }
            }
        }).setNegativeButton(R.string.btn_dialog_no_permission, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();


    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2145:
                // Only the first result is checked because one permission was requested. An empty
                // array, as from a cancelled request, counts as denied.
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
     * Builds the payment popup once. Every pay click reuses it, updating only the price text and
     * selectOrderId.
     */
    public void initPayPopWindow(){

        View popView = getLayoutInflater().inflate(R.layout.pay_popwindow,null);
        // Full width and content height. Focusable and outside-touchable, so an outside tap or
        // back dismisses it.
        payPopwindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        payPopwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        payPopwindow.setFocusable(true);
        payPopwindow.setOutsideTouchable(true);
        // Replaces the transparent background set above; the last setBackgroundDrawable call wins.
        payPopwindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));
        payPopwindow.setAnimationStyle(R.style.anim_menu_bottombar);
        RelativeLayout rl_close= popView.findViewById(R.id.rl_close);
        tv_total_price_pop= popView.findViewById(R.id.tv_total_price_pop);
        TextView gopay= popView.findViewById(R.id.gopay);
        MyRadioGroup radiogroup_payresult= popView.findViewById(R.id.radiogroup_payresult);
        RadioButton rb1= popView.findViewById(R.id.rb_1);
        RadioButton rb2= popView.findViewById(R.id.rb_2);
        // rb_1 maps to pay type 2 and rb_2 to pay type 1.
        radiogroup_payresult.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId()==R.id.rb_1){
                    selectPaytype=2;
                }else if (group.getCheckedRadioButtonId()==R.id.rb_2){
                    selectPaytype=1;
                }
            }
        });
        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPopwindow.dismiss();
            }
        });

        // The popup closes, and a goPaysuccess event carrying selectOrderId and selectPaytype goes
        // to the default EventBus. Acting on it is left to its subscribers.
        gopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectPaytype==0){
                    ToastUtils.showLong(getContext(),"请选择支付方式");
                }else{
                    payPopwindow.dismiss();
                    EventBus.getDefault().post(new goPaysuccess(selectOrderId,selectPaytype));

                }

            }
        });
    }

    /**
     * Position of the last item clicked; -1 before any click.
     */
    private int indexPosition=-1;
    private String selectOrderId;
    private String selectorderPrice;
    private TextView tv_total_price_pop;
    /**
     * Pay type sent with the event: 1 after binding, then 2 or 1 from the radio group.
     */
    private int selectPaytype;
    private int Paytype=0;
    private PopupWindow payPopwindow;
    private RelativeLayout ll_ll;
    /**
     * Window attributes changed to dim the screen while the pay popup is open.
     */
    private WindowManager.LayoutParams params ;
    /**
     * Event posted when the user confirms payment. Being an inner class, each instance also holds
     * a reference to this fragment.
     */
    public class goPaysuccess{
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

        private String orderid;
        private int type;
    }
}
