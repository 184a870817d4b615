package com.qualevo.latte_ec.main.circle.PostReport;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_core.view.MyImagePicker;
import com.qualevo.latte_ec.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a trend: text and up to 9 images picked with MyImagePicker, sent to the server with the
 * "circleId" argument ("-1" when posted from the circle screen, not from a circle). After a post
 * the feeds are told to reload through MessageEvent.
 */
public class PostDelegate extends LatteDelegate {
    /**
     * The request code MyImagePicker starts the picker with.
     */
    private static final int REQUEST_CODE_PICK = 1004;
    private static final int MAX_IMAGES = 9;

    private RelativeLayout post_back_rl;
    private TextView post_send_tv;
    private EditText post_content_edit;
    private RecyclerView post_images_rv;
    private TextView post_add_img_tv;
    private String circleId;
    private List<String> imagePaths = new ArrayList<>();
    private PostImageAdapter postImageAdapter;

    @Override
    public Object setLayout() {
        return R.layout.delegate_post_trends;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        circleId = getArguments().getString("circleId");
        post_back_rl = rootview.findViewById(R.id.post_back_rl);
        post_send_tv = rootview.findViewById(R.id.post_send_tv);
        post_content_edit = rootview.findViewById(R.id.post_content_edit);
        post_images_rv = rootview.findViewById(R.id.post_images_rv);
        post_add_img_tv = rootview.findViewById(R.id.post_add_img_tv);

        post_images_rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        postImageAdapter = new PostImageAdapter();
        post_images_rv.setAdapter(postImageAdapter);
        showImages();

        post_back_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        // The picker may only add as many images as are still free of the 9.
        post_add_img_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyImagePicker.takePhoto(getActivity(), MAX_IMAGES - imagePaths.size(), false);
            }
        });
        post_send_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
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
        postImageAdapter.notifyDataSetChanged();
        post_images_rv.setVisibility(imagePaths.size() > 0 ? View.VISIBLE : View.GONE);
        post_add_img_tv.setVisibility(imagePaths.size() < MAX_IMAGES ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends the text and the images, the latter as a comma-joined list of file URIs of the picked
     * images. A post needs text or at least one image.
     */
    private void post() {
        final String content = post_content_edit.getText().toString().trim();
        if (TextUtils.isEmpty(content) && imagePaths.size() <= 0) {
            ToastUtils.showShort(getContext(), "请输入动态内容");
            return;
        }
        StringBuilder images = new StringBuilder();
        for (int i = 0; i < imagePaths.size(); i++) {
            if (i > 0) {
                images.append(",");
            }
            images.append(Uri.fromFile(new File(imagePaths.get(i))).toString());
        }
        LatteLoader.showLoading(getContext());
        RestClient.builder()
                .url(APihost.TRENDSPOST)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("source", "android")
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("version", APihost.CIRCLE_VERSION)
                .params("content", content)
                .params("circleId", circleId)
                .params("images", images.toString())
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("PostDelegate", response);
                        LatteLoader.stopLoading();
                        JSONObject object = JSON.parseObject(response);
                        if (object.getBooleanValue("success")) {
                            ToastUtils.showShort(getContext(), "发布成功");
                            EventBus.getDefault().post(new MessageEvent(true));
                            pop();
                        } else {
                            ToastUtils.showShort(getContext(), object.getString("errorMessage"));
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
                .put();
    }

    /**
     * Posted after a trend is sent; true tells the trend lists to reload their first page.
     */
    public static class MessageEvent {
        private boolean message;

        public MessageEvent(boolean message) {
            this.message = message;
        }

        public boolean getMessage() {
            return message;
        }
    }

    /**
     * The picked images, as thumbnails.
     */
    private class PostImageAdapter extends RecyclerView.Adapter<PostImageAdapter.ImageHolder> {

        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_post_image, viewGroup, false);
            return new ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
            GlideImageLoader.displayImage(getContext(), new File(imagePaths.get(position)), holder.item_post_img);
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        class ImageHolder extends RecyclerView.ViewHolder {
            ImageView item_post_img;

            ImageHolder(@NonNull View itemView) {
                super(itemView);
                item_post_img = itemView.findViewById(R.id.item_post_img);
            }
        }
    }
}
