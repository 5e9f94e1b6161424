package com.obrirex.wearcompass;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.wearable.view.j;

import java.util.ArrayList;
import java.util.List;

public class CompassPagerAdapter extends j {

	List fragments = null;

	public CompassPagerAdapter(FragmentManager pfm) {
		super(pfm);
		fragments = new ArrayList();
	}

	public int a() {
		return 1;
	}

	/**
	 * One row; the column count is the fragment count, whatever row is asked for.
	 */
	public int a(int position) {
		return fragments.size();
	}

	public Fragment a(int arg0, int arg1) {
		// An index outside the list throws IndexOutOfBoundsException.
		return (Fragment) fragments.get(arg1);
	}

	public void addFragment(Fragment pFragment) {
		fragments.add(pFragment);
		b();
	}

}
