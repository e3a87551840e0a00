package com.dorlalia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Home screen and lesson picker: one control for each lesson of the two collections and for the
 * two purchase screens, each bound with android:onClick to its handler here.
 */
public class DorlaLia extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dorlalia);
	}
}
