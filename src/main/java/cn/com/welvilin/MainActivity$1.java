package cn.com.welvilin;

import android.content.Intent;

/**
 * Opens AnimationActivity; its result comes back to MainActivity with request code 300.
 */
class MainActivity$1 implements Runnable {
	final MainActivity activity;

	MainActivity$1(MainActivity activitity) {
		this.activity = activitity;
	}
	@Override
	public void run() {
		Intent intent = new Intent(this.activity, AnimationActivity.class);
		this.activity.startActivityForResult(intent, 300);
		this.activity.overridePendingTransition(R.anim.fade, R.anim.hold);
	}

}
