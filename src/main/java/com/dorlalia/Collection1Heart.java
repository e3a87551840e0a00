/*
 * Shows a series of numbered instruction pages, steps 0 through 10, with a spoken narration for
 * each step, taking both the page images and the voice clips from the app's APK expansion zip
 * file. Next and back clicks move the shared step counter, then playVoice and showStep load the
 * clip and page for the new step, and the step is also passed as the image level to three views.
 * One MediaPlayer, created in onCreate only when the expansion file opens, is reused: each new
 * clip resets it, sets a byte range from the zip as its source, prepares it and starts it. Leaving
 * or hiding the screen stops the voice, and onDestroy releases the player.
 */
package com.dorlalia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

public class Collection1Heart extends Activity {

	/**
	 * Its drawable level is set to the current step on every next or back click, together with
	 * firstImage and secondButton.
	 */
	ImageButton firstButton;
	ImageView firstImage;
	ImageButton secondButton;
	/**
	 * Target of showStep and showPage, holding the picture for the current step.
	 */
	ImageView pageImage;
	/**
	 * Null when the expansion file could not be opened in onCreate, and set back to null in
	 * onDestroy, so every playback method checks it before use.
	 */
	MediaPlayer mediaPlayer;
	/**
	 * When false, playVoice does nothing, so next, back and repeat stay silent until the toggle
	 * turns voice on again.
	 */
	private boolean voiceEnabled;
	/**
	 * Current page index, kept within 0 to 10 by onNextClick and onBackClick, with 0 being the
	 * page shown on start.
	 */
	private int step;
	String expansionPath;
	/**
	 * Descriptor of the clip now loaded into mediaPlayer. It is closed before the next clip is
	 * opened and again in onDestroy.
	 */
	AssetFileDescriptor voiceFile;
	/**
	 * Opened once in onCreate and read by both playVoice and showStep. It is null if no expansion
	 * file was found.
	 */
	ZipResourceFile assetLoader;
	FileDescriptor voiceFileDescriptor;
	/**
	 * Set by showStep just before it calls showPage, which reads the stream and closes it.
	 */
	InputStream pageStream;

	
	/**
	 * Stops playback without releasing the player, which leaves it in the stopped state. playVoice
	 * can still reuse it because it resets the player first.
	 */
	private void stopVoice(){
		if (mediaPlayer != null)
			mediaPlayer.stop();
		}
	
