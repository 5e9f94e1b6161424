/*
 * Click listener that finishes the held noMagneticActivity on any click.
 */
package com.obrirex.wearcompass;

import android.view.View;

// Finish-button.
class FinishClickListener implements View.OnClickListener {

	final noMagneticActivity activity;

	FinishClickListener(noMagneticActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}

}
