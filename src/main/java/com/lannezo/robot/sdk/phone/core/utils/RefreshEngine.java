/*
 * Runs a task repeatedly on the main thread. startRefresh posts a delayed message keyed by an id.
 * The handler then runs the task and posts the next message one interval later, for as long as
 * that id's flag in runningFlags stays true. Each instance holds one current task and id, while
 * runningFlags is static and shared by every instance.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lannezo.robot.utils.Log;

import java.util.HashMap;

public class RefreshEngine {
	private long interval;
	private Handler handler;
	private Context context;
	private int what;
	private Runnable task;
	
	private static HashMap<Integer, Boolean> runningFlags = new HashMap<Integer, Boolean>();
	
	public RefreshEngine(Context ctx, long interval) {
		this.context = ctx;
		this.interval = interval;
		handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				// Messages for an id that a later startRefresh on this instance replaced are
				// dropped here, since the handler serves only the current id.
				if (msg.what != what) return;
				
				Log.d("RefreshEngin", "refreshed "+ what);
				task.run();
				
				// stopRefresh clears this flag, so a task that stops itself inside run() is not
				// rescheduled.
				if (runningFlags.get(what)) {
					handler.sendEmptyMessageDelayed(what, interval);
				}
			}
		};
	}
	
	public void startRefresh(Runnable task, int what) {
		Log.d("RefreshEngin", "start refresh "+ what);
		
		this.what = what;
		this.task = task;
		
		// Clearing pending messages first keeps a repeated start from running the task twice per
		// interval. The first run comes one interval after this call.
		stopRefresh(what);
		handler.sendEmptyMessageDelayed(what, interval);
		
		runningFlags.put(what, true);
	}
	
	public void stopRefresh(int what) {
		Log.d("RefreshEngin", "releaseed "+ what);
		handler.removeMessages(what);
		runningFlags.put(what, false);
	}
	
	public void stopAll() {
		// put on an existing key doesn't change the map's structure, so this keySet loop is not
		// disturbed. Flags of ids started by other instances are cleared too, but only this
		// handler's messages are removed.
		for (int what : runningFlags.keySet()) {
			stopRefresh(what);
		}
		Log.d("RefreshEngin", "released all");
	}
	
}
