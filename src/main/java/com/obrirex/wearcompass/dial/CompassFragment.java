/*
 * Shows a compass dial in mode 0 and keeps it redrawn by posting a refresh task on a Handler every
 * refreshInterval milliseconds. start() sets running and schedules the first refresh, and stop()
 * cancels it. onPause and onResume cancel and reschedule the refresh, so the loop follows
 * visibility. The setters forward values to the DrawView created in onCreateView, so they need
 * that view to exist first.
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

public class CompassFragment extends Fragment {
    private double bearing;
    boolean running;
    DrawView compassView;
    /**
     * Created without a Looper argument, so posted tasks run on the thread that constructed the
     * fragment.
     */
    Handler handler = new Handler();
    /**
     * 16 ms gives 1000 / 16 = 62.5 refreshes per second.
     */
    long refreshInterval = 16; // 60Hz refresh
    private Runnable refreshTask = new CompassFragmentRefreshTask(this);

    private int correction;
    private double declination;

    public void stop() {
        handler.removeCallbacks(refreshTask);
        running = false;
    }

    public void setBearing(double bearing) {
        compassView.setBearing((float) bearing);
        this.bearing = bearing;
    }

    public void setCorrection(int correction) {
        this.correction = correction;
        compassView.setCorrection(correction);

    }

    public void start() {
        running = true;
        handler.postDelayed(refreshTask, refreshInterval);
    }

    public void setDeclination(double declination) {
        compassView.setDeclination((float) declination);
        this.declination = declination;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.compass_view, container, false);
        compassView = v.findViewById(R.id.drawView);
        compassView.setMode(0);
        // The correction is restored from the shared "CompassPrefs" store and defaults to 0 when
        // none was saved.
        SharedPreferences settings = getActivity().getSharedPreferences("CompassPrefs", getActivity().MODE_MULTI_PROCESS);
        correction = settings.getInt("correction", 0);
        compassView.setCorrection(correction);
        FrameLayout freeLayout = v.findViewById(R.id.click_area);

        freeLayout.setOnClickListener(new CompassFragmentClickListener(this));
        return v;
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(refreshTask);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Only a fragment still marked running resumes its refresh loop; one never started or
        // already stopped stays idle.
        if (running) {
            handler.postDelayed(refreshTask, refreshInterval);
        }
        super.onResume();
    }
}
