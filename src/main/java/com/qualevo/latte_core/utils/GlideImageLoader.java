/*
 * Loads local image files into ImageViews with Picasso. The instance method fulfils the image
 * picker library's ImageLoader contract and ignores the requested width and height. The static
 * helper serves other callers and switches the view to center-crop scaling before loading.
 * Clearing the memory cache does nothing.
 */
package com.qualevo.latte_core.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.lzy.imagepicker.loader.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Picasso.with(activity)  //加载上下文
                .load(Uri.fromFile(new File(path)))//加载路径
                .into(imageView);              //设置加载图片ImageView

    }
    public static void displayImage(Context context, File file, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(context)  //加载上下文
                .load(Uri.fromFile(file))//加载路径
                .into(imageView);              //设置加载图片ImageView
    }
    @Override
    public void clearMemoryCache() {
        //这里是清除缓存的方法,根据需要自己实现
    }

}
