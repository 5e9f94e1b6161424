/*
 * Backs a wearable grid pager with a single row whose columns are the added fragments, in the
 * order they were added.
 */
package com.obrirex.wearcompass;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.wearable.view.FragmentGridPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CompassPagerAdapter extends FragmentGridPagerAdapter {

	List fragments = null;

	public CompassPagerAdapter(FragmentManager pfm) {
		super(pfm);
		fragments = new ArrayList();
	}

	public int getRowCount() {
		return 1;
	}

	public int getColumnCount(int row) {
		return fragments.size();
	}

	public Fragment getFragment(int row, int column) {
		return (Fragment) fragments.get(column);
	}

	public void addFragment(Fragment pFragment) {
		fragments.add(pFragment);
		// Makes the pager query getColumnCount again so the new fragment shows as an extra column.
		notifyDataSetChanged();
	}

}