	/**
	 * Loads and starts the clip for voiceStep, from 0 to 10. Any other value only closes the
	 * previous clip's descriptor and plays nothing.
	 */
	private void playVoice(int voiceStep){
		
		// Skips everything when voice is off or when the expansion file never opened.
		if (voiceEnabled && mediaPlayer != null){
			// Closes the previous clip's descriptor before the field is overwritten. A failure to
			// close is ignored so that the new clip still loads.
			try {voiceFile.close();} catch (Exception e) {}
			switch (voiceStep){
			
			//start voice when activity's first seen 
			case 0: 
				// reset returns the player to the idle state, the only state in which
				// setDataSource is allowed, whether the player was playing, stopped or finished.
				// Each case below repeats this same sequence with its own clip.
				mediaPlayer.reset();
				voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1heartstep0voice.aac");
				voiceFileDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
				break;
			//start voice when step 1 is seen 
			case 1: 
				mediaPlayer.reset();
				voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1heartstep1voice.aac");
				voiceFileDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
				break;
				//start voice when step 2 is seen
			case 2:
				mediaPlayer.reset();
				voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1heartstep2voice.aac");
				voiceFileDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
				break;
				//start voice when step 3 is seen
			case 3:
				mediaPlayer.reset();
				voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1heartstep3voice.aac");
				voiceFileDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
				break;
				//start voice when step 4 is seen
			case 4:
				mediaPlayer.reset();
				voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1heartstep4voice.aac");
				voiceFileDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
				break;
				//start voice when step 5 is seen
			case 5:
				mediaPlayer.reset();
				voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1heartstep5voice.aac");
				voiceFileDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
				break;
				//start voice when step 6 is seen
			case 6:
				mediaPlayer.reset();
				voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1heartstep6voice.aac");
				voiceFileDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
				break;
				//start voice when step 7 is seen
			case 7:
				mediaPlayer.reset();
				voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1heartstep7voice.aac");
				voiceFileDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
				break;
				//start voice when step 8 is seen
			case 8:
				mediaPlayer.reset();
				voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1heartstep8voice.aac");
				voiceFileDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
				break;
				//start voice when step 9 is seen
			case 9:
				mediaPlayer.reset();
				voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1heartstep9voice.aac");
				voiceFileDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
				break;	
				//start voice when step 10 is seen
			case 10:
				mediaPlayer.reset();
				voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1heartstep10voice.aac");
				voiceFileDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
				break;	
				}
			}
	
		}

	
	/**
	 * Relies on voiceFile and voiceFileDescriptor having just been set, and on mediaPlayer having
	 * been reset.
	 */
	private void prepareVoice(){
		try {
			// The descriptor belongs to the whole expansion zip, so the start offset and length
			// pick out only the bytes of this one clip inside it.
			mediaPlayer.setDataSource(voiceFileDescriptor, voiceFile.getStartOffset(), voiceFile.getLength());
			mediaPlayer.prepare();
			} 
			catch (Exception e) { 
					// A failed load is only logged, so the click handlers carry on without
					// throwing.
					e.printStackTrace();
					}
		}
	
	
	// show a page
	public void showPage() {
			// make it a bitmap 
			Bitmap pageBitmap = BitmapFactory.decodeStream(pageStream);
			// Requires pageStream to have been opened by showStep. The stream is closed right
			// after decoding, and a close failure is ignored because the bitmap is already in
			// memory.
			try {pageStream.close();} catch (Exception e) {}
			// set the density to zero so it won't get scaled for the current device
			pageBitmap.setDensity(Bitmap.DENSITY_NONE);
			// make a drawable using correct resources
			BitmapDrawable pageDrawable = new BitmapDrawable(getResources(), pageBitmap);
			// put it on the Image View
			pageImage.setImageDrawable(pageDrawable);
		}

	
	// show a page depending on the step reached
	
