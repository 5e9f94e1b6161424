// Stand-in for the Wearable support library (not the real library): the base of an adapter that
// gives GridViewPager a fragment for each page.
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;

public abstract class FragmentGridPagerAdapter {
	final FragmentManager fragmentManager;
	GridViewPager pager;

	public FragmentGridPagerAdapter(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/** The number of rows. */
	public abstract int getRowCount();

	/** The number of columns in row. */
	public abstract int getColumnCount(int row);

	/** The fragment of the page at row, column. */
	public abstract Fragment getFragment(int row, int column);

	/** Tells the attached pager that the pages changed. */
	public void notifyDataSetChanged() {
		if (pager != null) {
			pager.setAdapter(this);
		}
	}
}
