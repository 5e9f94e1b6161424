// Stand-in for the Wearable support library (not the real library): the pager's page-change listener.
package android.support.wearable.view;

public interface y {
	/** The scroll state changed. */
	void a(int state);

	/** The page at row, column is now shown. */
	void a(int row, int column);

	/** The pager scrolled. */
	void a(int row, int column, float rowOffset, float columnOffset, int rowOffsetPixels, int columnOffsetPixels);
}
