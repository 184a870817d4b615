/*
 * Shows the signed-in user's orders as a five-tab TabLayout bound to a ViewPager of order-list
 * fragments. The to-pay, to-ship and to-receive tabs carry red count badges, which are filled from
 * a server call and reloaded whenever a child list or the CallBackPop callback asks for it.
 * EventBus events from the lists open an order's detail page or start paying for an order. Paying
 * first calls the server, then either goes straight to the success page or hands the returned
 * fields to WeChat Pay. The order id is kept in a field so the later WeChat result can open the
 * success page for that order.
 */
package com.qualevo.latte_ec.main.mine.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabItem;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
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
import com.qualevo.latte_ec.main.mine.MineDelegate;
import com.qualevo.latte_ec.mall.OrderPaySuccessDelegate;
import com.qualevo.latte_ec.mall.PayResultBean;
import com.qualevo.latte_ec.wechat.LatteWeChat;
import com.qualevo.latte_ec.wechat.templates.WXPayEntryTemplate;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps state between callbacks: the three badge counts, the badge and title views created in
 * setTabLayout, and the id of the order being paid.
 */
public class MineOrderListDelegate extends MineDelegate implements CallBackPop, View.OnKeyListener {
    private TabLayout tabLayout;
    private TabItem tabitem2;
    private ViewPager viewPager;
    private FragmentPagerAdapter mAdapter;
    private ArrayList<String> titles;
    private List<Integer> mBadgeCountList = new ArrayList<>();
    private RelativeLayout address_back_rl;

    /**
     * Cached counts for the to-pay, to-ship and to-receive tabs, read from result keys "1", "2"
     * and "3" in refreshnum. Each stays 0 until a successful response arrives.
     */
    private int number1,number2,number3;
    /**
     * Badge views inside the custom tab layouts. They are null until setTabLayout runs, so setnum
     * must not run before it.
     */
    private TextView iv_tab_red,iv_tab_red2,iv_tab_red3;
    /**
     * Title views of the three custom tabs, recoloured by the tab selection listener.
     */
    private TextView tv_tab_title,tv_tab_title2,tv_tab_title3;
    /**
     * Set when a payment starts and read when the WeChat result event arrives, because that event
     * carries only a status code and no order id.
     */
    private String orderid;
    @Override
    public Object setLayout() {
        return R.layout.delegate_mineorderlist;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // when this object is not already registered.
        if(!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        tabLayout= rootview.findViewById(R.id.tabLayout);
        viewPager=rootview.findViewById(R.id.viewpager);
        address_back_rl=rootview.findViewById(R.id.address_back_rl);
        address_back_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });

        // Requests the badge counts before the tabs exist. The success callback calls setnum,
        // which uses the badge views, so the response must be handled after setTabLayout at the
        // end of this method has created them.
        refreshnum();



