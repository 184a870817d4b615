// Stand-in for lzy ImagePicker: the image grid screen; no images here, so it returns RESULT_CANCELED.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class ImageGridActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ImagePicker", "no images or camera on this host; nothing picked");
        setResult(RESULT_CANCELED);
        finish();
    }
}