	public void showStep(int step){
		
		// Steps 1 to 9 read a PNG from the expansion file. Any other value, including 0 and 10,
		// falls to the default branch, which uses a drawable packed in the app itself.
		switch (step){
		
		case 1: 
			// get the input stream for the correct page depending on device's screen size
			try {
				
				  // Masking screenLayout with SCREENLAYOUT_SIZE_MASK keeps only the size bits, and
				  // these pick the folder. Small, normal and large are matched by name, and
				  // anything else, such as xlarge or an undefined size of 0, reads from the xlarge
				  // folder. For example, a size value of LARGE, which is 3, fails the first two
				  // tests and opens drawable-large. Every case below uses the same four-way choice
				  // with its own step number.
				  if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
					  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1heartstep1.png");
					  }
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
					  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1heartstep1.png");
					  	} 
			
					else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
						  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1heartstep1.png");
						  	}
					else {pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1heartstep1.png");}
				 
				  // Only reached when the stream opened, since an exception in getInputStream
				  // jumps straight to the catch.
				  showPage();
				}
				catch (Exception e) { 
					// A missing or unreadable page is only logged, and the previous page stays on
					// screen.
					e.printStackTrace();
					}
				break;
				
			
		case 2: 
			// get the input stream for the correct page depending on device's screen size
			try {
				
				  if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
					  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1heartstep2.png");
					  }
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
					  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1heartstep2.png");
					  	} 
			
					else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
						  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1heartstep2.png");
						  	}
					else {pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1heartstep2.png");}
				 
				  showPage();
				}
				catch (Exception e) { 
					e.printStackTrace();
					}
				break;
				
		case 3: 
			// get the input stream for the correct page depending on device's screen size
			try {
				
				  if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
					  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1heartstep3.png");
					  }
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
					  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1heartstep3.png");
					  	} 
			
					else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
						  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1heartstep3.png");
						  	}
					else {pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1heartstep3.png");}
				 
				  showPage();
				}
				catch (Exception e) { 
					e.printStackTrace();
					}
				break;
				
		case 4: 
			// get the input stream for the correct page depending on device's screen size
			try {
				
				  if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
					  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1heartstep4.png");
					  }
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
					  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1heartstep4.png");
					  	} 
			
					else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
						  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1heartstep4.png");
						  	}
					else {pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1heartstep4.png");}
				 
				  showPage();
				}
				catch (Exception e) { 
					e.printStackTrace();
					}
				break;
				
		case 5: 
			// get the input stream for the correct page depending on device's screen size
			try {
				
				  if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
					  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1heartstep5.png");
					  }
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
					  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1heartstep5.png");
					  	} 
			
					else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
						  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1heartstep5.png");
						  	}
					else {pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1heartstep5.png");}
				 
				  showPage();
				}
				catch (Exception e) { 
					e.printStackTrace();
					}
				break;
				
		case 6: 
			// get the input stream for the correct page depending on device's screen size
			try {
				
				  if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
					  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1heartstep6.png");
					  }
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
					  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1heartstep6.png");
					  	} 
			
					else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
						  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1heartstep6.png");
						  	}
					else {pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1heartstep6.png");}
				 
				  showPage();
				}
				catch (Exception e) { 
					e.printStackTrace();
					}
				break;
				
		case 7: 
			// get the input stream for the correct page depending on device's screen size
			try {
				
				  if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
					  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1heartstep7.png");
					  }
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
					  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1heartstep7.png");
					  	} 
			
					else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
						  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1heartstep7.png");
						  	}
					else {pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1heartstep7.png");}
				 
				  showPage();
				}
				catch (Exception e) { 
					e.printStackTrace();
					}
				break;
				
		case 8: 
			// get the input stream for the correct page depending on device's screen size
			try {
				
				  if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
					  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1heartstep8.png");
					  }
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
					  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1heartstep8.png");
					  	} 
			
					else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
						  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1heartstep8.png");
						  	}
					else {pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1heartstep8.png");}
				 
				  showPage();
				}
				catch (Exception e) { 
					e.printStackTrace();
					}
				break;
				
		case 9: 
			// get the input stream for the correct page depending on device's screen size
			try {
				
				  if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
					  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1heartstep9.png");
					  }
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
					  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1heartstep9.png");
					  	} 
			
					else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
						  pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1heartstep9.png");
						  	}
					else {pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1heartstep9.png");}
				 
				  showPage();
				}
				catch (Exception e) { 
					e.printStackTrace();
					}
				break;
	
		
		// Does not touch pageStream or the expansion file.
		default:
			pageImage.setImageResource(R.drawable.collection1heartstep10);
			break;
			
		}
			
	}
	
	
	
	/**
	 * The annotation silences lint's check for calls newer than the minimum API level within this
	 * method.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run before setContentView and the view lookups that follow.
		super.onCreate(savedInstanceState);
	
		// enable secure mode on devices with API 11 and above
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);}
	
		setContentView(R.layout.activity_collection1heart); // shows the instructions for heart from collection 1
		
		voiceEnabled = true; // enable voice
		step = 0; // begin at step 0
		
		// connects to the images that must be changed when a button is pressed 
		firstButton = (ImageButton) findViewById(R.id.imageButton3);
		firstImage = (ImageView) findViewById(R.id.imageView1);
		secondButton = (ImageButton) findViewById(R.id.imageButton6);
		// findViewById can only find these views after setContentView has inflated the layout, so
		// the order of these calls matters.
		pageImage = (ImageView) findViewById(R.id.imageView2);
		
		// to be sure to capture all the sounds of the activity using the volume button
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		expansionPath = Helpers.getExpansionAPKFileName(this, true, 32);
		
		try{
			// The 32 here is the main expansion file version, and every asset path begins with
			// "main.32.com.dorlalia". Both have to be changed together. A null result leaves
			// mediaPlayer unset.
			assetLoader = APKExpansionSupport.getAPKExpansionZipFile(this, 32, 1);
		
			// The step 0 clip is started here directly rather than through playVoice, because the
			// player first has to be created and given its stream type. setAudioStreamType has to
			// come before prepare.
			if (assetLoader != null)
			{
				voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1heartstep0voice.aac");
				voiceFileDescriptor = voiceFile.getFileDescriptor();
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(voiceFileDescriptor, voiceFile.getStartOffset(), voiceFile.getLength());
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		} catch (IOException e1){
			// Any I/O failure is only logged, so the screen still appears without its opening
			// narration.
			e1.printStackTrace();
		}
			
	
	}
	
	
	/**
	 * Releases the player's native resources and clears the field, so stopVoice and playVoice skip
	 * the player if they are called later.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		try{
			// Closing throws if voiceFile was never set, for example when no expansion file was
			// found, and that exception is ignored.
			voiceFile.close();
		}catch(Exception e){}
		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = null;
		finish();
	}
	
	/**
	 * Opens the store web address in whichever app handles a view intent for it.
	 */
	public void onMoreAppsClick(View view) {
	  
		Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));

	}
	
	/**
	 * Stops the voice and closes this screen, returning to whichever activity lies beneath it.
	 */
	public void onBackToCharPicker1Click (View view) {
		
		stopVoice();

		finish();
	
	}
	
	/**
	 * Moves one page forward. From 9 the step becomes 10 and its clip plays. From 10 it becomes
	 * 11, is clamped back to 10, the voice stops and finish is called. finish only schedules the
	 * close, so the lines after the if still run and redraw step 10.
	 */
	public void onNextClick(View view) {
		
		step++;
		if (step > 10){
			step = 10;
			stopVoice();
			finish();
			} else {playVoice(step);
				}
		
			// The same step is passed as the drawable level of these three views, so each one can
			// show the art for the current page.
			firstButton.setImageLevel(step);
			firstImage.setImageLevel(step);
			secondButton.setImageLevel(step);
			showStep(step);
		} 
	
	/**
	 * Mirrors onNextClick. From 1 the step becomes 0 and its clip plays. From 0 it becomes -1, is
	 * clamped to 0, and the screen closes after the views are updated for step 0.
	 */
	public void onBackClick(View view) {
		
		step--;
		if (step < 0){
			step = 0;
			stopVoice();
			finish();
			} else {playVoice(step);
				}
		
			firstButton.setImageLevel(step);
			firstImage.setImageLevel(step);
			secondButton.setImageLevel(step);
			showStep(step);
	}
	
	
	/**
	 * Turning voice off stops the current clip. Turning it on restarts the clip for the current
	 * step from its beginning rather than resuming it.
	 */
	public void onVoiceToggleClick(View view) {
		
		if (voiceEnabled){ 
			voiceEnabled = false;
			stopVoice();
			} else { 
				voiceEnabled = true;
				playVoice(step);
				}
		
			
	}
	
	/**
	 * Replays the current step's clip from the start, because playVoice resets and reloads the
	 * player.
	 */
	public void onRepeatClick(View view) {
		
		if (voiceEnabled){ 
				playVoice(step);
				}
		
	}
	
	/**
	 * The voice is stopped first so that it does not keep playing over the next screen. The help
	 * and header handlers below do the same.
	 */
	public void onAboutMeClick(View view) {
		
		stopVoice();
		startActivity(new Intent(this, AboutMe.class)); // goes to about me activity 

	}
	
	public void onSmallHelpClick(View view) {
		
		stopVoice();
		startActivity(new Intent(this, Help.class)); // goes to help activity

	}
	
	public void onSmallHeaderClick(View view) {
		
		stopVoice();
		
        // Go to Fun2draw home page 
        Intent intent1 = new Intent(this.getApplicationContext(), DorlaLia.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing home activity in this task to the front and
        // finishes the activities above it, this one included.
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent1);

	}
	/**
	 * Stops, rather than pauses, the voice when the screen is no longer visible. Nothing restarts
	 * it on return until a next, back, repeat or toggle click.
	 */
	@Override
	public void onStop() {
		super.onStop();
		stopVoice();
	}
	
	
	/**
	 * Called when the user leaves by choice, such as by pressing home, so the voice is stopped at
	 * once.
	 */
	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		stopVoice();
	}
	

}
