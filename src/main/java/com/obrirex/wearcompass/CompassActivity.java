package com.obrirex.wearcompass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.wearable.view.GridViewPager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.data.FreezableUtils;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.obrirex.wearcompass.dial.CompassFragment;
import com.obrirex.wearcompass.dial.HandCompassFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The main activity of the app. This activity listens for sensor changes and updates the compass fragment.
 * It also listens for changes to the data layer.
 */
public class CompassActivity extends Activity implements
        SensorEventListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        DataApi.DataListener,
        MessageApi.MessageListener,
        NodeApi.NodeListener {
    GoogleApiClient apiClient;
    private final String TAG = "WearCompass";
    final String currentLatKey = "currentLat";
    final String currentLngKey = "currentLng";
    final String destinationLatKey = "destinationLat";
    final String destinationLngKey = "destinationLng";
    /**
     * Sensor variables
     * rotationMatrix is a matrix we use to modify our values
     * Orientation angles will be put as a float values of the angles
     * SensorManager basically thats the sensor service we use.
     * Sensor should be obvious...
     */
    private final float[] rotationMatrix = new float[16];
    private float[] orientationAngles = new float[3];       //orientationAngles[0] will hold the value we need.
    private SensorManager sensorManager;                    // Need to get a Sensor Manager
    private Sensor rotationSensor;
    private GridViewPager pager;                            // Each page in the pager view has its own Fragment page registered with the pager instance.
    private ImageView firstIndicator, secondIndicator;
    private CompassFragment dialView;
    private HandCompassFragment needleView;
    BearingSender phoneSync = new BearingSender(this);
    private CompassData compassState = new CompassData();

    /**
     * Sets the bearing (azimuth) of the dialView and needleView. Makes a vibration. Passes the bearing on to
     * postBearing.
     *
     * @param bearing the new bearing in degrees
     */
    private void updateBearing(double bearing) {
        // The target bearing lives in static CompassData, so the fragments and the sync task all
        // see the same value. Bearings that arrive from the phone in onMessageReceived skip this
        // method, so they neither vibrate nor get posted back.
        CompassData.azimuth = bearing;
        dialView.setBearing(bearing);
        needleView.setBearing(bearing);
        Utils.vibrate(this, 200);
        // Only bearings picked on the watch (currently voice input) are sent on to the phone.
        postBearing(bearing);
    }

    /**
     * Logs the message at debug level if the tag is loggable.
     *
     * @param alternateTag tag to log with
     * @param message      message to log
     */
    public static void logIfLoggable(String alternateTag, String message) {
        if (Log.isLoggable(alternateTag, Log.DEBUG)) {
            Log.d(alternateTag, message);
        }
    }

    /**
     * Sets up the compass pager.
     */
    private void setupPager() {
        // The indicators and both fragments must be assigned before showPage(0) runs, because it
        // calls into all four.
        pager = findViewById(R.id.pager);
        firstIndicator = findViewById(R.id.indicator_0);
        secondIndicator = findViewById(R.id.indicator_1);
        CompassPagerAdapter pagerAdapter = new CompassPagerAdapter(getFragmentManager());
        dialView = new CompassFragment();
        needleView = new HandCompassFragment();
        pagerAdapter.addFragment(dialView);
        pagerAdapter.addFragment(needleView);
        // This sets the first page's indicators and start/stop state before the adapter is
        // attached. Page 0 is therefore running before any page-change callback fires.
        showPage(0);
        pager.setOnPageChangeListener(new PageChangeListener(this));
        pager.setAdapter(pagerAdapter);
    }

    /**
     * Starts a BearingUpdateTask with the bearing on a new Thread.
     *
     * @param bearing the bearing in degrees
     */
    private void postBearing(double bearing) {
        // Sending to the phone can block on data-layer calls, so it runs on its own thread rather
        // than the UI thread.
        new Thread(new BearingUpdateTask(this, bearing)).start();
    }

    /**
     * Shows the page corresponding to the parameter page
     *
     * @param page index of the page that should be visible on the screen.
     */
    void showPage(int page) {
        // Only pages 0 and 1 exist. Any other index leaves the indicators and fragment states
        // unchanged.
        switch (page) {
            case 0:
                firstIndicator.setImageResource(R.drawable.pagerdot);
                secondIndicator.setImageResource(R.drawable.pagercircle);
                needleView.stop();
                dialView.start();
                break;
            case 1:
                firstIndicator.setImageResource(R.drawable.pagercircle);
                secondIndicator.setImageResource(R.drawable.pagerdot);
                needleView.start();
                dialView.stop();
                break;
        }
    }

    /**
     * A method to check what nodes are connected to the wearable data layer
     *
     * @return HashSet
     */
    final Collection getConnectedNodes() {
        HashSet results = new HashSet();

        // await() blocks until the node query finishes, so this method must not be called on the
        // main thread.
        NodeApi.GetConnectedNodesResult nodes = Wearable
                .NodeApi.getConnectedNodes(apiClient)
                .await();

        // If the result has no node list, the NullPointerException is swallowed and an empty set
        // is returned.
        try {
            for (Node node : nodes.getNodes()) {
                results.add(node.getId());
            }
        } catch (NullPointerException e) {
            // Ignored
        }

        return results;
    }

    /**
     * Starts an intent for using the voice recognition for entering a target azimuth
     */
    public void startVoiceInput() {
        Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Request code 0 is the one onActivityResult checks for.
        startActivityForResult(i, 0);
    }

    /**
     * Handles the result from the voice recognition
     *
     * @param requestCode 0 for the voice recognition request
     * @param resultCode  result of the recognition
     * @param data        The data from the intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the recognizer's top match is used.
            String topMatch = matches.get(0);

            // The two-word directions are tested before the single words. Otherwise "north east"
            // would hit the plain north branch first.
            if (topMatch.contains(getString(R.string.north_full)) && topMatch.contains(getString(R.string.east_full))) {
                updateBearing(45);
            } else if (topMatch.contains(getString(R.string.north_full)) && topMatch.contains(getString(R.string.west_full))) {
                updateBearing(315);
            } else if (topMatch.contains(getString(R.string.south_full)) && topMatch.contains(getString(R.string.east_full))) {
                updateBearing(135);
            } else if (topMatch.contains(getString(R.string.south_full)) && topMatch.contains(getString(R.string.west_full))) {
                updateBearing(225);
            } else if (topMatch.contains(getString(R.string.north_full))) {
                updateBearing(0);
            } else if (topMatch.contains(getString(R.string.east_full))) {
                updateBearing(90);
            } else if (topMatch.contains(getString(R.string.south_full))) {
                updateBearing(180);
            } else if (topMatch.contains(getString(R.string.west_full))) {
                updateBearing(270);
            } else {
                Log.d("TEST", topMatch);
                // The pattern takes the first run of digits without a sign or decimal part, so
                // "heading 40 degrees" gives 40.
                Pattern pattern = Pattern.compile("\\d+");
                Matcher matcher = pattern.matcher(topMatch);
                // If no digits were spoken, find() fails and group() throws IllegalStateException.
                // The catch below then drops the input with no bearing change.
                matcher.find();
                try {
                    double spokenBearing = Double.valueOf(matcher.group());
                    Log.d("TEST", String.valueOf(spokenBearing));
                    // A single wrap is applied, so 400 becomes 40.
                    if (spokenBearing >= 360) {
                        spokenBearing = spokenBearing - 360;
                    } else if (spokenBearing <= -360) {
                        spokenBearing = spokenBearing + 360;
                    }
                    updateBearing(spokenBearing);
                } catch (IllegalStateException ex) {
                    /**
                     * Ignore
                     */
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles messages from the phone and stores their values in CompassData and the shared preferences.
     *
     * @param messageEvent the received message
     */
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Each path updates CompassData and then persists the value under "CompassPrefs". onResume
        // reads "bearing" and "declination" back from there. Payload bytes are decoded by Utils,
        // so the phone must encode them to match.
        if (messageEvent.getPath().equals("/location/bearing")) {
            double temp = Utils.bytesToDouble(messageEvent.getData());
            CompassData.azimuth = temp;
            dialView.setBearing(temp);
            needleView.setBearing(temp);
            SharedPreferences sharedPreferences = this.getSharedPreferences("CompassPrefs", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Values are stored as float, so doubles lose precision on the round trip.
            editor.putFloat("bearing", (float) temp);
            // commit() writes synchronously on this callback's thread.
            editor.commit();
        } else if (messageEvent.getPath().equals("/location/declination")) {
            double temp = Utils.bytesToDouble(messageEvent.getData());
            CompassData.declination = temp;
            dialView.setDeclination(temp);
            needleView.setDeclination(temp);
            SharedPreferences sharedPreferences = this.getSharedPreferences("CompassPrefs", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putFloat("declination", (float) temp);
            editor.commit();
        } else if (messageEvent.getPath().equals("/location/hand")) {
            int temp = Utils.bytesToInt(messageEvent.getData());
            CompassData.hand = temp;
            needleView.setHand(temp);
            SharedPreferences sharedPreferences = this.getSharedPreferences("CompassPrefs", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("hand", temp);
            editor.commit();
        } else if (messageEvent.getPath().equals("/location/correction")) {
            int temp = Utils.bytesToInt(messageEvent.getData());
            CompassData.correction = temp;
            needleView.setCorrection(temp);
            dialView.setCorrection(temp);
            SharedPreferences sharedPreferences = this.getSharedPreferences("CompassPrefs", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("correction", temp);
            editor.commit();
        } else if (messageEvent.getPath().equals("/location/destinationdestinationLat")) {
            double temp = Utils.bytesToDouble(messageEvent.getData());
            CompassData.targetLatitude = temp;
            SharedPreferences sharedPreferences = this.getSharedPreferences("CompassPrefs", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putFloat(destinationLatKey, (float) temp);
            editor.commit();
        } else if (messageEvent.getPath().equals("/location/destinationdestinationLng")) {
            double temp = Utils.bytesToDouble(messageEvent.getData());
            CompassData.targetLongitude = temp;
            SharedPreferences sharedPreferences = this.getSharedPreferences("CompassPrefs", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putFloat(destinationLngKey, (float) temp);
            editor.commit();
        } else if (messageEvent.getPath().equals("/locationcurrentLat")) {
            double temp = Utils.bytesToDouble(messageEvent.getData());
            CompassData.latitude = temp;
            SharedPreferences sharedPreferences = this.getSharedPreferences("CompassPrefs", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putFloat(currentLatKey, (float) temp);
            editor.commit();
        } else if (messageEvent.getPath().equals("/locationcurrentLng")) {
            double temp = Utils.bytesToDouble(messageEvent.getData());
            CompassData.longitude = temp;
            SharedPreferences sharedPreferences = this.getSharedPreferences("CompassPrefs", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putFloat(currentLngKey, (float) temp);
            editor.commit();
        } else if (messageEvent.getPath().equals("/location/units")) {
            double temp = Utils.bytesToDouble(messageEvent.getData());
            CompassData.unitScale = temp;
            SharedPreferences sharedPreferences = this.getSharedPreferences("CompassPrefs", Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putFloat("units", (float) temp);
            editor.commit();
        }
    }

    /**
     * Method with instructions on what to do if a connection to the wearable data layer is lost.
     *
     * @param cause the reason of the suspension
     */
    @Override
    public void onConnectionSuspended(int cause) {
        logIfLoggable(TAG, "onConnectionSuspended(): Connection to Google API client was suspended");
    }

    /**
     * Method with instructions on what to do when it connects to the data layer.
     *
     * @param bundle connection data
     */
    @Override
    public void onConnected(Bundle bundle) {
        logIfLoggable(TAG, "onConnected(): Successfully connected to Google API client");
        // The listeners are only added after the client connects, and onPause removes them again.
        Wearable.DataApi.addListener(apiClient, this);
        Wearable.MessageApi.addListener(apiClient, this);
        Wearable.NodeApi.addListener(apiClient, this);
    }

    /**
     * Method we use for debugging and logging a connection error.
     *
     * @param result the failed connection result
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.e(TAG, "onConnectionFailed(): Failed to connect, with result: " + result);
    }

    @Override
    public void onPeerConnected(Node peerConnected) {
    }

    /**
     * Empty method.
     *
     * @param peerDisconnected the disconnected node
     */
    @Override
    public void onPeerDisconnected(Node peerDisconnected) {
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        logIfLoggable(TAG, "onDataChanged(): " + dataEvents);
        // The events are frozen into a list so the buffer can be released straight away. The
        // buffer's items are not valid after release.
        List<DataEvent> events = FreezableUtils.freezeIterable(dataEvents);
        dataEvents.release();
        // The frozen events are not acted on here
        for (DataEvent event : events) {
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.d(TAG, "Compass Accuracy: " + accuracy);
        if (accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE)
            Toast.makeText(this, "Swing your arm, Compass unreliable", Toast.LENGTH_SHORT).show();
    }

    /**
     * Instances we need to run on creation
     *
     * @param savedInstanceState the saved state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        setupPager();
        // Build a new GoogleApiClient that includes the Wearable API
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // This uses the fused rotation vector, so onSensorChanged only has to turn it into an
        // azimuth.
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

        // Motorola devices are sent to noMagneticActivity
        if (Build.MANUFACTURER.contains("Motorola") || Build.MODEL.equalsIgnoreCase("moto 360")) {
            // The activity is not finished here. It keeps running underneath the started screen.
            Intent i = new Intent(this, noMagneticActivity.class);
            startActivity(i);
        }

        // Initial matrix values, overwritten in onSensorChanged
        rotationMatrix[0] = 1;
        rotationMatrix[4] = 1;
        rotationMatrix[8] = 1;
        rotationMatrix[12] = 1;
    }

    /**
     * Instances we need to run on pause
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The listeners are removed while the client is still connected, before disconnect().
        Wearable.DataApi.removeListener(apiClient, this);
        Wearable.MessageApi.removeListener(apiClient, this);
        Wearable.NodeApi.removeListener(apiClient, this);
        apiClient.disconnect();
        // This is paired with registerListener in onResume, so the sensor runs only while the
        // activity is in the foreground.
        sensorManager.unregisterListener(this);
    }

    /**
     * Instances we need to run on resume
     */
    @Override
    protected void onResume() {
        super.onResume();
        // connect() returns at once. The data-layer listeners are attached later, in onConnected.
        apiClient.connect();
        sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_FASTEST);
        SharedPreferences sharedPreferences = this.getSharedPreferences("CompassPrefs", Context.MODE_MULTI_PROCESS);
        // Both values default to 0 when nothing has been received from the phone yet.
        CompassData.setAzimuth(sharedPreferences.getFloat("bearing", 0));
        CompassData.setDeclination(sharedPreferences.getFloat("declination", 0));
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR ||
                event.sensor.getType() == Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR) {
            // The matrix array has 16 entries, so it is filled as a 4x4 matrix. getOrientation
            // accepts that size.
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            SensorManager.getOrientation(rotationMatrix, orientationAngles);
            // Index 0 is the azimuth in radians, from -π to π. The stored bearing therefore runs
            // from -180 to 180 degrees, for example -π/2 gives -90.
            CompassData.bearing = (float) Math.toDegrees(orientationAngles[0]);
        }
    }
}
