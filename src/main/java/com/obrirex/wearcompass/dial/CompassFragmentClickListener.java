/*
 * Sends taps on the compass fragment's click area to voice input on the hosting activity, which
 * the cast requires to be a CompassActivity.
 */
package com.obrirex.wearcompass.dial;

import android.view.View;

import com.obrirex.wearcompass.CompassActivity;

class CompassFragmentClickListener implements View.OnClickListener {
    final CompassFragment compassFragment;

    CompassFragmentClickListener(CompassFragment compassFragment) {
        this.compassFragment = compassFragment;
    }

    @Override
    public void onClick(View v) {
        ((CompassActivity) compassFragment.getActivity()).startVoiceInput();
    }
}
