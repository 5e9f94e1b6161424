package com.obrirex.wearcompass;

import android.support.wearable.view.GridViewPager;

/**
 * Tells the activity which page has been selected.
 */
class PageChangeListener implements GridViewPager.OnPageChangeListener {
	final CompassActivity activity;

	PageChangeListener(CompassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Only this callback acts; it passes the column to showPage.
	 */
	@Override
	public void onPageSelected(int row, int column) {
		activity.showPage(column);
	}

	@Override
	public void onPageScrolled(int row, int column, float rowOffset, float columnOffset, int rowOffsetPixels, int columnOffsetPixels) {
	}

}
