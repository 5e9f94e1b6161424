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
	private j adapter;
	private y listener;
	private int column;
	private float downX;

	public GridViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnPageChangeListener(y listener) {
		this.listener = listener;
	}

	public void setAdapter(j adapter) {
		this.adapter = adapter;
		adapter.pager = this;
		FragmentTransaction transaction = adapter.fragmentManager.beginTransaction();
		for (int row = 0; row < adapter.a(); row++) {
			for (int column = 0; column < adapter.a(row); column++) {
				Fragment page = adapter.a(row, column);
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
		View page = adapter.a(0, column).getView();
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
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) > touchSlop) {
			int next = column + (event.getX() < downX ? 1 : -1);
			if (next >= 0 && next < adapter.a(0)) {
				column = next;
				showColumn();
				if (listener != null) {
					listener.a(0, column);
				}
			}
		}
		return true;
	}
}
