/*
 * Listens on the wearable data layer in the background: it echoes data-item changes back to their
 * sender as messages and opens the compass screen on request. onCreate builds and connects the
 * service's own GoogleApiClient, which both handlers use, and onDestroy disconnects it, so the
 * handlers depend on onCreate having run. For a data change, the events are frozen, the buffer is
 * released, the client is connected if needed, and then each /count or /location item gets a
 * reply.
 */
package com.obrirex.wearcompass;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DataLayerListenerService extends WearableListenerService {

    GoogleApiClient apiClient;
    final String destinationLatKey = "destinationLat";
    final String destinationLngKey = "destinationLng";

    /**
     *
     * @param alternateTag tag to log with
     * @param message message to log
     */
    public static void logIfLoggable(String alternateTag, String message) {
        if (Log.isLoggable(alternateTag, Log.DEBUG)) {
            Log.d(alternateTag, message);
        }
    }

    /**
     * Answers data changes on /count and /location with a message to the node named in the data item's URI.
     * @param dataEvents Data layer event from wearable
     */
    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        logIfLoggable("ListenerService", "onDataChanged: " + dataEvents);

        // Freezing copies the events so they stay usable once the buffer is released on the next
        // line; iterating the live buffer after release would fail.
        List events = FreezableUtils.freezeIterable(dataEvents);
        dataEvents.release();

        // The blocking connect runs only when the client is not already connected, and it can hold
        // this thread for up to 30 seconds; if it fails, every event in this batch is dropped.
        if (!apiClient.isConnected() &&
                !apiClient.blockingConnect(30, TimeUnit.SECONDS).isSuccess()) {
            Log.e("ListenerService", "DataLayerListenerService failed to connect" +
                    " to GoogleApiClient.");
            return;
        }

        for (Object event : events) {
            DataEvent dataEvent = (DataEvent) event;
            Uri uri = dataEvent.getDataItem().getUri();
            String path = uri.getPath();
            if ("/count".equals(path)) {
                String node = uri.getHost();
                byte[] payload = uri.toString().getBytes();
                Wearable.MessageApi.sendMessage(apiClient, node, "/data-item-received", payload);
            }
            else if ("/location".equals(path)) {
                logIfLoggable("ListenerService", "Data changed: " + uri);

                String node = uri.getHost();
                byte[] payload = uri.toString().getBytes();
                Wearable.MessageApi.sendMessage(apiClient, node, "/data-item-received", payload);
            }
        }
    }

    /**
     * Starts the CompassActivity when a /start-activity message arrives
     * @param messageEvent the received message
     */
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        logIfLoggable("ListenerService", "onMessageReceived: " + messageEvent);

        // Check to see if the message is to start an activity
        if (messageEvent.getPath().equals("/start-activity")) {
            // SINGLE_TOP alone can throw when the start comes from a service context, so the catch
            // repeats the start with FLAG_ACTIVITY_NEW_TASK.
            try {
                Intent startIntent = new Intent(this, CompassActivity.class);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(startIntent);
            }
            catch (RuntimeException e) {
                Intent startIntent = new Intent(this, CompassActivity.class);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startIntent);
            }
        }
    }

    @Override
    public void onPeerConnected(Node peer) {
        logIfLoggable("ListenerService", "onPeerConnected: " + peer);
    }

    @Override
    public void onPeerDisconnected(Node peer) {
        logIfLoggable("ListenerService", "onPeerDisconnected: " + peer);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        apiClient.connect();
    }

    @Override
    public void onDestroy() {
        apiClient.disconnect();
        super.onDestroy();
    }

}
