package com.dorlalia;

import android.app.Activity;
import android.os.Bundle;

/**
 * Dialog-like screen that tells how to use a lesson's controls, opened from its Help control.
 */
public class Help extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
	}
}
