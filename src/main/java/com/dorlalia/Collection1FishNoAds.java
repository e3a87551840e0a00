/*
 * Shows a picture sequence of fourteen pages, numbered 0 to 13, each with a spoken clip, and lets
 * the user step through it with Next and Back. The images for pages 1 to 12 and every clip come
 * from the app's APK expansion zip, which is opened once in onCreate; any other page shows a
 * drawable bundled with the app. pageIndex is the shared state: each step handler moves it, plays
 * that page's clip through the single MediaPlayer, sets the view levels and then draws the page.
 * Moving past either end finishes the activity. Leaving for another screen, the lifecycle
 * callbacks and the voice toggle all stop playback, and playVoice resets the player before each
 * new clip.
 */
package com.dorlalia;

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

/**
 * The activity owns one MediaPlayer for its whole life. onCreate creates it, playVoice resets and
 * reloads it for each page, the navigation and lifecycle handlers stop it, and onDestroy releases
 * it.
 */
public class Collection1FishNoAds extends Activity {
	
	/**
	 * Narration switch. onCreate sets it to true and only onVoiceToggleClick flips it. playVoice
	 * does nothing while it is false, but stopVoice ignores it.
	 */
	private boolean voiceEnabled;
	String expansionPath;
	/**
	 * Stays null when the expansion zip can't be opened. mediaPlayer then stays null too, so every
	 * voice call is skipped, and showPage's lookups for pages 1 to 12 throw inside its catch, so
	 * the previous image stays on screen.
	 */
	ZipResourceFile expansionFiles;
	
	/**
	 * Descriptor for the current page's audio entry. playVoice closes it before opening the next
	 * one, and onDestroy closes the last one.
	 */
	AssetFileDescriptor voiceFile;
	MediaPlayer mediaPlayer;
	/**
	 * The raw descriptor of voiceFile, passed to setDataSource together with voiceFile's start
	 * offset and length.
	 */
	FileDescriptor voiceDescriptor;
	
	/**
	 * Current page. onNextClick and onBackClick keep it within 0..13, and it selects both the clip
	 * and the image.
	 */
	private int pageIndex;
	/**
	 * These three views receive pageIndex as their drawable level on every page change.
	 */
	ImageButton leftButton;
	ImageView leftImage;
	ImageButton rightButton;
	ImageView pageImage;
	
	/**
	 * showPage sets this just before calling loadPageImage, which reads it to the end and closes
	 * it.
	 */
	InputStream pageStream;

	private void stopVoice() {
		// the player only exists when the expansion file could be opened
		if (mediaPlayer != null)
			mediaPlayer.stop();
	}
	
	private void playVoice(int index) {
		if (voiceEnabled && mediaPlayer != null) {
			// Closes the previous page's descriptor first. Any exception is discarded, so the
			// switch still runs. An index outside 0..13 does only this.
			try {voiceFile.close();} catch (Exception e) {}
			switch(index) {
				// reset returns the player to the idle state, where setDataSource is allowed.
				// Because reset comes first, this also works after stopVoice has left the player
				// stopped. The cases differ only in the entry name: index 7, for example, opens
				// main.32.com.dorlalia/raw/collection1fishstep7voice.aac.
				case 0: mediaPlayer.reset();
				voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep0voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
					break;
				case 1: mediaPlayer.reset();
				voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep1voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
					break;
				case 2: mediaPlayer.reset();
				voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep2voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
					break;
				case 3: mediaPlayer.reset();
				voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep3voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
					break;
				case 4: mediaPlayer.reset();
				voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep4voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
					break;
				case 5: mediaPlayer.reset();
				voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep5voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
					break;
				case 6: mediaPlayer.reset();
				voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep6voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
					break;
				case 7: mediaPlayer.reset();
				voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep7voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
					break;
				case 8: mediaPlayer.reset();
				voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep8voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
					break;
				case 9: mediaPlayer.reset();
				voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep9voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
					break;
				case 10: mediaPlayer.reset();
				voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep10voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
					break;
				case 11: mediaPlayer.reset();
				voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep11voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
					break;
				case 12: mediaPlayer.reset();
				voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep12voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
					break;
				case 13: mediaPlayer.reset();
				voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep13voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
					break;
			}
		}
	}
	
