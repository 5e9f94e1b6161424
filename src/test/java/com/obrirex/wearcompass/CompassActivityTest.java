/*
 * Drives CompassActivity under Robolectric through its real inputs and checks where their effects
 * land: rotation-vector sensor events, swipes on the pager, speech-recognizer results and Wearable
 * messages from a second in-process client that plays the phone. The effects are read back from
 * the static CompassData fields, the CompassPrefs preferences, the shadow vibrator, toasts and the
 * canvas calls recorded for each page's DrawView. CompassData is static and keeps its values
 * across activities, so setUp clears the fields that the assertions depend on. It also registers
 * the sensor before any test calls start(). The main looper runs posted work only when told to, so
 * each step that posts something is followed by idle or run before asserting. That covers
 * connecting, message delivery, the dial's refresh and haptic pulses.
 */
package com.obrirex.wearcompass;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompassActivityTest {
	/**
	 * The sensor registered in setUp; sensor events and accuracy changes are sent as coming from
	 * it, and the activity must be listening to this exact instance.
	 */
	private Sensor rotationSensor;
	private CompassActivity activity;

	@Before
	public void setUp() {
		// These statics outlive each activity, so a heading, hand or target left by an earlier
		// test would otherwise carry over into the next one.
		CompassData.bearing = 0;
		CompassData.hand = 0;
		CompassData.targetLatitude = 0;
		// Added before start() so that the activity finds a rotation-vector sensor when it
		// registers its listener.
		rotationSensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
		shadowOf(sensorManager()).addSensor(rotationSensor);
	}

	private static SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	private void start() {
		// setup() runs create, start and resume and makes the activity visible; idling then runs
		// what those steps posted, such as the stub client's onConnected callback.
		activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Advances the main looper's clock by millis and runs every task that falls due by then;
	 * run(0) runs only what is already due.
	 */
	private static void run(long millis) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Pages are the pager's children in the order their fragments were added: column 0 is the dial
	 * page, column 1 the hand compass.
	 */
	private View page(int column) {
		return ((ViewGroup) activity.findViewById(R.id.pager)).getChildAt(column);
	}

	private int indicator(int id) {
		// The drawable resource the indicator image was created from, such as R.drawable.pagerdot
		// for the page on show.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Draws a page's dial and gives what it drew. */
	private ShadowLegacyCanvas draw(int column) {
		DrawView view = page(column).findViewById(R.id.drawView);
		// A fixed 320 by 320 layout, so that arc positions can be compared with 0 and 320 whatever
		// the screen is.
		view.layout(0, 0, 320, 320);
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		// The legacy canvas shadow records drawn text and arcs instead of pixels, and the tests
		// read those records back.
		return Shadow.extract(canvas);
	}

	private static List<String> texts(ShadowLegacyCanvas canvas) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			texts.add(canvas.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	/**
	 * Sends down, two moves and up along y = 150, 10 ms apart. The moves carry the gesture past
	 * the pager's touch slop so that the pager takes the touch, and the up moves one column: 250
	 * to 50 goes to column 1, and 50 to 250 goes back to 0.
	 */
	private void swipe(float fromX, float toX) {
		long time = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 150, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 150, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, toX, 150, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, toX, 150, 0));
		// Lets the page change, and anything it posted, run before the caller checks visibility.
		run(0);
	}

	private void speak(String words) {
		// Taps the dial's click area, checks that it asked for speech recognition with request
		// code 0, and answers that request as if words were the recognizer's only result.
		page(0).findViewById(R.id.click_area).performClick();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
		assertEquals(0, request.requestCode);
		Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words)));
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
	}

	private GoogleApiClient phone(List<MessageEvent> received) {
		// A second connected client with its own node id; whatever is sent to that node is added
		// to received once the main looper runs.
		GoogleApiClient phone = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).build();
		phone.connect();
		Wearable.MessageApi.addListener(phone, received::add);
		return phone;
	}

	private static long vibration() {
		// Length in ms of the last vibration the shadow recorded; after ShadowVibrator.reset() a 0
		// means no pulse since the reset.
		return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	@Test
	public void opensOnTheDialConnectedAndRestored() {
		// The bearing key comes back as CompassData.azimuth, which is the target, while
		// CompassData.bearing is the heading.
		RuntimeEnvironment.getApplication().getSharedPreferences("CompassPrefs", Context.MODE_PRIVATE).edit()
				.putFloat("bearing", 30).putFloat("declination", 4).commit();
		start();
		assertEquals(View.VISIBLE, page(0).getVisibility());
		assertEquals(View.GONE, page(1).getVisibility());
		assertEquals(R.drawable.pagerdot, indicator(R.id.indicator_0));
		assertEquals(R.drawable.pagercircle, indicator(R.id.indicator_1));
		assertEquals(0, ((DrawView) page(0).findViewById(R.id.drawView)).getMode());
		// The heading is 0 from setUp, so the centre text reads 0°.
		assertTrue(texts(draw(0)).containsAll(Arrays.asList("N", "W", "S", "E", "10", "350", "0\u00B0")));
		assertTrue(activity.apiClient.isConnected());
		assertTrue(shadowOf(sensorManager()).hasListener(activity, rotationSensor));
		assertEquals(30, CompassData.azimuth, 0);
		assertEquals(4, CompassData.declination, 0);
		// No other screen opens, because the default build does not match the no-magnetic-sensor
		// check.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void sensorEventSetsTheHeadingThatTheDialDraws() {
		start();
		// x, y, z, w of a 90-degree turn about the z axis, since sin 45° and cos 45° are both
		// 0.70710677. The activity turns this into a heading of -90, which the dial prints as
		// 270°, that is -90 + 360.
		shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(rotationSensor).setValues(new float[]{0, 0, 0.70710677f, 0.70710677f}).build());
		assertEquals(-90, CompassData.bearing, 0.01);
		// The dial takes up the new heading only after looper time passes; 20 ms is enough.
		run(20);
		assertTrue(texts(draw(0)).contains("270\u00B0"));
	}

	@Test
	public void swipesBetweenTheDialAndTheHandCompass() {
		start();
		swipe(250, 50);
		assertEquals(View.GONE, page(0).getVisibility());
		assertEquals(View.VISIBLE, page(1).getVisibility());
		// The filled dot marks the page on show, the circle the other one.
		assertEquals(R.drawable.pagercircle, indicator(R.id.indicator_0));
		assertEquals(R.drawable.pagerdot, indicator(R.id.indicator_1));
		swipe(50, 250);
		assertEquals(View.VISIBLE, page(0).getVisibility());
		assertEquals(R.drawable.pagerdot, indicator(R.id.indicator_0));
	}

	@Test
	public void voiceTargetReachesBothDialsAndThePhone() throws Exception {
		List<MessageEvent> received = new ArrayList<>();
		phone(received);
		// Hand 2 is in force when the activity starts; with it, the hand page's arc sweeps 135
		// while the dial's arc sweeps 45 for the same target.
		CompassData.hand = 2;
		start();
		speak("north east");
		assertEquals(45, CompassData.azimuth, 0);
		// Setting a new target gives a 200 ms vibration.
		assertEquals(200, vibration());
		assertEquals(45, draw(0).getDrawnArc(0).sweepAngle, 0);
		assertEquals(135, draw(1).getDrawnArc(0).sweepAngle, 0);
		// Polls in real time, up to 100 rounds of 20 ms, draining the main looper each round,
		// because the message reaches received only once its delivery has been posted there; it
		// stops as soon as one arrives.
		for (int i = 0; i < 100 && received.isEmpty(); i++) {
			Thread.sleep(20);
			run(0);
		}
		assertEquals("/location/bearing", received.get(0).getPath());
		// Eight bytes, one big-endian double, as UtilsTest pins down.
		assertEquals(8, received.get(0).getData().length);
		assertEquals(45, Utils.bytesToDouble(received.get(0).getData()), 0);
	}

	@Test
	public void voiceParsing() {
		start();
		// Each phrase with the azimuth it must give: the two-word directions, a single direction
		// even inside a sentence, the first of two numbers, and a number over 360 brought into
		// range, so 400 gives 40.
		String[][] cases = {{"north west", "315"}, {"south east", "135"}, {"south west", "225"}, {"go north", "0"},
				{"east", "90"}, {"south", "180"}, {"west", "270"}, {"72 or 80", "72"}, {"heading 400 degrees", "40"}};
		for (String[] spoken : cases) {
			speak(spoken[0]);
			assertEquals(spoken[0], Double.parseDouble(spoken[1]), CompassData.azimuth, 0);
		}
		// Cleared so that the last check proves that neither the phrase without a number nor the
		// cancelled request vibrates.
		ShadowVibrator.reset();
		speak("no number here");
		// Neither a number nor a direction, so the azimuth keeps the 40 from the last case.
		assertEquals(40, CompassData.azimuth, 0);
		page(0).findViewById(R.id.click_area).performClick();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// A cancelled recognition with an empty intent also leaves the target alone.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, new Intent());
		assertEquals(40, CompassData.azimuth, 0);
		assertEquals(0, vibration());
	}

	@Test
	public void phoneSettingsLandInCompassDataAndPrefs() {
		List<MessageEvent> received = new ArrayList<>();
		GoogleApiClient phone = phone(received);
		start();
		swipe(250, 50);
		// The phone addresses the watch by the node id of the activity's own client.
		String watch = activity.apiClient.getNodeId();
		// The paths as the activity matches them, in the same order as the CompassData fields and
		// preference keys below. Each path gets i + 1, so the third path carries 3.0 and must land
		// in targetLatitude and in destinationLat.
		String[] doubles = {"/location/bearing", "/location/declination", "/location/destinationdestinationLat",
				"/location/destinationdestinationLng", "/locationcurrentLat", "/locationcurrentLng", "/location/units"};
		for (int i = 0; i < doubles.length; i++) {
			Wearable.MessageApi.sendMessage(phone, watch, doubles[i], Utils.doubleToBytes(i + 1));
		}
		// correction and hand travel as 4-byte big-endian ints, not as doubles.
		Wearable.MessageApi.sendMessage(phone, watch, "/location/correction", ByteBuffer.allocate(4).putInt(8).array());
		Wearable.MessageApi.sendMessage(phone, watch, "/location/hand", ByteBuffer.allocate(4).putInt(2).array());
		// Delivers all nine messages, which the stub posted to the main looper.
		run(0);
		double[] data = {CompassData.azimuth, CompassData.declination, CompassData.targetLatitude, CompassData.targetLongitude,
				CompassData.latitude, CompassData.longitude, CompassData.unitScale};
		SharedPreferences prefs = activity.getSharedPreferences("CompassPrefs", Context.MODE_PRIVATE);
		String[] keys = {"bearing", "declination", "destinationLat", "destinationLng", "currentLat", "currentLng", "units"};
		for (int i = 0; i < doubles.length; i++) {
			assertEquals(doubles[i], i + 1, data[i], 0);
			// The preferences hold floats, and small whole numbers survive the narrowing exactly.
			assertEquals(keys[i], i + 1, prefs.getFloat(keys[i], 0), 0);
		}
		assertEquals(8, CompassData.correction);
		assertEquals(8, prefs.getInt("correction", 0));
		assertEquals(2, CompassData.hand);
		assertEquals(2, prefs.getInt("hand", 0));
		// With hand 2 the arc's oval is centred past the right edge of the 320-px view; with hand
		// 1 it is centred past the left edge.
		assertTrue(draw(1).getDrawnArc(0).oval.centerX() > 320);
		Wearable.MessageApi.sendMessage(phone, watch, "/location/hand", ByteBuffer.allocate(4).putInt(1).array());
		run(0);
		assertTrue(draw(1).getDrawnArc(0).oval.centerX() < 0);
	}

	@Test
	public void dialShowsTheDistanceToTheTarget() {
		start();
		CompassData.unitScale = 1;
		CompassData.latitude = 52.0;
		CompassData.longitude = 5.0;
		CompassData.targetLatitude = 52.1;
		CompassData.targetLongitude = 5.0;
		run(20);
		// 0.1 degree of latitude is about 11,120 m, which the dial writes as 11.1Km at unitScale
		// 1.
		assertTrue(texts(draw(0)).contains("11.1Km"));
	}

	@Test
	public void handCompassPulsesNearTheTargetOnlyOnItsPage() {
		start();
		// Calls the listener method directly rather than sending from a second client.
		activity.onMessageReceived(new MessageEvent("/location/bearing", Utils.doubleToBytes(90)));
		swipe(250, 50);
		run(200);
		// With heading 0, hand 0 and target 90, the hand page pulses for 200 ms within 200 ms.
		assertEquals(200, vibration());
		CompassData.bearing = 100;
		ShadowVibrator.reset();
		run(200);
		// The same target with heading 100 gives no pulse in the next 200 ms.
		assertEquals(0, vibration());
		CompassData.bearing = 0;
		swipe(50, 250);
		run(400);
		// Back on the dial page, the heading that pulsed before gives nothing even over 400 ms,
		// because pulses come only from the hand page.
		assertEquals(0, vibration());
	}

	@Test
	public void hapticPulseLengthFollowsTheAngleToTheTarget() {
		start();
		swipe(250, 50);
		// heading, declination, hand, target, correction, pulse in ms
		int[][] cases = {{10, 5, 1, 104, 0, 200}, {0, 0, 2, 280, 5, 100}, {350, 0, 1, 80, -30, 50}, {0, 0, 1, 90, 45, 0}};
		// Each case sets the heading and declination directly, then sends hand, target and
		// correction as phone messages in that order. It then resets the vibrator, so only the
		// pulse of the next 200 ms counts.
		for (int[] c : cases) {
			CompassData.bearing = c[0];
			CompassData.declination = c[1];
			activity.onMessageReceived(new MessageEvent("/location/hand", ByteBuffer.allocate(4).putInt(c[2]).array()));
			activity.onMessageReceived(new MessageEvent("/location/bearing", Utils.doubleToBytes(c[3])));
			activity.onMessageReceived(new MessageEvent("/location/correction", ByteBuffer.allocate(4).putInt(c[4]).array()));
			ShadowVibrator.reset();
			run(200);
			assertEquals(Arrays.toString(c), c[5], vibration());
		}
	}

	@Test
	public void unreliableAccuracyShowsAToast() {
		start();
		// 3 is SensorManager.SENSOR_STATUS_ACCURACY_HIGH and raises no toast; 0 is
		// SENSOR_STATUS_UNRELIABLE and asks the user to swing the arm.
		activity.onAccuracyChanged(rotationSensor, 3);
		assertNull(ShadowToast.getTextOfLatestToast());
		activity.onAccuracyChanged(rotationSensor, 0);
		assertEquals("Swing your arm, Compass unreliable", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void motorolaWatchesOpenTheNoMagneticScreen() {
		// The first start matches on the model string alone; the second matches on the
		// manufacturer with another model, and the screen's message names both.
		ShadowBuild.setModel("moto 360");
		start();
		assertEquals(noMagneticActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		ShadowBuild.setModel("Watch 2");
		ShadowBuild.setManufacturer("Motorola");
		start();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Built from the very intent the activity started, so the screen shows what the activity
		// passed to it.
		noMagneticActivity screen = Robolectric.buildActivity(noMagneticActivity.class, intent).setup().get();
		String message = ((TextView) screen.findViewById(R.id.messageView)).getText().toString();
		assertTrue(message, message.startsWith("Motorola did not include magnetic sensors in your Watch 2."));
		screen.findViewById(R.id.btnOK).performClick();
		assertTrue(screen.isFinishing());
	}
}
