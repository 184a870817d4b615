/*
 * Screen that loads the work class choice panel and lets the user pick one work class. onBindView
 * registers with EventBus, wires the back button, and requests the panel. On success the JSON
 * response is parsed into MoreclassisBean and handed to a MoreclassisAdapter. When a grid cell is
 * tapped, that adapter posts a MessageEvent, and Event closes this screen and opens
 * CompassDelegate with the chosen id and name. The EventBus registration lasts from onBindView
 * until onDestroy.
 */
package com.qualevo.latte_ec.main.index;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.IError;
import com.qualevo.latte_core.net.callback.IFailure;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.ui.loader.LatteLoader;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.view.CustomLinearLayoutManager;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.main.compass.CompassDelegate;
import com.qualevo.latte_ec.main.index.area.MoreclassisBean;
import com.qualevo.latte_ui.recycler.SpacesItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreclassisDeledate extends LatteDelegate {

    private ImageView tv_back;
    private RecyclerView mRecycleView;
    private LinearLayout ll_search;
    private CustomLinearLayoutManager mLinearManager;

    @Override
    public Object setLayout() {
        // The layout must contain the tv_back and recycleView ids looked up in onBindView.
        return R.layout.delegate_morequqiu;

    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // Registers on the default EventBus so that Event receives the MessageEvent posted by the
        // nested grid; unregistered in onDestroy, so a popped screen no longer hears it.
        EventBus.getDefault().register(this);
            tv_back=rootview.findViewById(R.id.tv_back);
            mRecycleView=rootview.findViewById(R.id.recycleView);
            // The list runs vertically through the custom linear manager, and each row holds its
            // own grid.
            mLinearManager = new CustomLinearLayoutManager(getContext());
             mRecycleView.addItemDecoration(new SpacesItemDecoration(0));
             mRecycleView.setLayoutManager(mLinearManager);
            tv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back button only pops this screen and posts no event.
                    pop();
                }
            });
            initData();
    }
    private void initData() {
        // The loader is stopped in the success, failure and error callbacks, so it must be shown
        // before the request starts.
        LatteLoader.showLoading(getContext());
        // The GET request goes to the API host joined with the work class panel path. Exactly one
        // of the success, failure or error callbacks stops the loader.
        RestClient.builder()
                .url(APihost.ApiHost+APihost.getworkclasschoosepanel)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("response",response);
                        // fastjson maps the response fields onto MoreclassisBean, and the adapter
                        // reads its getResultdata list for rows and grids.
                        MoreclassisBean bean = JSON.parseObject(response, MoreclassisBean.class);
                        MoreclassisAdapter adapter = new MoreclassisAdapter(getContext(), bean);
                        if (adapter!=null){
                            mRecycleView.setAdapter(adapter);
                            LatteLoader.stopLoading();
                        }

                    }

                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        LatteLoader.stopLoading();
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        LatteLoader.stopLoading();
                    }
                })
                .build()
                .get();
    }

    /**  获取事件
     * 获取MessageEvent  定义在MoreclassisAdapter内
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MoreclassisAdapter.MessageEvent messageEvent){
        // ThreadMode.MAIN delivers this on the UI thread, so fragment transactions are allowed
        // here. This screen is popped first, then CompassDelegate is started with the work class
        // id under "id" and its name under "name".
        pop();
        CompassDelegate delegate=new CompassDelegate();
        Bundle bundle =new Bundle();
        bundle.putString("id", messageEvent.getMessage());
        bundle.putString("name", messageEvent.getName());
        delegate.setArguments(bundle);
        start(delegate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps the destroyed screen from receiving later MessageEvents.
        EventBus.getDefault().unregister(this);
    }
    /** 自定义 EventBus 对象
     *
     */
    public class MessageEvent{
        private String message,name;
        public String getName() {
            return name;
        }


        public void setName(String name) {
            this.name = name;
        }
        public MessageEvent(String message,String name){
            this.message=message;
            this.name=name;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
