/*
 * Binds a list of shipping addresses into RecyclerView rows and lets the user pick one default
 * address. A parallel Boolean list, supplied through setDatas, holds each row's checked state.
 * Tapping a row's checkbox either clears that row's flag or makes it the only true flag. It then
 * posts the address with the matching defaultShipping value to the address editor endpoint and
 * redraws every row. Taps on the delete area, the editor area and the row itself go to the
 * registered OnItemClickListener with the row's current layout position.
 */
package com.qualevo.latte_ec.mall;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.IError;
import com.qualevo.latte_core.net.callback.IFailure;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;

import java.util.ArrayList;
import java.util.List;

public class SeleceAddressAdapter extends RecyclerView.Adapter<SeleceAddressAdapter.SelectAddressHolder> {

    public static final int MIN_CLICK_DELAY_TIME = 2000;
    private long lastClickTime = 0;

    private int selectDefault = 0;
    private Context mContext;
    private List<AddressBean.ResultBean> mDatas;
    private OnItemClickListener mOnItemClickListener;
    private LayoutInflater inflater;
    //单选代替多选
    private List<Boolean>lists ;

    /**
     * Keeps the given list reference and builds the inflater once from the context, so every
     * created row reuses it. The selection list stays null here, so setDatas must be called with
     * it before any row is bound, because onBindViewHolder reads it for every position.
     */
    public SeleceAddressAdapter(Context context, List<AddressBean.ResultBean> datas) {
        this.mDatas = datas;
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * The listener also gates binding: onBindViewHolder fills a row only when a listener has been
     * set, so set it before data arrives or rows stay unfilled.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public SelectAddressHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself;
        // parent is still passed so the layout params resolve against it.
        View view = inflater.inflate(R.layout.recycleview_selectaddress,parent,false);
        return new SelectAddressHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SelectAddressHolder holder, final int position) {
        // Without a listener a recycled holder is left untouched and keeps whatever it showed
        // before.
        if(mOnItemClickListener!=null) {
            holder.tv_username.setText(mDatas.get(position).getName());
            holder.tv_mobile.setText(mDatas.get(position).getMobile());
            // The four parts are joined with no separator, so province A, city B, area C and
            // address D show as ABCD.
            holder.tv_addressname.setText(mDatas.get(position).getProvince() + mDatas.get(position).getCity() + mDatas.get(position).getArea() + mDatas.get(position).getAddress());
            // A true flag shows the default-address label in blue, and a false flag shows the
            // set-as-default prompt in grey; both colours are opaque ARGB values. lists must hold
            // at least as many entries as mDatas, or get throws IndexOutOfBoundsException.
            if (lists.get(position)) {
                holder.checkbox.setChecked(true);
                holder.tv_check.setText("默认地址");
                holder.tv_check.setTextColor(0xFF58AEFF);
            } else {
                holder.checkbox.setChecked(false);
                holder.tv_check.setText("设为默认");
                holder.tv_check.setTextColor(0xFF666666);
            }
            holder.checkbox.setChecked(lists.get(position));

            // This handler uses the position captured at bind time rather than the holder's
            // current position, so it depends on every change being followed by
            // notifyDataSetChanged to rebind rows.
            holder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current default unsets it locally first, then posts the same
                    // address with defaultShipping false; the local flag changes before the
                    // request is sent, whatever its outcome.
                    if (lists.get(position)) {
                        lists.set(position, false);
                        // A zip holding the literal text null is replaced by an empty string
                        // before it is sent as the zip parameter.
                        if (mDatas.get(position).getZip().equals("null")){
                            mDatas.get(position).setZip("");
                        }
                        // Posts every field of the address to the editor URL built from the
                        // address id. It adds channel, version, and the phone and user id stored
                        // in SPUtils under phone and userId, each defaulting to an empty string.
                        RestClient.builder()
                                .url(APihost.MALL_ADDRESS_EDITOR+"/"+mDatas.get(position).getId())
                                .params("shippingNo",mDatas.get(position).getId())
                                .params("mobile", SPUtils.get(mContext,"phone",""))
                                .params("channel","android")
                                .params("version",APihost.CIRCLE_VERSION)
                                .params("userNo",SPUtils.get(mContext,"userId",""))
                                .params("name",mDatas.get(position).getName())
                                .params("province",mDatas.get(position).getProvince())
                                .params("city",mDatas.get(position).getCity())
                                .params("area",mDatas.get(position).getArea())
                                .params("address",mDatas.get(position).getAddress())
                                .params("zip",mDatas.get(position).getZip()+"")
                                .params("defaultShipping", "false")
                                .params("mobile_shipping",mDatas.get(position).getMobile())
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        // Logs the raw response body.
                                        LatteLogger.i("response", response);
                                        JSON.parseObject(response).getBoolean("success").booleanValue();
                                    }
                                })
                                .error(new IError() {
                                    // Server errors and network failures are swallowed here, and
                                    // the checkbox keeps its new state.
                                    @Override
                                    public void onError(int code, String msg) {
                                    }
                                })
                                .failure(new IFailure() {
                                    @Override
                                    public void onFailure() {

                                    }
                                })
                                .build()
                                .post();

                    } else {
                        // Making this address the default first clears every other flag, so at
                        // most one row is checked, then posts the address with defaultShipping
                        // true.
                        singlesel(position);
                        if (mDatas.get(position).getZip().equals("null")){
                            mDatas.get(position).setZip("");
                        }
                        RestClient.builder()
                                .url(APihost.MALL_ADDRESS_EDITOR+"/"+mDatas.get(position).getId())
                                .params("shippingNo",mDatas.get(position).getId())
                                .params("mobile", SPUtils.get(mContext,"phone",""))
                                .params("channel","android")
                                .params("version",APihost.CIRCLE_VERSION)
                                .params("userNo",SPUtils.get(mContext,"userId",""))
                                .params("name",mDatas.get(position).getName())
                                .params("province",mDatas.get(position).getProvince())
                                .params("city",mDatas.get(position).getCity())
                                .params("area",mDatas.get(position).getArea())
                                .params("address",mDatas.get(position).getAddress())
                                .params("zip",mDatas.get(position).getZip()+"")
                                .params("defaultShipping", "true")
                                .params("mobile_shipping",mDatas.get(position).getMobile())
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        LatteLogger.i("response", response);
                                        JSON.parseObject(response).getBoolean("success").booleanValue();
                                    }
                                })
                                .build()
                                .post();
                    }
                    // Rebinds every row so the label, colour and checkbox of all positions match
                    // lists; the unset branch relies on this call because nothing else refreshes
                    // there.
                    notifyDataSetChanged();
                }
            });

            holder.rl_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These handlers read the position at click time, so they report the row's
                    // current place even if items moved since it was bound.
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.rl_delete, position);

                }
            });
            // One listener receives all three kinds of tap, and callers tell them apart by the
            // view passed as the first argument.
            holder.select_address_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.select_address_parent, position);

                }
            });
            holder.rl_editor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.rl_editor, position);
                }
            });
        }
    }

    /**
     * Replaces both lists by reference, substituting empty lists for null, then redraws. For
     * example, three addresses with flags false, true, false render the second as default. The
     * flag list must be at least as long as the address list.
     */
    public void setDatas(List<AddressBean.ResultBean> objects,List<Boolean> selectList) {
        if (objects != null) {
            mDatas = objects;
        }else {
            mDatas = new ArrayList<AddressBean.ResultBean>();
        }
        if (selectList != null){
            lists = selectList;
        }else {
            lists = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views, looked up once when the row is created so that rebinding avoids
     * repeated findViewById calls.
     */
    class SelectAddressHolder extends RecyclerView.ViewHolder {

        TextView tv_username;
        TextView tv_addressname;
        TextView tv_mobile;
        CheckBox checkbox;
        TextView tv_delete;
        TextView tv_editor;
        TextView tv_check;
        RelativeLayout select_address_parent;
        RelativeLayout rl_checkbox;
        RelativeLayout rl_delete;
        RelativeLayout rl_editor;

        public SelectAddressHolder(View itemView) {
            super(itemView);
            tv_username = itemView.findViewById(R.id.tv_username);
            tv_addressname = itemView.findViewById(R.id.tv_addressname);
            checkbox = itemView.findViewById(R.id.checkbox);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            tv_editor = itemView.findViewById(R.id.tv_editor);
            tv_check = itemView.findViewById(R.id.tv_check);
            select_address_parent = itemView.findViewById(R.id.select_address_parent);
            rl_checkbox = itemView.findViewById(R.id.rl_checkbox);
            rl_delete = itemView.findViewById(R.id.rl_delete);
            rl_editor = itemView.findViewById(R.id.rl_editor);
            tv_mobile = itemView.findViewById(R.id.tv_mobile);
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from the addresses alone; the flag list does not limit it.
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Clears all flags, then sets only the chosen one, so exactly one default remains. For
     * example, flags true, false, false with postion 2 become false, false, true. postion must be
     * below lists.size(), or set throws IndexOutOfBoundsException.
     */
    public void singlesel(int postion){
        for (int i =0; i<lists.size(); i++){
            lists.set(i, false);
        }
        lists.set(postion, true);
        notifyDataSetChanged();
    }
}
