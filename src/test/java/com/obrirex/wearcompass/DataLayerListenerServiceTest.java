/*
 * Checks DataLayerListenerService against the in-process data layer. A /start-activity message
 * opens CompassActivity. Each data change whose path is /count or /location is answered with a
 * /data-item-received message, sent to the client that wrote the item and holding the item's URI
 * as text; /other gets no answer. Destroying the service leaves its client disconnected.
 */
package com.obrirex.wearcompass;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerListenerServiceTest {
	@Test
	public void startsTheCompassAndAnswersDataChangesToTheWriter() {
		ServiceController<DataLayerListenerService> controller = Robolectric.buildService(DataLayerListenerService.class).create();
		DataLayerListenerService service = controller.get();
		// Nothing binds the service, so the test calls its callbacks directly.
		service.onMessageReceived(new MessageEvent("/start-activity", new byte[0]));
		assertEquals(CompassActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());

		GoogleApiClient phone = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
		phone.connect();
		List<MessageEvent> received = new ArrayList<>();
		Wearable.MessageApi.addListener(phone, received::add);
		List<DataEvent> events = new ArrayList<>();
		for (String path : Arrays.asList("/count", "/location", "/other")) {
			// The URI's host is the phone's node id, so any reply goes to that node; the three
			// URIs differ only in the path.
			Uri uri = Uri.parse("wear://" + phone.getNodeId() + path);
			// A DataEvent whose data item has this URI; both interfaces have a single method, so
			// two nested lambdas build it.
			events.add(() -> () -> uri);
		}
		service.onDataChanged(new DataEventBuffer(events));
		// Delivers the replies, which the message stub posts to the main looper.
		shadowOf(getMainLooper()).idle();
		assertEquals(2, received.size());
		for (int i = 0; i < 2; i++) {
			assertEquals("/data-item-received", received.get(i).getPath());
			assertEquals(events.get(i).getDataItem().getUri().toString(), new String(received.get(i).getData()));
		}
		controller.destroy();
		assertFalse(service.apiClient.isConnected());
	}
}
