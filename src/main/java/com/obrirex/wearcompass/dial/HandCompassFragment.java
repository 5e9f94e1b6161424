/*
 * Shows the compass dial in mode 1 and drives two Handler loops while running is set: a redraw
 * task every refreshInterval milliseconds and a vibration task every hapticInterval milliseconds.
 * The haptic task reads bearing, rightHand and correction from this fragment, so the setters here
 * change which heading it treats as on target. start() posts both loops, and stop() and onPause()
 * cancel both. onResume() reposts both only if running is still set.
 */
package com.obrirex.wearcompass.dial;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obrirex.wearcompass.DrawView;
import com.obrirex.wearcompass.R;

public class HandCompassFragment extends Fragment {

    /**
     * Package-visible so HandCompassHapticTask can subtract it from the corrected heading.
     */
    double bearing;
    boolean running;
    DrawView compassView;
    Handler handler = new Handler();
    long refreshInterval = 16; // 60Hz refresh
    Handler hapticHandler = new Handler();
    /**
     * At 200 ms the check runs five times per second, and each run fires at most one vibration.
     */
    long hapticInterval = 200; // interval between haptic feedbacks
    private Runnable refreshTask = new HandCompassRefreshTask(this);
    private Runnable hapticTask = new HandCompassHapticTask(this);

    boolean rightHand;
    int correction;
    private double declination;
    private int hand;

    public void stop() {
        handler.removeCallbacks(refreshTask);
        hapticHandler.removeCallbacks(hapticTask);
        running = false;
    }

    public void setBearing(double bearing) {
        compassView.setBearing((float) bearing);
        this.bearing = bearing;
    }

    public void setHand(int hand) {
        this.hand = hand;
        // Any hand value other than 1 counts as left, which makes the haptic task use -90 instead
        // of +90 degrees.
        this.rightHand = (hand == 1);
        compassView.setHand(hand);
    }

    public void start() {
        running = true;
        handler.postDelayed(refreshTask, refreshInterval);
        hapticHandler.postDelayed(hapticTask, hapticInterval);
    }

    public void setDeclination(double declination) {
        compassView.setDeclination((float) declination);
        this.declination = declination;
    }

    public void setCorrection(int correction) {
        this.correction = correction;
        compassView.setCorrection(correction);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.compass_view, container, false);
        compassView = v.findViewById(R.id.drawView);
        compassView.setMode(1);
        SharedPreferences settings = getActivity().getSharedPreferences("CompassPrefs", getActivity().MODE_MULTI_PROCESS);
        // Reads the stored hand with a default of 1, so a missing preference means right hand.
        rightHand = (settings.getInt("hand", 1) == 1);
        correction = settings.getInt("correction", 0);
        compassView.setCorrection(correction);
        FrameLayout freeLayout = v.findViewById(R.id.click_area);
        freeLayout.setOnClickListener(new HandCompassFragmentClickListener(this));
        return v;
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(refreshTask);
        hapticHandler.removeCallbacks(hapticTask);
        super.onPause();
    }

    @Override
    public void onResume() {
        if (running) {
            handler.postDelayed(refreshTask, refreshInterval);
            hapticHandler.postDelayed(hapticTask, hapticInterval);
        }
        super.onResume();
    }
}
