/*
 * Shows a message that names the device's manufacturer and model and says North cannot be found,
 * and finishes the activity when the OK button is pressed.
 */
package com.obrirex.wearcompass;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import java.text.MessageFormat;

public class noMagneticActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_magnetic);
		Button btnOK = findViewById(R.id.btnOK);
		TextView tv = findViewById(R.id.messageView);
		Object[] args = {Build.MANUFACTURER, Build.MODEL};
		// {0} takes Build.MANUFACTURER and {1} takes Build.MODEL.
		String sMessage = new MessageFormat("{0} did not include magnetic sensors in your {1}. \nCan not find North. Functionality is limited.").format(args);
		tv.setText(sMessage);
		btnOK.setOnClickListener(new FinishClickListener(this));
	}
}
