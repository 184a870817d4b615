package com.qualevo.latte_ec.main.release;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.IError;
import com.qualevo.latte_core.net.callback.IFailure;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.ui.loader.LatteLoader;
import com.qualevo.latte_core.utils.GlideImageLoader;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.SignUtils;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_core.view.MyImagePicker;
import com.qualevo.latte_ec.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Publishes a craft show: a work class chosen in ClassicDelegate, a text, up to 9 images and the
 * stored place. The server answers with type 1 when the show is published, and the screen closes.
 */
public class ReleaseServiceDelegate extends LatteDelegate {
    private static final int REQUEST_CLASSIC = 1;
    /**
     * The request code MyImagePicker starts the picker with.
     */
    private static final int REQUEST_CODE_PICK = 1004;
    private static final int MAX_IMAGES = 9;

    private TextView tv_classic;
    private TextView tv_add_image;
    private EditText et_content;
    private RecyclerView rv_images;
    private String workclassid;
    private final List<String> imagePaths = new ArrayList<>();

    /**
     * The kind of show is kept under "type"; the publish menu passes 1, a craft show.
     */
    public static ReleaseServiceDelegate newInstance(int type) {
        final Bundle args = new Bundle();
        args.putInt("type", type);
        final ReleaseServiceDelegate delegate = new ReleaseServiceDelegate();
        delegate.setArguments(args);
        return delegate;
    }

    @Override
    public Object setLayout() {
        return R.layout.delegate_release_service;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        tv_classic = rootview.findViewById(R.id.tv_classic);
        tv_add_image = rootview.findViewById(R.id.tv_add_image);
        et_content = rootview.findViewById(R.id.et_content);
        rv_images = rootview.findViewById(R.id.rv_images);
        TextView tv_location = rootview.findViewById(R.id.tv_location);
        tv_location.setText((String) SPUtils.get(getContext(), "city", ""));

        rv_images.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rv_images.setAdapter(new ImageAdapter());
        showImages();

        rootview.findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        rootview.findViewById(R.id.rl_classic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startForResult(new ClassicDelegate(), REQUEST_CLASSIC);
            }
        });
        tv_add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyImagePicker.takePhoto(getActivity(), MAX_IMAGES - imagePaths.size(), false);
            }
        });
        rootview.findViewById(R.id.tv_release).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
            }
        });
    }

    /**
     * ClassicDelegate answers with RESULT_OK (-1) and the chosen class's "id" and "name", both
     * null when none was tapped.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CLASSIC && resultCode == RESULT_OK && data != null
                && !TextUtils.isEmpty(data.getString("id"))) {
            workclassid = data.getString("id");
            tv_classic.setText(data.getString("name"));
        }
    }

    /**
     * The picker answers the Activity, which hands the answer on to this page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK && resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            ArrayList<ImageItem> items = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (items != null) {
                for (ImageItem item : items) {
                    if (imagePaths.size() < MAX_IMAGES) {
                        imagePaths.add(item.path);
                    }
                }
                showImages();
            }
        }
    }

    private void showImages() {
        rv_images.getAdapter().notifyDataSetChanged();
        rv_images.setVisibility(imagePaths.size() > 0 ? View.VISIBLE : View.GONE);
        tv_add_image.setVisibility(imagePaths.size() < MAX_IMAGES ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends the show; the images go as a comma-joined list of the picked files' URIs.
     */
    private void release() {
        final String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(workclassid)) {
            ToastUtils.showShort(getContext(), "请选择工种");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(getContext(), "请输入展示内容");
            return;
        }
        StringBuilder images = new StringBuilder();
        for (int i = 0; i < imagePaths.size(); i++) {
            if (i > 0) {
                images.append(",");
            }
            images.append(Uri.fromFile(new File(imagePaths.get(i))).toString());
        }
        String sign = SignUtils.GenerateToken((String) SPUtils.get(getContext(), "token", ""),
                (String) SPUtils.get(getContext(), "userId", ""), String.valueOf(SignUtils.getTime()));
        LatteLoader.showLoading(getContext());
        RestClient.builder()
                .url(APihost.ApiHost + APihost.RELEASECRAFTSHOW)
                .params("userid", SPUtils.get(getContext(), "userId", ""))
                .params("token", SPUtils.get(getContext(), "token", ""))
                .params("sign", sign)
                .params("workclassid", workclassid)
                .params("content", content)
                .params("images", images.toString())
                .params("lng", SPUtils.get(getContext(), "lon", ""))
                .params("lat", SPUtils.get(getContext(), "lat", ""))
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("response", response);
                        LatteLoader.stopLoading();
                        JSONObject object = JSON.parseObject(response);
                        if (object.getIntValue("type") == 1) {
                            ToastUtils.showShort(getContext(), "发布成功");
                            pop();
                        } else {
                            ToastUtils.showShort(getContext(), object.getString("message"));
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        LatteLoader.stopLoading();
                        ToastUtils.showShort(getContext(), "发布失败，请检查网络");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        LatteLoader.stopLoading();
                        ToastUtils.showShort(getContext(), "发布失败");
                    }
                })
                .build()
                .post();
    }

    /**
     * The picked images, as thumbnails.
     */
    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            int size = (int) (100 * parent.getResources().getDisplayMetrics().density);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
            params.setMargins(4, 4, 4, 4);
            imageView.setLayoutParams(params);
            return new ImageHolder(imageView);
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {
            GlideImageLoader.displayImage(getContext(), new File(imagePaths.get(position)), (ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        class ImageHolder extends RecyclerView.ViewHolder {
            ImageHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
