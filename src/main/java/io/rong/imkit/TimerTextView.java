/*
 * A TextView that counts down in half-second ticks by posting itself as a Runnable on its own
 * queue. start sets isRun and runs the first tick. Each tick shows whole seconds, lowers
 * millisLeft by 500 and reposts itself while isRun holds. stop, hide and turning GONE or INVISIBLE
 * clear isRun, so the next queued tick removes pending callbacks instead of reposting.
 */
package io.rong.imkit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class TimerTextView extends TextView implements Runnable {

    /**
     * Milliseconds still to count. Each tick subtracts 500, including while the text is blank
     * above DELETE_TIME.
     */
    private long millisLeft = DELETE_TIME;
    private boolean isRun = false;
    private int msgId = 0;

    public TimerTextView(Context context) {
        super(context);
    }


    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTimes(long millisLeft) {
        this.millisLeft = millisLeft;
    }

    public String showTime() {
        String minuteStr = "";
        // Longer than 30000 ms shows empty text; for example, setTimes(45000) stays blank for 30
        // ticks.
        if(millisLeft > DELETE_TIME){
            return minuteStr;
        }
        long seconds;
        // Rounds to the nearest second: 1499 ms gives 1秒, 1500 ms gives 2秒, and zero or less gives
        // 0秒.
        if (millisLeft > 0) {
            //影响计时的关键 // +500
            seconds = (millisLeft+500)/1000;
        }else{
            seconds = 0;
        }
        String secondStr = seconds + "秒";

        return minuteStr + secondStr;
    }

    public void hide() {

        // Any exception thrown while stopping or hiding is swallowed.
        try{
            if(isRun){
                isRun = false;
                this.stop();
            }
            setVisibility(View.GONE);
        }catch(Exception e){

        }

    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    /**
     * isRun clears only once millisLeft is already at or below zero, so the 0秒 tick still shows
     * and millisLeft ends negative.
     */
    private void countdown() {
        if (millisLeft <= 0) isRun = false;
        millisLeft -= 500;
    }

    public static final long DELETE_TIME = 30 * 1000;

    public boolean isRun() {

        return isRun;
    }

    /**
     * Runs the first tick immediately on the calling thread, after dropping a tick still queued,
     * so that one chain of ticks runs.
     */
    public void start() {
        removeCallbacks(this);
        isRun = true;
        run();

    }

    public void stop() {
        isRun = false;

    }


    @Override
    public void run() {
        if (isRun) {

            setText(showTime());
            countdown();
            // The next tick comes 500 ms later and reads the millisLeft already lowered by
            // countdown.
            postDelayed(this, 500);
        } else {
            removeCallbacks(this);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // VISIBLE leaves the timer running, and becoming visible again does not restart it.
        if(visibility == View.GONE || visibility == View.INVISIBLE) {
            try {
                isRun = false;
                this.stop();
            } catch (Exception e) {}
        }
        super.onVisibilityChanged(changedView, visibility);
    }
}
