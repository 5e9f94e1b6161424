package com.obrirex.wearcompass.dial;

import android.view.View;

import com.obrirex.wearcompass.CompassActivity;

class HandCompassFragmentClickListener implements View.OnClickListener {
    final HandCompassFragment handCompassFragment;

    HandCompassFragmentClickListener(HandCompassFragment handCompassFragment) {
        this.handCompassFragment = handCompassFragment;
    }

    /**
     * Tapping throws unless the fragment is attached to a CompassActivity.
     */
    @Override
    public void onClick(View v) {
        ((CompassActivity) handCompassFragment.getActivity()).startVoiceInput();
    }
}
