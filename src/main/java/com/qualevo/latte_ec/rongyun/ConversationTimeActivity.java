/*
 * Lets the user pick one of four timer choices (30, 60, 120 or 300 seconds) and highlights the one
 * passed in as the "time" extra. A pick stores the seconds under "MiTime" and a label under
 * "miTimeName" through SPUtils, returns both in an Intent with result code 10, and finishes.
 * onCreate must find the views before getIntentInfo sets images and initLsn attaches listeners,
 * since both use the fields initViews fills.
 */
package com.qualevo.latte_ec.rongyun;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_ec.R;

public class ConversationTimeActivity extends FragmentActivity {


    private RelativeLayout mi_time_rl1;
    private RelativeLayout mi_time_rl2;
    private RelativeLayout mi_time_rl3;
    private RelativeLayout mi_time_rl4;
    private RelativeLayout mi_time_back_rl1;

    /**
     * Seconds chosen on entry; 30 when the caller passes no "time" extra.
     */
    private int miTime = 0;

    private ImageView mi_time1;
    private ImageView mi_time2;
    private ImageView mi_time3;
    private ImageView mi_time4;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_conversation_time);

        initViews();

        getIntentInfo();

        initLsn();
    }

    /**
     * 初始化控件
     */
    private void initViews(){

        mi_time_rl1 = findViewById(R.id.mi_time_rl1);
        mi_time_rl2 = findViewById(R.id.mi_time_rl2);
        mi_time_rl3 = findViewById(R.id.mi_time_rl3);
        mi_time_rl4 = findViewById(R.id.mi_time_rl4);
        mi_time_back_rl1 = findViewById(R.id.mi_time_back_rl1);

        mi_time1 = findViewById(R.id.mi_time1);
        mi_time2 = findViewById(R.id.mi_time2);
        mi_time3 = findViewById(R.id.mi_time3);
        mi_time4 = findViewById(R.id.mi_time4);
    }

    /**
     * 获取传递的数据
     */
    private void getIntentInfo(){

        // A value other than the four choices, such as 90, leaves every row unhighlighted.
        miTime = getIntent().getIntExtra("time",30);

        if(miTime == 30){

            mi_time1.setImageResource(R.mipmap.time_press);
        }else if(miTime == 60){

            mi_time2.setImageResource(R.mipmap.time_press);
        }else if(miTime == 120){

            mi_time3.setImageResource(R.mipmap.time_press);
        }else if(miTime == 300){

            mi_time4.setImageResource(R.mipmap.time_press);
        }
    }

    /**
     * 设置点击事件
     */
    private void initLsn(){

        // Each row gets its own listener instance, which tells the rows apart by view id.
        mi_time_rl1.setOnClickListener(new onCliclTimeLsn());
        mi_time_rl2.setOnClickListener(new onCliclTimeLsn());
        mi_time_rl3.setOnClickListener(new onCliclTimeLsn());
        mi_time_rl4.setOnClickListener(new onCliclTimeLsn());

        // Finishing without setResult returns the default canceled result to the caller.
        mi_time_back_rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    class onCliclTimeLsn implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            int id = v.getId();

            // Row 1 stands for 30 seconds, with the label "30" carrying no unit, unlike the other
            // rows.
            if (id == R.id.mi_time_rl1) {

                SPUtils.put(ConversationTimeActivity.this,"MiTime",30);
                SPUtils.put(ConversationTimeActivity.this,"miTimeName","30");
                Intent intent = new Intent();
                intent.putExtra("time",30);
                intent.putExtra("miTimeName","30");
                // The same values just persisted also travel in the result, so the caller can read
                // the choice from either place.
                setResult(10,intent);
                finish();

            } else if (id == R.id.mi_time_rl2) {

                // Rows 2 to 4 repeat the same steps for 60, 120 and 300 seconds with minute
                // labels.
                SPUtils.put(ConversationTimeActivity.this,"MiTime",60);
                SPUtils.put(ConversationTimeActivity.this,"miTimeName","1分钟");
                Intent intent = new Intent();
                intent.putExtra("time",60);
                intent.putExtra("miTimeName","1分钟");
                setResult(10,intent);
                finish();

            } else if (id == R.id.mi_time_rl3) {

                SPUtils.put(ConversationTimeActivity.this,"MiTime",120);
                SPUtils.put(ConversationTimeActivity.this,"miTimeName","2分钟");
                Intent intent = new Intent();
                intent.putExtra("time",120);
                intent.putExtra("miTimeName","2分钟");
                setResult(10,intent);
                finish();

            } else if (id == R.id.mi_time_rl4) {

                SPUtils.put(ConversationTimeActivity.this,"MiTime",300);
                SPUtils.put(ConversationTimeActivity.this,"miTimeName","5分钟");
                Intent intent = new Intent();
                intent.putExtra("time",300);
                intent.putExtra("miTimeName","5分钟");
                setResult(10,intent);
                finish();
            }
        }
    }
}
