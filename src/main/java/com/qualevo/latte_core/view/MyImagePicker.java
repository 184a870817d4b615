/*
 * Opens the picker's image grid for up to maxnum images. The selection comes back to the calling
 * activity's onActivityResult with request code 1004.
 */
package com.qualevo.latte_core.view;

import android.app.Activity;
import android.content.Intent;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;

public class MyImagePicker {


    public static void takePhoto(Activity activity,int maxnum,boolean autoOpenCamera) {
        // Set on the shared singleton, so the limit also holds for later picker launches until
        // changed.
        ImagePicker.getInstance().setSelectLimit(maxnum);
        //点击开启activity进行图片选择
        Intent intent = new Intent(activity, ImageGridActivity.class);
        intent.putExtra("TAKE",autoOpenCamera);  //直接调用相机
        activity.startActivityForResult(intent, 1004);
    }
}
