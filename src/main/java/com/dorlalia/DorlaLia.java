/*
 * Opens one screen for each tap on the home layout. Each public handler ignores the tapped View
 * and starts a single activity by its explicit class, so the layout's android:onClick names are
 * all that ties each control to its method. The activity keeps no state of its own, and the
 * screens it opens do their own work once started.
 */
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
		// The layout must name each handler below in android:onClick. The platform looks the
		// method up by name on this activity only when the control is tapped, so a renamed or
		// deleted handler fails at tap time and not at build time.
		setContentView(R.layout.activity_dorlalia);
	}

	/**
	 * Each handler stays public void with one View parameter, the signature android:onClick
	 * requires. The view is unused because each control always opens the same screen.
	 */
	public void onCollection1BirdClick(View view) {
		startActivity(new Intent(this, Collection1Bird.class));
	}

	public void onCollection1CakeClick(View view) {
		startActivity(new Intent(this, Collection1Cake.class));
	}

	public void onCollection1CatClick(View view) {
		startActivity(new Intent(this, Collection1Cat.class));
	}

	public void onCollection1FishClick(View view) {
		startActivity(new Intent(this, Collection1Fish.class));
	}

	public void onCollection1FishNoAdsClick(View view) {
		startActivity(new Intent(this, Collection1FishNoAds.class));
	}

	public void onCollection1HeartClick(View view) {
		startActivity(new Intent(this, Collection1Heart.class));
	}

	public void onCollection1HorseClick(View view) {
		startActivity(new Intent(this, Collection1Horse.class));
	}

	public void onCollection1PterodactylClick(View view) {
		startActivity(new Intent(this, Collection1Pterodactyl.class));
	}

	public void onCollection1RoseClick(View view) {
		startActivity(new Intent(this, Collection1Rose.class));
	}

	public void onCollection1SnailClick(View view) {
		startActivity(new Intent(this, Collection1Snail.class));
	}

	public void onCollection1TurtlesClick(View view) {
		startActivity(new Intent(this, Collection1Turtles.class));
	}

	public void onCollection2BearNoAdsClick(View view) {
		startActivity(new Intent(this, Collection2BearNoAds.class));
	}

	public void onCollection2ControllerClick(View view) {
		startActivity(new Intent(this, Collection2Controller.class));
	}

	public void onCollection2CrabClick(View view) {
		startActivity(new Intent(this, Collection2Crab.class));
	}

	public void onCollection2FlowerClick(View view) {
		startActivity(new Intent(this, Collection2Flower.class));
	}

	public void onCollection2FrogClick(View view) {
		startActivity(new Intent(this, Collection2Frog.class));
	}

	public void onCollection2HawkClick(View view) {
		startActivity(new Intent(this, Collection2Hawk.class));
	}

	public void onCollection2LionClick(View view) {
		startActivity(new Intent(this, Collection2Lion.class));
	}

	public void onCollection2PeasClick(View view) {
		startActivity(new Intent(this, Collection2Peas.class));
	}

	public void onCollection2PigClick(View view) {
		startActivity(new Intent(this, Collection2Pig.class));
	}

	/**
	 * The purchase screens start their own billing setup when they are created, so these two
	 * handlers only open them. The tests reach Buy and Buy2 through this path.
	 */
	public void onBuyClick(View view) {
		startActivity(new Intent(this, Buy.class));
	}

	public void onBuy2Click(View view) {
		startActivity(new Intent(this, Buy2.class));
	}
}
