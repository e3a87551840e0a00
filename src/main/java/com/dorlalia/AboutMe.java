package com.dorlalia;

import android.app.Activity;
import android.os.Bundle;

/**
 * Dialog-like screen with a few words about the lessons, opened from a lesson's About control.
 */
public class AboutMe extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_me);
	}
}
