/*
 * One form serves both adding and editing: onBindView reads "type" and, for an edit, fills the
 * fields from the arguments and keeps the address id and list position. Saving checks each field
 * in form order, posts the trimmed values with the stored user number and phone, and on a success
 * flag packs the same values into a result bundle before closing. type, id and position are set in
 * onBindView and read later in save(), so save() relies on onBindView having run first.
 */
package com.qualevo.latte_ec.mall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

/**
 * Creates a shipping address (argument "type" 1) or edits one (type 0, with the address in the
 * arguments), saves it on the server and hands it back to SelectAddressDelegate.
 */
public class CreateAddressDelegate extends LatteDelegate implements View.OnClickListener {

    private EditText create_address_name, create_address_mobile, create_address_province, create_address_city,
            create_address_area, create_address_address, create_address_zip;
    private Switch create_address_default;
    /**
     * 1 for a new address, 0 for an edit; read with 1 as default, so a missing key means adding.
     */
    private int type;
    /**
     * Server id of the address being edited; stays null when adding, and the result then takes its
     * id from the server's answer.
     */
    private String id;
    /**
     * Row position passed in for an edit and handed back unchanged in the result; null when
     * adding.
     */
    private String position;

    @Override
    public Object setLayout() {
        return R.layout.delegate_createaddress;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        initViews(rootview);
        Bundle args = getArguments();
        type = args.getInt("type", 1);
        if (type == 0) {
            ((TextView) rootview.findViewById(R.id.create_address_title)).setText("编辑地址");
            id = args.getString("id", "");
            position = args.getString("position", "");
            create_address_name.setText(args.getString("username", ""));
            create_address_mobile.setText(args.getString("mobile", ""));
            // The province arrives under the key "provider", unlike the "province" key this screen
            // sends back.
            create_address_province.setText(args.getString("provider", ""));
            create_address_city.setText(args.getString("city", ""));
            create_address_area.setText(args.getString("area", ""));
            create_address_address.setText(args.getString("address", ""));
            // The server may hold the text "null" for a missing postcode.
            String zip = args.getString("zip", "");
            create_address_zip.setText(zip == null || "null".equals(zip) ? "" : zip);
            // The default switch starts unchecked unless the caller passed true.
            create_address_default.setChecked(args.getBoolean("isdefault", false));
        }
    }

    private void initViews(View view) {
        create_address_name = view.findViewById(R.id.create_address_name);
        create_address_mobile = view.findViewById(R.id.create_address_mobile);
        create_address_province = view.findViewById(R.id.create_address_province);
        create_address_city = view.findViewById(R.id.create_address_city);
        create_address_area = view.findViewById(R.id.create_address_area);
        create_address_address = view.findViewById(R.id.create_address_address);
        create_address_zip = view.findViewById(R.id.create_address_zip);
        create_address_default = view.findViewById(R.id.create_address_default);
        // Both buttons share this class as listener; onClick tells them apart by view id.
        view.findViewById(R.id.create_address_back_rl).setOnClickListener(this);
        view.findViewById(R.id.create_address_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.create_address_back_rl) {
            pop();
        } else if (viewId == R.id.create_address_save) {
            save();
        }
    }

    /**
     * Returns true and shows the message when the trimmed text is empty, so a field holding only
     * spaces counts as empty.
     */
    private boolean isEmpty(EditText editText, String message) {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            ToastUtils.showShort(getContext(), message);
            return true;
        }
        return false;
    }

    private void save() {
        // The || chain stops at the first empty field, so only the message for the topmost empty
        // field shows and nothing is sent.
        if (isEmpty(create_address_name, "请输入收货人姓名")
                || isEmpty(create_address_mobile, "请输入手机号码")
                || isEmpty(create_address_province, "请输入省份")
                || isEmpty(create_address_city, "请输入城市")
                || isEmpty(create_address_area, "请输入区县")
                || isEmpty(create_address_address, "请输入详细地址")
                || isEmpty(create_address_zip, "请输入邮政编码")) {
            return;
        }
        final String name = create_address_name.getText().toString().trim();
        final String mobile = create_address_mobile.getText().toString().trim();
        final String province = create_address_province.getText().toString().trim();
        final String city = create_address_city.getText().toString().trim();
        final String area = create_address_area.getText().toString().trim();
        final String address = create_address_address.getText().toString().trim();
        final String zip = create_address_zip.getText().toString().trim();
        final boolean isdefault = create_address_default.isChecked();
        // An edit goes to the address's own path; a new address has no id yet.
        final String url = type == 0 ? APihost.MALL_ADDRESS_EDITOR + "/" + id : APihost.MALL_ADDRESS_EDITOR;
        LatteLoader.showLoading(getContext());
        RestClient.builder()
                .url(url)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("channel", "android")
                .params("version", APihost.CIRCLE_VERSION)
                .params("shippingNo", type == 0 ? id : "")
                .params("name", name)
                .params("province", province)
                .params("city", city)
                .params("area", area)
                .params("address", address)
                .params("zip", zip)
                .params("defaultShipping", isdefault ? "true" : "false")
                .params("mobile_shipping", mobile)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLoader.stopLoading();
                        LatteLogger.i("response", response);
                        JSONObject object = JSON.parseObject(response);
                        // Boolean.TRUE.equals treats a missing or null "success" as failure, so no
                        // result is set and the screen stays open showing errorMessage.
                        if (!Boolean.TRUE.equals(object.getBoolean("success"))) {
                            ToastUtils.showShort(getContext(), object.getString("errorMessage"));
                            return;
                        }
                        // A new address gets its id from the server's result.
                        Bundle bundle = new Bundle();
                        bundle.putString("username", name);
                        bundle.putString("addressname", address);
                        bundle.putString("telephone", mobile);
                        bundle.putString("province", province);
                        bundle.putString("city", city);
                        bundle.putString("area", area);
                        bundle.putString("addresscode", zip);
                        // For example, adding with an answer of {"success":true,"result":"42"}
                        // returns the id "42"; editing returns the id the screen was opened with.
                        bundle.putString("id", type == 0 ? id : object.getString("result"));
                        bundle.putBoolean("isdefault", isdefault);
                        // SelectAddressDelegate reads the row index back under this key.
                        bundle.putString("positon", position);
                        // Set before pop() so that the result is delivered as this screen closes.
                        setFragmentResult(RESULT_OK, bundle);
                        pop();
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        // On failure or error the loader stops and the cause is only logged; the
                        // form stays filled, so save can be pressed again.
                        LatteLoader.stopLoading();
                        LatteLogger.i("reponse", "失败");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        LatteLoader.stopLoading();
                        LatteLogger.i("reponse", msg);
                    }
                })
                .build()
                .post();
    }
}
