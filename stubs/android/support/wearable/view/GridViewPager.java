// Stand-in for the Wearable support library (not the real library): a pager that holds every
// page's fragment, shows one page of the first row at a time, column 0 first, and moves one
// column on a horizontal swipe.
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class GridViewPager extends FrameLayout {
	private final int touchSlop;
	private FragmentGridPagerAdapter adapter;
	private OnPageChangeListener listener;
	private int column;
	private float downX;

	public GridViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setAdapter(FragmentGridPagerAdapter adapter) {
		this.adapter = adapter;
		adapter.pager = this;
		FragmentTransaction transaction = adapter.fragmentManager.beginTransaction();
		for (int row = 0; row < adapter.getRowCount(); row++) {
			for (int column = 0; column < adapter.getColumnCount(row); column++) {
				Fragment page = adapter.getFragment(row, column);
				if (!page.isAdded()) {
					transaction.add(getId(), page);
				}
			}
		}
		transaction.commitNow();
		showColumn();
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		showColumn();
	}

	private void showColumn() {
		View page = adapter.getFragment(0, column).getView();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(getChildAt(i) == page ? VISIBLE : GONE);
		}
	}

	/** Takes the touch from the page as soon as it moves sideways. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		}
		// Only sideways moves past the touch slop are claimed, whereas the real pager also takes
		// vertical swipes between rows.
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) > touchSlop) {
			int next = column + (event.getX() < downX ? 1 : -1);
			if (next >= 0 && next < adapter.getColumnCount(0)) {
				column = next;
				showColumn();
				if (listener != null) {
					// Only onPageSelected is ever called, always with row 0 and only once the
					// finger lifts; the real pager also reports scrolling and scroll state.
					listener.onPageSelected(0, column);
				}
			}
		}
		return true;
	}

	/** The pager's page-change listener. */
	public interface OnPageChangeListener {
		/** The scroll state changed. */
		void onPageScrollStateChanged(int state);

		/** The page at row, column is now shown. */
		void onPageSelected(int row, int column);

		/** The pager scrolled. */
		void onPageScrolled(int row, int column, float rowOffset, float columnOffset, int rowOffsetPixels, int columnOffsetPixels);
	}
}
