package com.obrirex.wearcompass;

import android.support.wearable.view.y;

/**
 * Tells the activity which page has been selected.
 */
class PageChangeListener implements y {
	final CompassActivity activity;

	PageChangeListener(CompassActivity voiceChatActivity) {
		this.activity = voiceChatActivity;
	}

	@Override
	public void a(int arg0) {
	}

	/**
	 * Only this callback acts; it passes its second argument to showPage.
	 */
	@Override
	public void a(int arg0, int arg1) {
		activity.showPage(arg1);
	}

	@Override
	public void a(int arg0, int arg1, float arg2, float arg3, int arg4, int arg5) {
	}

}
