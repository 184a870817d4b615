/*
 * Shows the user's saved shipping addresses in a vertical list and lets them pick one to return to
 * the opening screen, delete one on the server, or open the address editor to add or change one.
 * On bind it creates two parallel lists, the address records and their default-shipping flags,
 * hands both to the adapter, loads the addresses with a GET request and then attaches the click
 * handlers. Row clicks are routed by the id of the tapped child view. Editor results come back
 * through onFragmentResult, which inserts or replaces an entry and, when the returned address is
 * marked default, clears every other flag first.
 */
package com.qualevo.latte_ec.mall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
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
import com.qualevo.latte_core.ui.loader.LatteLoader;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectAddressDelegate extends LatteDelegate implements View.OnClickListener, View.OnKeyListener {
    private RelativeLayout address_back_rl;
    private TextView tv_newaddress;
    private RecyclerView mRecycleView;
    private SeleceAddressAdapter mAdapter;
    /**
     * Address records; entry i here and flag i in selectList describe the same row, so every
     * insert or removal must touch both lists at the same index.
     */
    private List<AddressBean.ResultBean> mDatas;
    private LinearLayoutManager linearLayoutManager;
    private int indexPosition = -1;
    /**
     * Time of the last accepted delete tap; together with the 2000 ms window below it throttles
     * repeated delete requests.
     */
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 2000;
    private String selectId;
    /**
     * Default-shipping flag per row, parallel to mDatas and shared by reference with the adapter.
     */
    private List<Boolean> selectList;
    private int selectDefault = 0;

    @Override
    public Object setLayout() {
        return R.layout.delegate_selectaddress;
    }

    /**
     * Order matters: the lists must exist before initRecycler passes them to the adapter, and the
     * adapter must exist before initListener registers on it and before the load callback calls
     * setDatas.
     */
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        mDatas = new ArrayList<>();
        selectList = new ArrayList<>();
        initView(rootview);
        initRecycler();
        initDatas();
        initListener();

    }

    private void initView(View view) {

        address_back_rl = view.findViewById(R.id.address_back_rl);
        mRecycleView = view.findViewById(R.id.recyclerView);
        tv_newaddress=view.findViewById(R.id.tv_newaddress);
    }

    public void initListener() {
        address_back_rl.setOnClickListener(this);
        tv_newaddress.setOnClickListener(this);
        // One listener serves every row; the view id decides between delete, edit and select, and
        // any other id does nothing.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final int resId = view.getId();
                indexPosition = position;
                if (resId == R.id.rl_delete) {
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    // The loader is shown before the throttle check, so the rejected branch below
                    // has to stop it again.
                    LatteLoader.showLoading(getContext());
                    // Example: with lastClickTime 0 the first tap always passes; a tap 1500 ms
                    // later fails (1500 > 2000 is false) and shows the retry toast, while one 2500
                    // ms later is sent.
                    if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                        lastClickTime = currentTime;
                        // The address id goes both into the path, as in base + "/42" for id "42",
                        // and into the shippingNo parameter; phone and user id come from SPUtils
                        // preferences, defaulting to an empty string.
                        RestClient.builder().url(APihost.MALL_ADDRESS_DELETE + "/" + mDatas.get(position).getId())
                                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                                .params("channel", "android")
                                .params("version", APihost.CIRCLE_VERSION)
                                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                                .params("shippingNo", mDatas.get(position).getId())
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        try {
                                            LatteLogger.i("response", response);
                                            // A missing success field makes this line throw when
                                            // the Boolean is unboxed; the catch below then just
                                            // stops the loader and leaves the list unchanged.
                                            boolean result = JSON.parseObject(response).getBoolean("success");
                                            if (result) {
                                                // The event is posted before the removal because it
                                                // reads the id at this position; any EventBus
                                                // subscriber for popaddress receives the deleted id.
                                                EventBus.getDefault().post(new popaddress(mDatas.get(position).getId()));
                                                // position is an int, so this is List.remove by
                                                // index, dropping the flag for the same row as the
                                                // record removed next.
                                                selectList.remove(position);
                                                mDatas.remove(position);
                                                LatteLoader.stopLoading();
                                                ToastUtils.showLong(getContext(), "删除成功");
                                                mAdapter.notifyDataSetChanged();
                                            } else {
                                                LatteLoader.stopLoading();
                                            }
                                        } catch (Exception e) {
                                            LatteLoader.stopLoading();
                                            e.printStackTrace();
                                        }

                                    }
                                }).failure(new IFailure() {
                            @Override
                            public void onFailure() {
                                LatteLoader.stopLoading();
                                LatteLogger.i("reponse", "失败");
                            }
                        }).error(new IError() {
                            @Override
                            public void onError(int code, String msg) {
                                LatteLoader.stopLoading();
                                LatteLogger.i("reponse", msg);
                            }
                        }).build().delete();

                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showLong(getContext(), "请稍后再试");
                        LatteLoader.stopLoading();
                    }

                } else if (resId == R.id.rl_editor) {
                    // Edit mode is type 0 and uses request code 200, which onFragmentResult treats
                    // as a replacement of the row whose index travels in the position string.
                    CreateAddressDelegate createAddressDelegate=new CreateAddressDelegate();
                    Bundle args=new Bundle();
                    args.putString("username", mDatas.get(position).getName());
                    args.putString("mobile", mDatas.get(position).getMobile());
                    args.putString("city", mDatas.get(position).getCity());
                    args.putString("provider", mDatas.get(position).getProvince());
                    args.putString("area", mDatas.get(position).getArea());
                    args.putString("address", mDatas.get(position).getAddress());
                    args.putString("zip", mDatas.get(position).getZip());
                    args.putString("id", mDatas.get(position).getId());
                    args.putString("position",""+position);
                    // The default flag comes from the parallel flag list, not from the record.
                    args.putBoolean("isdefault",selectList.get(position));
                    args.putInt("type",0);
                    createAddressDelegate.setArguments(args);
                    startForResult(createAddressDelegate, 200);
                } else if (resId == R.id.select_address_parent) {
                    Bundle bundle = new Bundle();
                    bundle.putString("username", mDatas.get(position).getName());
                    // Example: province "P", city "C", area "A" and address "12 Road" give "PCA12
                    // Road" here and "PCA" as detailaddress.
                    bundle.putString("addressname", mDatas.get(position).getProvince() + mDatas.get(position).getCity()
                            + mDatas.get(position).getArea() + mDatas.get(position).getAddress());
                    bundle.putString("detailaddress", mDatas.get(position).getProvince() + mDatas.get(position).getCity()
                            + mDatas.get(position).getArea());
                    bundle.putString("mobile", mDatas.get(position).getMobile());
                    bundle.putString("zip", mDatas.get(position).getZip());
                    bundle.putString("id", mDatas.get(position).getId());
                    // The result bundle is set before pop so the screen that started this one
                    // receives it when this one closes.
                    setFragmentResult(RESULT_OK, bundle);
                    selectId = mDatas.get(position).getId();
                    pop();

                }
            }
        });
    }

    private void initRecycler() {

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mRecycleView.setLayoutManager(linearLayoutManager);
        // The adapter receives the same list objects this class mutates, so later changes to
        // mDatas and selectList are visible to it once it is notified.
        mAdapter = new SeleceAddressAdapter(getActivity(), null);
        mAdapter.setDatas(mDatas,selectList);
        mAdapter.notifyDataSetChanged();
        mRecycleView.setAdapter(mAdapter);
    }

    private void initDatas() {
        // Loads the address list once per bind; failure and error only log, leaving an empty list
        // on screen.
        RestClient.builder().url(APihost.MALL_ADDRESS)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("channel", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            LatteLogger.i("response", response);
                            AddressBean addressBean = JSON.parseObject(response, AddressBean.class);
                            // On the first load selectList is empty, so add(i, ...) appends and
                            // flag i lines up with record i added next.
                            for(int i=0;i<addressBean.getResult().size();i++){
                                selectList.add(i,addressBean.getResult().get(i).isDefaultShipping());
                            }
                            mDatas.addAll(addressBean.getResult());
                            mAdapter.setDatas(mDatas,selectList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).failure(new IFailure() {
            @Override
            public void onFailure() {
                LatteLogger.i("reponse", "失败");
            }
        }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                LatteLogger.i("reponse", msg);
            }
        }).build().get();

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.address_back_rl) {
            pop();
        }else if(viewId==R.id.tv_newaddress){
            // New-address mode is type 1 with request code 100, which onFragmentResult handles by
            // inserting at the top.
            CreateAddressDelegate createAddressDelegate=new CreateAddressDelegate();
            Bundle args=new Bundle();
            args.putInt("type",1);
            createAddressDelegate.setArguments(args);
            startForResult(createAddressDelegate, 100);
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean result = false;
        // 按下的如果是BACK
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    pop();
                    result = true;
                    break;
                default:
                    break;
            }
        }
        return result;
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Rebuilds a record from the editor's bundle; each missing string key becomes an empty
        // string and a missing default flag becomes false.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String username = data.getString("username", "");
            String addressname = data.getString("addressname", "");
            String telephone = data.getString("telephone", "");
            String city = data.getString("city", "");
            String province = data.getString("province", "");
            String area = data.getString("area", "");
            String addresscode = data.getString("addresscode", "");
            String id= data.getString("id","");
            boolean isdefault=data.getBoolean("isdefault",false);
            AddressBean.ResultBean addressBean=new AddressBean.ResultBean();
            addressBean.setName(username);
            addressBean.setAddress(addressname);
            addressBean.setZip(addresscode);
            addressBean.setMobile(telephone);
            addressBean.setProvince(province);
            addressBean.setCity(city);
            addressBean.setArea(area);
            addressBean.setId(id);

            // Inserting at index 0 here and in selectList below keeps the two lists aligned.
            mDatas.add(0,addressBean);
            // Flags are cleared before the new flag is inserted, so if it is true it is the only
            // true flag among all rows.
            if(isdefault){
                for(int i=0;i<selectList.size();i++){
                    selectList.set(i,false);
                }
            }
            selectList.add(0,isdefault);
            mAdapter.setDatas(mDatas,selectList);

        }else  if (requestCode == 200 && resultCode == RESULT_OK) {
            String username = data.getString("username", "");
            String addressname = data.getString("addressname", "");
            String telephone = data.getString("telephone", "");
            String addresscode = data.getString("addresscode", "");
            String positon = data.getString("positon","");
            boolean isdefault=data.getBoolean("isdefault",false);
            String city = data.getString("city", "");
            String province = data.getString("province", "");
            String area = data.getString("area", "");
            String id= data.getString("id","");
            AddressBean.ResultBean addressBean=new AddressBean.ResultBean();
            addressBean.setName(username);
            addressBean.setAddress(addressname);
            addressBean.setZip(addresscode);
            addressBean.setMobile(telephone);
            addressBean.setProvince(province);
            addressBean.setCity(city);
            addressBean.setArea(area);
            addressBean.setId(id);
            // The position string is parsed back to an index; it must be numeric and within the
            // size of both lists, as the same index is written in selectList below.
            mDatas.set(Integer.valueOf(positon),addressBean);
            // Saved as default, the edited row takes the flag from every other row; otherwise the
            // others keep theirs.
            if(isdefault){
                for(int i=0;i<selectList.size();i++){
                    selectList.set(i,false);
                }
            }
            selectList.set(Integer.valueOf(positon),isdefault);
            mAdapter.setDatas(mDatas,selectList);
        }
    }
    /**
     * EventBus payload carrying the id of an address that was just deleted on the server.
     */
    public class popaddress{
        private String selectid;
        public popaddress(String selectid){
            this.selectid=selectid;
        }

        public String getSelectid() {
            return selectid;
        }

        public void setSelectid(String selectid) {
            this.selectid = selectid;
        }
    }
}
