/*
 * Renders one frame of the app's first screen to a PNG for viewing. The Config qualifiers pick a
 * round 227 dp watch at hdpi, roughly 340 px a side, and native graphics mode makes draw() produce
 * real pixels rather than recorded calls.
 */
package com.obrirex.wearcompass;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: plays the watch's part under Robolectric, the app's host here. It starts
 * CompassActivity on a round watch screen with a rotation-vector sensor, lets the dial refresh, and
 * saves the screen as target/watch.png. Run: mvn -q test -Dtest=WatchRun
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchRun {
	@Test
	public void run() throws Exception {
		SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Added before the activity is built so that it finds a rotation-vector sensor to listen
		// to.
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
		CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
		// 100 ms of looper time runs the connect callback and the dial's delayed refreshes before
		// the picture is taken.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		View screen = activity.getWindow().getDecorView();
		// The decor view covers the whole window, so the bitmap matches the round screen's size.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/watch.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started CompassActivity, dial page, on a round watch screen; picture: " + file.getAbsolutePath());
	}
}
