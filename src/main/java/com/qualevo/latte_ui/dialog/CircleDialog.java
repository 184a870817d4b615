/*
 * Dialog that inflates circle_dialog_layout in onCreate and turns taps into callbacks: the text
 * view calls doConfirm and the image calls doCancel on the ClickListenerInterface given through
 * setClicklistener. That listener must be set before either view is tapped. The dialog never
 * dismisses itself, so the callbacks decide whether to close it.
 */
package com.qualevo.latte_ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevo.latte_ui.R;

public class CircleDialog extends Dialog {

    private Context mContext;
    private View contentView;
    private ClickListenerInterface clickListenerInterface;
    private TextView circle_dismiss_tv;
    private ImageView circle_dismiss_img;

    public CircleDialog(Context context, int themeResId) {
        super(context, themeResId);                     //themeResId是主题文件，一般指定dialog的风格
        mContext = context;
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Inflated with a null parent, then set as the whole dialog content. The child views are
        // looked up on it only once onCreate has run.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.circle_dialog_layout, null);
        setContentView(contentView);   //添加自定义布局到Dialog上
        circle_dismiss_tv = contentView.findViewById(R.id.circle_dismiss_tv);
        circle_dismiss_img = contentView.findViewById(R.id.circle_dismiss_img);
        circle_dismiss_tv.setOnClickListener(new clickListener());
        circle_dismiss_img.setOnClickListener(new clickListener());
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both views share this listener and are told apart by id; any other id does nothing.
            int id = v.getId();
            if (id == R.id.circle_dismiss_tv) {
                clickListenerInterface.doConfirm();
            } else if (id == R.id.circle_dismiss_img) {
                clickListenerInterface.doCancel();
            }
        }
    }

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }
}