        // Builds a new fragment for each page position. Every list except the completed one gets a
        // refresh listener, so a change made in that list reloads the badge counts.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Stays null for any position outside 0 to 4, because no switch case matches it.
                LatteDelegate fragment = null;
                switch (position) {
                    case 0:
                        AllorderFragment allorderFragment = new AllorderFragment();
                        allorderFragment.setOnItemFabulousClickLsn(new AllorderFragment.OnItemFabulousClickLsn() {
                            @Override
                            public void refresh() {
                                refreshnum();
                            }
                        });
                        fragment=allorderFragment;
                        break;
                    case 1:
                        NoPayOrderFragment noPayOrderFragment=new NoPayOrderFragment();
                        noPayOrderFragment.setOnItemFabulousClickLsn(new NoPayOrderFragment.OnItemFabulousClickLsn() {
                            @Override
                            public void refresh() {
                                refreshnum();
                            }
                        });
                        fragment=noPayOrderFragment;
                        break;
                    case 2:
                        NoSendOrderFragment noSendOrderFragment = new NoSendOrderFragment();
                        noSendOrderFragment.setOnItemFabulousClickLsn(new NoSendOrderFragment.OnItemFabulousClickLsn() {
                            @Override
                            public void refresh() {
                                refreshnum();
                            }
                        });
                        fragment= noSendOrderFragment;
                        break;
                    case 3:
                        NoReceieveOrderFragment noReceieveOrderFragment = new NoReceieveOrderFragment();
                        noReceieveOrderFragment.setOnItemFabulousClickLsn(new NoReceieveOrderFragment.OnItemFabulousClickLsn() {
                            @Override
                            public void refresh() {
                                refreshnum();
                            }
                        });
                        fragment=noReceieveOrderFragment;
                        break;
                    case 4:
                        // The completed-orders page gets no refresh listener, so nothing done
                        // there reloads the badge counts.
                        fragment=new CompleteOrderFragment();
                        break;
                }
                return fragment;
            }


            @Override
            public int getCount() {
                // The page count follows the tab count, so the pager has pages only for the tabs
                // added in setTabLayout. After that method runs there are five tabs, which matches
                // the five cases in getItem.
                return tabLayout.getTabCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Reads the title back from the tab. The three custom-view tabs have their text
                // set on an inner TextView, not on the tab itself.
                return tabLayout.getTabAt(position).getText();
            }
        };
        viewPager.setAdapter(mAdapter);

        tabLayout.setupWithViewPager(viewPager);
        // Only tabs 1 to 3 have custom views, so only their titles are recoloured. Tabs 0 and 4
        // keep their default text styling.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Colours the selected tab's own title with the main colour. Example: selecting
                // position 2 colours tv_tab_title2.
                if(tab.getCustomView()!=null){
                if(tab.getPosition()==1){
                    tv_tab_title.setTextColor(getResources().getColor(R.color.main_color));
                }else if(tab.getPosition()==2){
                    tv_tab_title2.setTextColor(getResources().getColor(R.color.main_color));
                } else if(tab.getPosition()==3){
                    tv_tab_title3.setTextColor(getResources().getColor(R.color.main_color));
                }


                }
                }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
             // Resets all three custom titles to black, not just the one being left. The newly
             // selected tab then gets its colour again from onTabSelected.
             if(tab.getCustomView()!=null){
                 tv_tab_title.setTextColor(getResources().getColor(R.color.black));
                 tv_tab_title2.setTextColor(getResources().getColor(R.color.black));
                 tv_tab_title3.setTextColor(getResources().getColor(R.color.black));
             }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });



        setTabLayout();
    }
    private void setTabLayout(){
       // Rebinds without autoRefresh, so the tabs added by hand below are not replaced by tabs
       // built from the adapter when its data changes.
       tabLayout.setupWithViewPager(viewPager, false);
        TabLayout.Tab tab;

        // Adds tabs in page order: all, to-pay, to-ship, to-receive, completed. Positions 1 to 3
        // must keep matching the custom-view tabs that the selection listener and the badges refer
        // to.
        tab=tabLayout.newTab().setText("全部");
        tabLayout.addTab(tab);


         // Each badge tab inflates icon_view and keeps references to its title and badge views, so
         // later updates in setnum and the listener do not have to look them up again.
         tab=tabLayout.newTab();
        tab.setCustomView(R.layout.icon_view);
        tv_tab_title = tab.getCustomView().findViewById(R.id.tv_tab_title);
        iv_tab_red = tab.getCustomView().findViewById(R.id.iv_tab_red);
        // Badge rule, shared with setnum: a count above 99 shows "99+", a count from 1 to 99 shows
        // its digits, and zero or a negative count hides the badge. Example: 150 shows "99+", 7
        // shows "7", 0 shows nothing.
        if(number1>0){

            iv_tab_red.setVisibility(View.VISIBLE);
            if(number1>99){
                iv_tab_red.setText("99+");
            }else{
                iv_tab_red.setText(""+number1);
            }
        }else{
            iv_tab_red.setVisibility(View.GONE);
        }

        tv_tab_title.setText("待付款");
        tabLayout.addTab(tab);


        // Built the same way as the to-pay tab, but the title is set before the badge.
        TabLayout.Tab tab2=tabLayout.newTab();
        tab2.setCustomView(R.layout.icon_view);
        tv_tab_title2 = tab2.getCustomView().findViewById(R.id.tv_tab_title);
        iv_tab_red2 = tab2.getCustomView().findViewById(R.id.iv_tab_red);


        tv_tab_title2.setText("待发货");

        if(number2>0){
            iv_tab_red2.setVisibility(View.VISIBLE);
            if(number2>99){
                iv_tab_red2.setText("99+");
            }else{
                iv_tab_red2.setText(""+number2);
            }
        }else{
            iv_tab_red2.setVisibility(View.GONE);
        }
        tabLayout.addTab(tab2);


        TabLayout.Tab tab3=tabLayout.newTab();
        tab3.setCustomView(R.layout.icon_view);
        tv_tab_title3 = tab3.getCustomView().findViewById(R.id.tv_tab_title);
        iv_tab_red3 = tab3.getCustomView().findViewById(R.id.iv_tab_red);

        tv_tab_title3.setText("待收货");

        if(number3>0){
           iv_tab_red3.setVisibility(View.VISIBLE);
           if(number3>99){
               iv_tab_red3.setText("99+");
           }else{
               iv_tab_red3.setText(""+number3);
           }
       }else{
           iv_tab_red3.setVisibility(View.GONE);
       }
        tabLayout.addTab(tab3);


        // The last tab is a plain text tab, so it has no badge and is not recoloured.
        tab=tabLayout.newTab().setText("已完成");
        tabLayout.addTab(tab);
        // The pager takes in the five pages; set up without autoRefresh, the tabs stay as built.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Applies the current counts to the existing badge views using the same rule as setTabLayout.
     * It runs after each successful count response, so it depends on setTabLayout having run
     * first.
     */
    private void setnum(){
        if(number1>0){

            iv_tab_red.setVisibility(View.VISIBLE);
            if(number1>99){
                iv_tab_red.setText("99+");
            }else{
                iv_tab_red.setText(""+number1);
            }
        }else{
            iv_tab_red.setVisibility(View.GONE);
        }
        if(number2>0){
            iv_tab_red2.setVisibility(View.VISIBLE);
            if(number2>99){
                iv_tab_red2.setText("99+");
            }else{
                iv_tab_red2.setText(""+number2);
            }
        }else{
            iv_tab_red2.setVisibility(View.GONE);
        }
        if(number3>0){
            iv_tab_red3.setVisibility(View.VISIBLE);
            if(number3>99){
                iv_tab_red3.setText("99+");
            }else{
                iv_tab_red3.setText(""+number3);
            }
        }else{
            iv_tab_red3.setVisibility(View.GONE);
        }
    }
    /*
             页面跳转
             */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(OrderAdapter.goDetail messageEvent) {
        // Opens the detail page on top of this one. The id and pay type are turned into strings by
        // concatenating them with "", while the order type stays an int.
        OrderDetailDelegate detailDelegate = new OrderDetailDelegate();
        Bundle args = new Bundle();
        args.putInt("orderType",messageEvent.getType());
        args.putString("orderId",""+messageEvent.getId());
        args.putString("payType",""+messageEvent.getPaytype());
        detailDelegate.setArguments(args);
        start(detailDelegate);
    }
    /*
        页面跳转
        */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(AllorderFragment.goPaysuccess messageEvent) {
        // Remembered before the request so the WeChat result handler can later identify this
        // order.
        orderid=messageEvent.getOrderid();

        // Sends a PUT to the pay endpoint. Phone and user id come from SPUtils and default to ""
        // when they are not stored. payChannel carries the event's type, which decides the branch
        // taken on success.
        RestClient.builder()
                .url(APihost.MALL_ORDERS_PAY)
                .params("mobile", SPUtils.get(getContext(),"phone",""))
                .params("channel","android")
                .params("version",APihost.CIRCLE_VERSION)
                .params("userNo", SPUtils.get(getContext(),"userId",""))
                .params("orderNo", messageEvent.getOrderid())
                .params("payChannel",messageEvent.getType())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("response",response);
                        PayResultBean bean=JSON.parseObject(response,PayResultBean.class);
                        // A business failure only shows the server's message. Because of the + "",
                        // a null message is shown as the text "null".
                        if(bean.isSuccess()){
                            // Type 2 counts as paid once the server reports success. The success
                            // page replaces this screen via startWithPop, so back navigation does
                            // not return to this list.
                            if(messageEvent.getType()==2){
                                OrderPaySuccessDelegate delegate=new OrderPaySuccessDelegate();
                                Bundle args = new Bundle();
                                args.putString("orderId",messageEvent.getOrderid());
                                args.putString("ticketType","2");
                                args.putString("selectPaytype","2");
                                delegate.setArguments(args);
                                startWithPop(delegate);
                            }else if(messageEvent.getType()==1){

                                // Type 1 hands payment to WeChat: the configured app id is
                                // registered, then a PayReq is filled from the server's result
                                // fields and sent. The outcome comes back later as a payresult2
                                // event.
                                IWXAPI iwxapi= LatteWeChat.getInstance().getWXAPI();
                                final String APP_ID= Latte.getConfiguration(ConfigKeys.WE_CHAT_APP_ID);

                                iwxapi.registerApp(APP_ID);
                                PayReq payReq=new PayReq();
                                payReq.appId=bean.getResult().getAppId();
                                payReq.prepayId=bean.getResult().getPrepayId();
                                payReq.partnerId=bean.getResult().getMerchantId();
                                payReq.packageValue=bean.getResult().getPackages();
                                payReq.timeStamp=bean.getResult().getTimestamp();
                                payReq.nonceStr=bean.getResult().getNonceStr();
                                payReq.sign=bean.getResult().getSign();
                                iwxapi.sendReq(payReq);
                            }
                            // Reached on both pay branches, and also when the type is neither 1
                            // nor 2. In that case the loader simply stops and no page is opened.
                            LatteLoader.stopLoading();
                        }else{
                            ToastUtils.showLong(getContext(),bean.getErrorMessage()+"");
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // A transport error or a failure only logs and stops the loader. The order
                        // id field keeps the last value that was set.
                        LatteLogger.i("response",msg);
                        LatteLoader.stopLoading();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        LatteLoader.stopLoading();
                        LatteLogger.i("response","失败");
                    }
                })
                .build()
                .put();
    }

    /*
        页面跳转
        */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(NoPayOrderFragment.goPaysuccess messageEvent) {
        // Works the same way as the AllorderFragment handler: it sends the same request to the
        // same endpoint with the same parameters and branches the same way on payChannel 2 or 1.
        orderid=messageEvent.getOrderid();

        RestClient.builder()
                .url(APihost.MALL_ORDERS_PAY)
                .params("mobile", SPUtils.get(getContext(),"phone",""))
                .params("channel","android")
                .params("version",APihost.CIRCLE_VERSION)
                .params("userNo", SPUtils.get(getContext(),"userId",""))
                .params("orderNo", messageEvent.getOrderid())
                .params("payChannel",messageEvent.getType())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("response",response);
                        PayResultBean bean=JSON.parseObject(response,PayResultBean.class);
                        if(bean.isSuccess()){
                            if(messageEvent.getType()==2){
                                OrderPaySuccessDelegate delegate=new OrderPaySuccessDelegate();
                                Bundle args = new Bundle();
                                args.putString("orderId",messageEvent.getOrderid());
                                args.putString("ticketType","2");
                                args.putString("selectPaytype","2");
                                delegate.setArguments(args);
                                startWithPop(delegate);
                            }else if(messageEvent.getType()==1){

                                IWXAPI iwxapi= LatteWeChat.getInstance().getWXAPI();
                                final String APP_ID= Latte.getConfiguration(ConfigKeys.WE_CHAT_APP_ID);

                                iwxapi.registerApp(APP_ID);
                                PayReq payReq=new PayReq();
                                payReq.appId=bean.getResult().getAppId();
                                payReq.prepayId=bean.getResult().getPrepayId();
                                payReq.partnerId=bean.getResult().getMerchantId();
                                payReq.packageValue=bean.getResult().getPackages();
                                payReq.timeStamp=bean.getResult().getTimestamp();
                                payReq.nonceStr=bean.getResult().getNonceStr();
                                payReq.sign=bean.getResult().getSign();
                                iwxapi.sendReq(payReq);
                            }
                            LatteLoader.stopLoading();
                        }else{
                            ToastUtils.showLong(getContext(),bean.getErrorMessage()+"");
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        LatteLogger.i("response",msg);
                        LatteLoader.stopLoading();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        LatteLoader.stopLoading();
                        LatteLogger.i("response","失败");
                    }
                })
                .build()
                .put();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so events posted after this fragment is destroyed are not delivered to it.
        // The check avoids unregistering an object that was never registered.
        if(EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result=false;
        // Only the key-down of Back is consumed and pops this screen. The matching key-up, like
        // every other key, returns false and is passed on.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.pop();
                result=true;
            }else {
                result=false;
            }

        }
        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(WXPayEntryTemplate.payresult2 messageEvent) {
        // Only status 0 opens the success page, for the order id stored when payment began, with
        // selectPaytype "1" for WeChat. Any other status is ignored and the user stays on this
        // list.
        if(messageEvent.getMessage()==0){
            OrderPaySuccessDelegate delegate=new OrderPaySuccessDelegate();
            Bundle args = new Bundle();
            args.putString("orderId",orderid);
            args.putString("","2");
            args.putString("selectPaytype","1");
            delegate.setArguments(args);
            start(delegate);
        }
    }

    /**
     * Fetches the three badge counts with a GET and writes them into number1 to number3 before
     * redrawing the badges. It runs on bind, from the child lists' refresh listeners, and from
     * nowPop.
     */
    public void refreshnum(){
        RestClient.builder()
                .url(APihost.MALL_ORDERS_NUM)
                .params("mobile", SPUtils.get(getContext(),"phone",""))
                .params("channel","android")
                .params("version",APihost.CIRCLE_VERSION)
                .params("userNo", SPUtils.get(getContext(),"userId",""))
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.json("response",response);
                        JSONObject jsonObject= JSON.parseObject(response);
                        // The counts change only when the response reports success. Otherwise the
                        // earlier counts and badges stay as they were.
                        if(jsonObject.getBoolean("success")){
                            JSONObject numjson=jsonObject.getJSONObject("result");

                            // A missing key makes getInteger return null, and unboxing that null
                            // into the int throws. The catch turns it into 0. Example: result
                            // {"1":3} gives counts 3, 0 and 0.
                            try {
                                number1 = numjson.getInteger("1");
                            }catch (Exception e){
                                number1=0;
                            }
                            try {
                                number2 = numjson.getInteger("2");
                            }catch (Exception e){
                                number2=0;
                            }
                            try {
                                number3 = numjson.getInteger("3");
                            }catch (Exception e){
                                number3=0;
                            }

                            // Redraws all three badges at once from the counts just parsed.
                            setnum();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // Error and failure only log, so the badges keep their previous values.
                        LatteLogger.json("response",msg);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        LatteLogger.json("response","失败");
                    }
                })
                .build()
                .get();
    }

    @Override
    public void nowPop(String message) {
        // The CallBackPop callback ignores the message and just reloads the badge counts.
        refreshnum();
    }
}
