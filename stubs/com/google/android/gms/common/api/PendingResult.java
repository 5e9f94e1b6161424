// Stand-in for Google Play services (not the real library): a result that await() gives.
package com.google.android.gms.common.api;

/**
 * Only await() is offered, while the real class also has timed waits and result callbacks.
 */
public interface PendingResult<R> {
	R await();
}
