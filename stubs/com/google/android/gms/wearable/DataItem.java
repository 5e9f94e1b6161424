// Stand-in for Google Play services (not the real library): a data item, addressed by
// wear://<node id of its writer>/<path>.
package com.google.android.gms.wearable;

import android.net.Uri;

public interface DataItem {
	Uri getUri();
}