	/**
	 * The descriptor refers to the whole expansion file, so the entry's start offset and length
	 * limit playback to that entry's bytes. Failures are printed rather than thrown, so the caller
	 * goes on to call start().
	 */
	private void prepareVoice() {
		try {
			mediaPlayer.setDataSource(voiceDescriptor, voiceFile.getStartOffset(), voiceFile.getLength());
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 public void loadPageImage()
	 {
	 	// decodeStream returns null when the data can't be decoded. The setDensity call on b then
	 	// throws, and showPage's catch prints the exception and leaves the earlier image shown.
	 	Bitmap b=BitmapFactory.decodeStream(pageStream);
	 	try {pageStream.close();} catch (Exception e) {}
	 	// DENSITY_NONE turns off density scaling, so the bitmap is drawn at its pixel size. The
	 	// screen-size folders chosen in showPage decide that pixel size instead.
	 	b.setDensity(Bitmap.DENSITY_NONE);
	 	BitmapDrawable d=new BitmapDrawable(getResources(),b);
	 	pageImage.setImageDrawable(d);
	 }
		
	// pages 1-12 come from the expansion file in the size bucket of the screen
	public void showPage(int index)
	 {
	 	// The twelve numbered cases are the same code. The index is already part of the path, so
	 	// only the size folder varies. Any other index, 0 and 13 included, goes to default.
	 	switch(index){
	 		case 1:
	 		try {
		 		// Masking screenLayout leaves only the size bucket. Anything that isn't small,
		 		// normal or large, including xlarge and an undefined size, reads from
		 		// drawable-xlarge. For example, index 5 on a normal screen opens
		 		// main.32.com.dorlalia/drawable-normal/collection1fishstep5.png.
		 		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_SMALL)
		 		pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection1fishstep"+index+".png");
		 		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_NORMAL)
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection1fishstep"+index+".png");
		 		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE)
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection1fishstep"+index+".png");
		 		else
		 		pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1fishstep"+index+".png");
			 	// Runs only when the lookup didn't throw. Any failure skips it and the current
			 	// image stays.
			 	loadPageImage();
	  		 	} catch (Exception e) {
	  			e.printStackTrace();
	  		}
	 		break;
	 		case 2:
	 		try {
		 		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_SMALL)
		 		pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection1fishstep"+index+".png");
		 		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_NORMAL)
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection1fishstep"+index+".png");
		 		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE)
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection1fishstep"+index+".png");
		 		else
		 		pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1fishstep"+index+".png");
			 	loadPageImage();
	  		 	} catch (Exception e) {
	  			e.printStackTrace();
	  		}
	 		break;
	 		case 3:
	 		try {
		 		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_SMALL)
		 		pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection1fishstep"+index+".png");
		 		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_NORMAL)
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection1fishstep"+index+".png");
		 		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE)
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection1fishstep"+index+".png");
		 		else
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1fishstep"+index+".png");
			 	loadPageImage();
	  		 	} catch (Exception e) {
	  			e.printStackTrace();
	  		}
	 		break;
	 		case 4:
	 		try {
		 		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_SMALL)
		 		pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection1fishstep"+index+".png");
		 		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_NORMAL)
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection1fishstep"+index+".png");
		 		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE)
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection1fishstep"+index+".png");
		 		else
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1fishstep"+index+".png");
			 	loadPageImage();
	  		 	} catch (Exception e) {
	  			e.printStackTrace();
	  		}
	 		break;
	 		case 5:
	 		try {
		 		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_SMALL)
		 		pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection1fishstep"+index+".png");
		 		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_NORMAL)
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection1fishstep"+index+".png");
		 		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE)
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection1fishstep"+index+".png");
		 		else
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1fishstep"+index+".png");
			 	loadPageImage();
	  		 	} catch (Exception e) {
	  			e.printStackTrace();
	  		}
	 		break;
	 		case 6:
	 		try {
		 		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_SMALL)
		 		pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection1fishstep"+index+".png");
		 		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_NORMAL)
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection1fishstep"+index+".png");
		 		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE)
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection1fishstep"+index+".png");
		 		else
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1fishstep"+index+".png");
			 	loadPageImage();
	  		 	} catch (Exception e) {
	  			e.printStackTrace();
	  		}
	 		break;
	 		case 7:
	 		try {
		 		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_SMALL)
		 		pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection1fishstep"+index+".png");
		 		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_NORMAL)
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection1fishstep"+index+".png");
		 		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE)
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection1fishstep"+index+".png");
		 		else
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1fishstep"+index+".png");
			 	loadPageImage();
	  		 	} catch (Exception e) {
	  			e.printStackTrace();
	  		}
	 		break;
	 		case 8:
	 		try {
		 		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_SMALL)
		 		pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection1fishstep"+index+".png");
		 		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_NORMAL)
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection1fishstep"+index+".png");
		 		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE)
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection1fishstep"+index+".png");
		 		else
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1fishstep"+index+".png");
			 	loadPageImage();
	  		 	} catch (Exception e) {
	  			e.printStackTrace();
	  		}
	 		break;
	 		case 9:
	 		try {
		 		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_SMALL)
		 		pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection1fishstep"+index+".png");
		 		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_NORMAL)
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection1fishstep"+index+".png");
		 		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE)
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection1fishstep"+index+".png");
		 		else
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1fishstep"+index+".png");
			 	loadPageImage();
	  		 	} catch (Exception e) {
	  			e.printStackTrace();
	  		}
	 		break;
	 		case 10:
	 		try {
		 		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_SMALL)
		 		pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection1fishstep"+index+".png");
		 		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_NORMAL)
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection1fishstep"+index+".png");
		 		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE)
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection1fishstep"+index+".png");
		 		else
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1fishstep"+index+".png");
			 	loadPageImage();
	  		 	} catch (Exception e) {
	  			e.printStackTrace();
	  		}
	 		break;
	 		case 11:
	 		try {
		 		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_SMALL)
		 		pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection1fishstep"+index+".png");
		 		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_NORMAL)
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection1fishstep"+index+".png");
		 		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE)
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection1fishstep"+index+".png");
		 		else
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1fishstep"+index+".png");
			 	loadPageImage();
	  		 	} catch (Exception e) {
	  			e.printStackTrace();
	  		}
	 		break;
	 		case 12:
	 		try {
		 		if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_SMALL)
		 		pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection1fishstep"+index+".png");
		 		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_NORMAL)
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection1fishstep"+index+".png");
		 		else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_LARGE)
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection1fishstep"+index+".png");
		 		else
			 	pageStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1fishstep"+index+".png");
			 	loadPageImage();
	  		 	} catch (Exception e) {
	  			e.printStackTrace();
	  		}
	 		break;
	 		default: 
	 		// Used for pages 0 and 13 and for any other index outside 1..12. It comes from the
	 		// app's own resources, so it appears even when the expansion zip is missing.
	 		pageImage.setImageResource(R.drawable.collection1fishstep13);
	 		break;
	 	}
	 }

	/**
	 * Narration stops and AboutMe opens above this activity. pageIndex is kept, and nothing here
	 * replays the clip when the user returns.
	 */
	public void onAboutMeClick(View v) {
		stopVoice();
		startActivity(new Intent(Collection1FishNoAds.this,AboutMe.class));
	}

	public void onBackClick(View v) {
		// Pre-decrement. From page 5 the index becomes 4: clip 4 plays, the views get level 4 and
		// image 4 loads. From page 0 it becomes -1, is clamped to 0, the voice stops and the
		// activity finishes. finish() doesn't return early, so the calls below still run for page
		// 0.
		if(--pageIndex<0){
			pageIndex=0;
			stopVoice();
			Collection1FishNoAds.this.finish();
		}
		else
			playVoice(pageIndex);
		// All three views get the page number as their level, for example level 4 on page 4.
		leftButton.setImageLevel(pageIndex);
		leftImage.setImageLevel(pageIndex);
		rightButton.setImageLevel(pageIndex);
		showPage(pageIndex);
	}

	/**
	 * Leaves at once without stepping through the pages. The player is stopped here and released
	 * later in onDestroy.
	 */
	public void onBackToCharPicker1Click(View v) {
		stopVoice();
		Collection1FishNoAds.this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window out of screenshots and off non-secure displays. It is
		// applied only on API 11 (Honeycomb) and later.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_collection1fishnoads);
		// Every creation starts on page 0 with narration on. savedInstanceState is passed to super
		// but not read here.
		voiceEnabled = true;
		pageIndex = 0;
		leftButton = (ImageButton) findViewById(R.id.imageButton3);
		leftImage = (ImageView) findViewById(R.id.imageView1);
		rightButton = (ImageButton) findViewById(R.id.imageButton6);
		pageImage = (ImageView) findViewById(R.id.imageView2);
		// While this activity is in front, the hardware volume keys adjust the music stream, the
		// same stream the player is set to.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		expansionPath=Helpers.getExpansionAPKFileName(Collection1FishNoAds.this, true, 32);
		try {
			// main expansion file version 32, patch version 1
			expansionFiles=APKExpansionSupport.getAPKExpansionZipFile(this, 32, 1);
			// When this is null, mediaPlayer stays null and the session is silent. The images for
			// pages 1 to 12 also fail to load.
			if (expansionFiles!=null) {
			// Page 0's clip is set up here directly. A newly created player is already idle, so no
			// reset is needed before the first setDataSource.
			voiceFile=expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep0voice.aac");
			voiceDescriptor = voiceFile.getFileDescriptor();
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(voiceDescriptor, voiceFile.getStartOffset(), voiceFile.getLength());
			mediaPlayer.prepare();
			mediaPlayer.start();
			}
		} catch (IOException e) {
			// Only IOException is caught here, so the zip lookup and player setup stop at the
			// first failing step.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// voiceFile is null when the zip never opened. The exception that follows is swallowed
			// by the empty catch, and the player release below still runs.
			voiceFile.close();
		} catch (Exception e) { }
		if (mediaPlayer != null)
			mediaPlayer.release();
		// With the player nulled, any later stopVoice or playVoice call does nothing.
		mediaPlayer = null;
		Collection1FishNoAds.this.finish();
	}

	public void onMoreAppsClick(View v) {
		// Opens an external store page with ACTION_VIEW. This handler doesn't call stopVoice.
		// Starting another activity makes the platform call onUserLeaveHint, which stops the clip.
		Uri uri=Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789");
		startActivity(new Intent(Intent.ACTION_VIEW,uri));
	}

	public void onNextClick(View v) {
		// From page 12 the index becomes 13, clip 13 plays and default shows the bundled image.
		// From page 13 it becomes 14, is clamped back to 13, the voice stops and the activity
		// finishes. The updates below still run for page 13.
		if(++pageIndex>13){
			pageIndex=13;
			stopVoice();
			Collection1FishNoAds.this.finish();
		}
		else
			playVoice(pageIndex);
		leftButton.setImageLevel(pageIndex);
		leftImage.setImageLevel(pageIndex);
		rightButton.setImageLevel(pageIndex);
		showPage(pageIndex);
	}
		
	public void onRepeatClick(View v) {
		// This repeats the voiceEnabled test inside playVoice. Because playVoice resets first, the
		// clip restarts from the beginning, even mid-playback or after a stop.
		if(voiceEnabled)
			playVoice(pageIndex);
	}

	public void onSmallHeaderClick(View v) {
		// Narration stops before navigating. If DorlaLia isn't already in the task, a new instance
		// starts above this page and this page stays below it.
		stopVoice();
		Intent intent=new Intent(getApplicationContext(), DorlaLia.class);
		// With CLEAR_TOP, if DorlaLia is already in the task, the activities above it, this one
		// included, are finished. The task returns to it instead of stacking another copy above
		// this page.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void onSmallHelpClick(View v) {
		// Help opens above this page. As with AboutMe, the clip isn't replayed on return.
		stopVoice();
		startActivity(new Intent(Collection1FishNoAds.this,Help.class));
	}

	@Override
	public void onStop() {
	    super.onStop();
	    // stop() leaves the player in a state that needs reset before any new source. playVoice
	    // supplies the reset, so the next Next, Back, Repeat or toggle plays normally.
	    stopVoice();
	}
	
	@Override
	public void onUserLeaveHint() {
		// Called when the user leaves by choice, such as pressing Home or starting another
		// activity from here. The voice stops before onStop runs.
		super.onUserLeaveHint();
		stopVoice();
	}

	public void onVoiceToggleClick(View v) {
		// Turning narration off stops the player at once. Turning it back on restarts the current
		// page's clip from the beginning rather than resuming it.
		if(voiceEnabled)
		{
			voiceEnabled=false;
			stopVoice();
		}
		else
		{
			voiceEnabled=true;
			playVoice(pageIndex);
		}
	}

}
