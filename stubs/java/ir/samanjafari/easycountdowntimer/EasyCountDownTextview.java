/*
 * Stand-in for EasyCountDownTextview (not served by any registry): a TextView that shows the
 * time set as HH:MM:SS and counts it down once a second on the main looper, stopping at
 * 00:00:00. Only the members the app calls.
 */
package ir.samanjafari.easycountdowntimer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

public class EasyCountDownTextview extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            showTime();
            if (secondsLeft > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public EasyCountDownTextview(Context context) {
        super(context);
    }

    public EasyCountDownTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the time and restarts the countdown from it; a countdown already running stops. */
    public void setTime(int hours, int minutes, int seconds) {
        handler.removeCallbacks(tick);
        secondsLeft = Math.max(0, hours * 3600L + minutes * 60L + seconds);
        showTime();
        if (secondsLeft > 0) {
            handler.postDelayed(tick, 1000);
        }
    }

    private void showTime() {
        setText(twoDigits(secondsLeft / 3600) + ":" + twoDigits(secondsLeft / 60 % 60) + ":"
                + twoDigits(secondsLeft % 60));
    }

    private static String twoDigits(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
