/*
 * Runs a 60-second countdown shown on a bound button, which stays disabled while counting.
 * startCountdown() saves the start time in preferences and posts a once-per-second task that
 * writes the remaining seconds on the button. restoreCountdown() uses the saved time to resume the
 * count, for example after the screen is recreated. bindButton() must be called before either
 * method, since both use the button directly.
 */
package com.prinelio.base_code.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Button;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimerUtil {
	
	private final int totalSeconds = 60;
	public Boolean running = false;
	private final String prefKey = "lastRequestCodeTime";
	private int remainingSeconds = totalSeconds;
	private Button button;
	private String lastTimeoutText;
	private Context context;

	public TimerUtil(Context context) {
		super();
		this.context = context;
	}

    /**
     * The Handler is tied to the Looper of the thread that constructs this object, so ticks and
     * button updates run on that thread.
     */
    Handler handler = new Handler();

    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Shows 60 down to 0, which is 61 ticks a second apart. At -1 it resets the count,
            // re-enables the button and stops posting.
            if (remainingSeconds < 0){
                running = false;
                remainingSeconds = totalSeconds;
                if (button != null){
					button.setEnabled(true);
					button.setSelected(true);
					button.setText("");
				}
            } else {
				if (button != null) {
					button.setText(remainingSeconds + "");
					remainingSeconds--;
					handler.postDelayed(this, 1000);
				}else{
					// With no button bound, the count stops and resets instead of running unseen.
					running = false;
					remainingSeconds = totalSeconds;
				}

            }
        }
    };

	//绑定按钮
	public void bindButton(Button button){
		this.button = button;
	}
		
	//恢复倒计时
	//恢复界面上的文字
	//恢复按钮状况

	public Boolean restoreCountdown() {
		// When a count is already running there is nothing to restore, so it reports true.
		if (running){
			return true;
		}
		SharedPreferences prefs = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
		lastTimeoutText = prefs.getString("timeout", "");
		if (lastTimeoutText == null || lastTimeoutText.length() < 1) {
			button.setEnabled(true);
			return false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date lastTimeoutTime = sdf.parse(lastTimeoutText);
			// Seconds elapsed since the saved start. If the count began 45 s ago, remainingSeconds
			// becomes 15 and the countdown resumes with the button disabled. At 60 s or more, or
			// with unparseable text, it returns false without touching the button.
			long intervals = new Date().getTime()/1000 - lastTimeoutTime.getTime()/1000;
			if (intervals < totalSeconds) {
				remainingSeconds = (int) (totalSeconds - intervals);
				handler.post(countdownTask);
				running = true;
				button.setEnabled(false);
				return true;
			}else{
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
	}

	public void startCountdown(){
		// While running, this calls restoreCountdown, which returns at once. A second start
		// therefore neither restarts the count nor saves a new time.
		if (running) {
			restoreCountdown();
		}
		else{
			handler.post(countdownTask);
			running = true;
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SharedPreferences prefs = context.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// Saves the start time to the second, which is the precision restoreCountdown works
			// with.
			editor.putString("timeout", sdf.format(new Date())+"");
			editor.commit();
			button.setEnabled(false);
		}
	}
	
    public  interface MyCloseable {
        public void close();
    }	
}
