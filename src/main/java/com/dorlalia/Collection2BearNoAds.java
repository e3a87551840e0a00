/*
 * Steps the user through a twelve-page sequence of pictures with matching narration, both read
 * from a zip-backed expansion file. pageIndex (0 to 11) is the shared cursor: onBackClick and
 * onNextClick move it, then call playVoice to switch the single MediaPlayer to that page's audio
 * clip, and loadStepImage to pick a picture for the screen size and pass it through pageStream to
 * showPageImage. onCreate must run first, since it opens assetLoader, builds the player and starts
 * page 0's narration; voiceEnabled gates all later playback. The lifecycle callbacks and several
 * navigation clicks stop narration, and onDestroy closes the current descriptor and releases the
 * player.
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
 * Keeps the player, the expansion-file handles and the page cursor in fields, so every callback
 * below works on the same state.
 */
public class Collection2BearNoAds extends Activity {

	/**
	 * The one player reused for every page; it stays null if the expansion file could not be
	 * opened, and it is set to null again in onDestroy, so every use checks for null first.
	 */
	MediaPlayer mediaPlayer;
	
	// Name of the main APK expansion file
	String expansionPath;
	// An asset bundle manager backed by zip files
	ZipResourceFile assetLoader;
	
	/**
	 * Descriptor for the clip now loaded into the player; prepareVoice reads its start offset and
	 * length, and it is closed before being replaced or when the activity is destroyed.
	 */
	AssetFileDescriptor voiceAsset;
	/**
	 * Always taken from the current voiceAsset, so the two fields are assigned together and must
	 * point at the same clip.
	 */
	FileDescriptor voiceFileDescriptor;
	
	/**
	 * Starts true in onCreate and is flipped only by onVoiceToggleClick; playVoice does nothing
	 * while it is false.
	 */
	private boolean voiceEnabled;
	
	/**
	 * Current page, kept in 0 to 11 by the clamps in onBackClick and onNextClick; the same number
	 * selects the voice clip, the image level and the step picture.
	 */
	private int pageIndex;
	
    /**
     * Handoff between loadStepImage, which opens it, and showPageImage, which decodes it and then
     * closes it.
     */
    InputStream pageStream;
    
    ImageButton buttonThree;
    ImageView imageViewOne;
	ImageButton buttonSix;
    
    ImageView pictureView;
		
	/**
	 * stop() moves the player to its stopped state, so any later replay must go through playVoice,
	 * which resets and prepares it again.
	 */
	private void stopVoice() {
		
		// Stop any narration currently underway
		if (mediaPlayer != null)
			mediaPlayer.stop();
	}
	
	/**
	 * Loads and starts the clip for page which, from 0 to 11, but only when voice is on and a
	 * player exists. A value outside 0 to 11 matches no case, so it only closes the previous
	 * descriptor.
	 */
	private void playVoice(int which) {
		
		if (voiceEnabled && mediaPlayer != null) {
			// Closes the previous clip's descriptor before the field is overwritten; failures are
			// ignored, because the descriptor may already be closed.
			try {voiceAsset.close();} catch (Exception e) {}
			
			switch (which) {
			
			case 0:
				
				// reset() returns the player to its idle state, the only state in which
				// MediaPlayer accepts a new setDataSource; each case repeats this same reset,
				// load, prepare and start sequence with its own clip name.
				mediaPlayer.reset();
        		// For example, page 0 reaches this case and loads the same clip that onCreate
        		// plays when the activity opens.
        		voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2bearstep0voice.aac");
        		voiceFileDescriptor = voiceAsset.getFileDescriptor();
        		prepareVoice();
        		mediaPlayer.start();
				break;
				
			case 1:
				
				mediaPlayer.reset();
        		voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2bearstep1voice.aac");
        		voiceFileDescriptor = voiceAsset.getFileDescriptor();
        		prepareVoice();
        		mediaPlayer.start();
        		break;
        		
			case 2:
				
				mediaPlayer.reset();
        		voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2bearstep2voice.aac");
        		voiceFileDescriptor = voiceAsset.getFileDescriptor();
        		prepareVoice();
        		mediaPlayer.start();
        		break;
        		
			case 3:
				
				mediaPlayer.reset();
        		voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2bearstep3voice.aac");
        		voiceFileDescriptor = voiceAsset.getFileDescriptor();
        		prepareVoice();
        		mediaPlayer.start();
        		break;
        		
			case 4:
				
				mediaPlayer.reset();
        		voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2bearstep4voice.aac");
        		voiceFileDescriptor = voiceAsset.getFileDescriptor();
        		prepareVoice();
        		mediaPlayer.start();
				break;
				
			case 5:
				
				mediaPlayer.reset();
        		voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2bearstep5voice.aac");
        		voiceFileDescriptor = voiceAsset.getFileDescriptor();
        		prepareVoice();
        		mediaPlayer.start();
				break;
				
			case 6:
				
				mediaPlayer.reset();
        		voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2bearstep6voice.aac");
        		voiceFileDescriptor = voiceAsset.getFileDescriptor();
        		prepareVoice();
        		mediaPlayer.start();
				break;
				
			case 7:
				
				mediaPlayer.reset();
        		voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2bearstep7voice.aac");
        		voiceFileDescriptor = voiceAsset.getFileDescriptor();
        		prepareVoice();
        		mediaPlayer.start();
				break;
				
			case 8:
				
				mediaPlayer.reset();
        		voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2bearstep8voice.aac");
        		voiceFileDescriptor = voiceAsset.getFileDescriptor();
        		prepareVoice();
        		mediaPlayer.start();
				break;
				
			case 9:
				
				mediaPlayer.reset();
        		voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2bearstep9voice.aac");
        		voiceFileDescriptor = voiceAsset.getFileDescriptor();
        		prepareVoice();
        		mediaPlayer.start();
				break;
				
			case 10:
				
				mediaPlayer.reset();
        		// Page 10 onward uses two-digit names, so step10 and step11 follow the same
        		// pattern as the single-digit pages.
        		voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2bearstep10voice.aac");
        		voiceFileDescriptor = voiceAsset.getFileDescriptor();
        		prepareVoice();
        		mediaPlayer.start();
				break;
				
			case 11:
				
				mediaPlayer.reset();
        		voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2bearstep11voice.aac");
        		voiceFileDescriptor = voiceAsset.getFileDescriptor();
        		prepareVoice();
        		mediaPlayer.start();
				break;
				
			}
		}
	}
	
	/**
	 * Points the player at the current voiceAsset's byte range inside the zip and prepares it
	 * synchronously. Callers must have reset the player and set both voice fields just before.
	 */
	private void prepareVoice() {

		try {
			
			// Setup MediaPlayer for voice-over
	    	mediaPlayer.setDataSource(voiceFileDescriptor, voiceAsset.getStartOffset(), voiceAsset.getLength());
	    	mediaPlayer.prepare();
		} catch (Exception e) {
			
			// The error is only printed, so the caller still goes on to call start() on the
			// player.
			e.printStackTrace();
		}
	}
	
    /**
     * Decodes whatever pageStream holds and shows it in pictureView. loadStepImage must have just
     * opened pageStream, because this method consumes and closes it.
     */
    public void showPageImage() {
    	
		Bitmap bitmap = BitmapFactory.decodeStream(pageStream);
		// The stream is no longer needed once decoding has returned, so it is closed here rather
		// than by the caller.
		try {pageStream.close();} catch (Exception e) {}
		// With DENSITY_NONE the bitmap is drawn at its pixel size without density scaling, since
		// each screen-size folder already holds pictures sized for that bucket.
		bitmap.setDensity(Bitmap.DENSITY_NONE);
		
		BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
		pictureView.setImageDrawable(bitmapDrawable);
	}

	/**
	 * Chooses the step picture for pages 1 to 10 from the expansion file, in the folder that
	 * matches the screen-size bucket. Any other value, including 0 and 11, sets the bundled
	 * drawable in the default branch. Each case catches every exception, so a missing entry or an
	 * undecodable picture is only printed.
	 */
	public void loadStepImage(int step) {
		
		switch (step) {
		
		case 1:
			
			// Load step picture for the screen size
			try {
				// Masking screenLayout leaves only the size bucket; small, normal and large each
				// get their own folder, and any other value, such as xlarge or undefined, falls
				// through to the xlarge folder.
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
					== Configuration.SCREENLAYOUT_SIZE_SMALL) {
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2bearstep1.png");
	    		}
	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    			== Configuration.SCREENLAYOUT_SIZE_NORMAL){ 
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2bearstep1.png");
	    		}
	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    			== Configuration.SCREENLAYOUT_SIZE_LARGE){
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2bearstep1.png");
	    		}
	    		else {
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2bearstep1.png");
	    		}
				// Use method to show image
	    		showPageImage();
			} catch (Exception e) {

				// This catch also covers failures inside showPageImage, such as a null bitmap from
				// a stream that is not an image, because that call sits within the try.
				e.printStackTrace();
			}
    		break;
    		
		case 2:
			
			// Load step picture for the screen size
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
					== Configuration.SCREENLAYOUT_SIZE_SMALL) {
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2bearstep2.png");
	    		}
	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    			== Configuration.SCREENLAYOUT_SIZE_NORMAL){ 
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2bearstep2.png");
	    		}
	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    			== Configuration.SCREENLAYOUT_SIZE_LARGE){
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2bearstep2.png");
	    		}
	    		else {
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2bearstep2.png");
	    		}
				// Use method to show image
	    		showPageImage();
			} catch (Exception e) {

				e.printStackTrace();
			}
    		break;
    		
		case 3:
			
			// Load step picture for the screen size
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
					== Configuration.SCREENLAYOUT_SIZE_SMALL) {
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2bearstep3.png");
	    		}
	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    			== Configuration.SCREENLAYOUT_SIZE_NORMAL){ 
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2bearstep3.png");
	    		}
	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    			== Configuration.SCREENLAYOUT_SIZE_LARGE){
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2bearstep3.png");
	    		}
	    		else {
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2bearstep3.png");
	    		}
				// Use method to show image
	    		showPageImage();
			} catch (Exception e) {

				e.printStackTrace();
			}
    		break;
    		
		case 4:
			
			// Load step picture for the screen size
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
					== Configuration.SCREENLAYOUT_SIZE_SMALL) {
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2bearstep4.png");
	    		}
	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    			== Configuration.SCREENLAYOUT_SIZE_NORMAL){ 
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2bearstep4.png");
	    		}
	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    			== Configuration.SCREENLAYOUT_SIZE_LARGE){
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2bearstep4.png");
	    		}
	    		else {
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2bearstep4.png");
	    		}
				// Use method to show image
	    		showPageImage();
			} catch (Exception e) {

				e.printStackTrace();
			}
    		break;
    		
		case 5:
			
			// Load step picture for the screen size
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
					== Configuration.SCREENLAYOUT_SIZE_SMALL) {
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2bearstep5.png");
	    		}
	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    			== Configuration.SCREENLAYOUT_SIZE_NORMAL){ 
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2bearstep5.png");
	    		}
	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    			== Configuration.SCREENLAYOUT_SIZE_LARGE){
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2bearstep5.png");
	    		}
	    		else {
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2bearstep5.png");
	    		}
				// Use method to show image
	    		showPageImage();
			} catch (Exception e) {

				e.printStackTrace();
			}
    		break;
    		
		case 6:
			
			// Load step picture for the screen size
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
					== Configuration.SCREENLAYOUT_SIZE_SMALL) {
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2bearstep6.png");
	    		}
	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    			== Configuration.SCREENLAYOUT_SIZE_NORMAL){ 
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2bearstep6.png");
	    		}
	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    			== Configuration.SCREENLAYOUT_SIZE_LARGE){
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2bearstep6.png");
	    		}
	    		else {
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2bearstep6.png");
	    		}
				// Use method to show image
	    		showPageImage();
			} catch (Exception e) {

				e.printStackTrace();
			}
    		break;
    		
		case 7:
			
			// Load step picture for the screen size
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
					== Configuration.SCREENLAYOUT_SIZE_SMALL) {
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2bearstep7.png");
	    		}
	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    			== Configuration.SCREENLAYOUT_SIZE_NORMAL){ 
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2bearstep7.png");
	    		}
	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    			== Configuration.SCREENLAYOUT_SIZE_LARGE){
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2bearstep7.png");
	    		}
	    		else {
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2bearstep7.png");
	    		}
				// Use method to show image
	    		showPageImage();
			} catch (Exception e) {

				e.printStackTrace();
			}
    		break;
    		
		case 8:
			
			// Load step picture for the screen size
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
					== Configuration.SCREENLAYOUT_SIZE_SMALL) {
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2bearstep8.png");
	    		}
	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    			== Configuration.SCREENLAYOUT_SIZE_NORMAL){ 
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2bearstep8.png");
	    		}
	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    			== Configuration.SCREENLAYOUT_SIZE_LARGE){
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2bearstep8.png");
	    		}
	    		else {
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2bearstep8.png");
	    		}
				// Use method to show image
	    		showPageImage();
			} catch (Exception e) {

				e.printStackTrace();
			}
    		break;
    		
		case 9:
			
			// Load step picture for the screen size
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
					== Configuration.SCREENLAYOUT_SIZE_SMALL) {
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2bearstep9.png");
	    		}
	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    			== Configuration.SCREENLAYOUT_SIZE_NORMAL){ 
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2bearstep9.png");
	    		}
	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    			== Configuration.SCREENLAYOUT_SIZE_LARGE){
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2bearstep9.png");
	    		}
	    		else {
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2bearstep9.png");
	    		}
				// Use method to show image
	    		showPageImage();
			} catch (Exception e) {

				e.printStackTrace();
			}
    		break;
    		
		case 10:
			
			// Load step picture for the screen size
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
					== Configuration.SCREENLAYOUT_SIZE_SMALL) {
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2bearstep10.png");
	    		}
	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    			== Configuration.SCREENLAYOUT_SIZE_NORMAL){ 
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2bearstep10.png");
	    		}
	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	    			== Configuration.SCREENLAYOUT_SIZE_LARGE){
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2bearstep10.png");
	    		}
	    		else {
	    			pageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2bearstep10.png");
	    		}
				// Use method to show image
	    		showPageImage();
			} catch (Exception e) {

				e.printStackTrace();
			}
    		break;
    		
		// Reached for page 0 and page 11; it uses a packaged resource and never touches pageStream
		// or assetLoader.
		default:
			
    		pictureView.setImageResource(R.drawable.collection2bearstep11);
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The window flag and content view are set right after the superclass call and before any
		// views are looked up.
		super.onCreate(savedInstanceState);
		
		// The version check limits FLAG_SECURE to API level 11 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			// Block screenshots of this activity
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, 
					WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_collection2bearnoads);

		// Default voice setting to ON
		voiceEnabled = true;
		
		// Initial index for book viewer
		pageIndex = 0;
		
		// These three views only receive image levels in onBackClick and onNextClick, always the
		// same level for all three.
		buttonThree = (ImageButton) findViewById(R.id.imageButton3);
		imageViewOne = (ImageView) findViewById(R.id.imageView1);
		buttonSix = (ImageButton) findViewById(R.id.imageButton6);
        
        // The target of every step picture, whether decoded from the expansion file or set from a
        // resource.
        pictureView = (ImageView) findViewById(R.id.imageView2);
        
        // Typical line for setting volume control
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
		// Name of the main expansion file
    	expansionPath = Helpers.getExpansionAPKFileName(this, true, 32);

    	try {
    		
			// If this returns null, no player is created and every later voice call does nothing;
			// loadStepImage's own try blocks catch the failure of using a null assetLoader.
			assetLoader = APKExpansionSupport.getAPKExpansionZipFile(this, 32, 1);
			if (assetLoader != null) {
				
				// Loads page 0's clip, matching the initial pageIndex, so narration starts in step
				// with the first page.
				voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2bearstep0voice.aac");
				voiceFileDescriptor = voiceAsset.getFileDescriptor();
				
	            mediaPlayer = new MediaPlayer();
	            // The stream type must be set before prepare() for it to take effect on the
	            // player.
	            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	            mediaPlayer.setDataSource(voiceFileDescriptor, voiceAsset.getStartOffset(), voiceAsset.getLength());
	            mediaPlayer.prepare();
	            
	            // Automatically start playing voice over
	            mediaPlayer.start();
			}
		} catch (IOException e) {

			// Only IOException is caught here, so other runtime failures in this block are not
			// handled by this catch.
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		
	    // Releases the player and the open descriptor once the activity is going away.
	    super.onDestroy();
        try {
        	// The descriptor may never have been opened or may already be closed, so any failure
        	// is ignored.
        	voiceAsset.close();
        } catch (Exception e) {
    	}
        if (mediaPlayer != null)
        	mediaPlayer.release();
        // Set to null so stopVoice and playVoice skip the released player if they are called
        // afterwards.
        mediaPlayer = null;
        finish();
	}
	
	// What to do when the user leaves the app running in background
	@Override
	public void onUserLeaveHint() {

		super.onUserLeaveHint();
		// Stops narration when the user leaves for another task, such as pressing Home, before the
		// activity stops.
		stopVoice();
	}

	@Override
	public void onStop() {
		
		super.onStop();
		// Stops narration whenever the activity is no longer visible; returning does not restart
		// it until the user pages or taps repeat.
		stopVoice();
	}
	
	/**
	 * Stops narration, then opens AboutMe on top of this activity, leaving the page cursor
	 * unchanged.
	 */
	public void onAboutMeClick(View view) {
		
		// Stop any narration currently underway
		stopVoice();
		
		// Launch the about app dialog activity
		Intent aboutMe = new Intent(this, AboutMe.class);
		startActivity(aboutMe);
	}

	/**
	 * Stops narration and returns to DorlaLia.
	 */
	public void onSmallHeaderClick(View view) {
		
		// Stop any narration currently underway
		stopVoice();
		
		// Go to the main menu
		Intent goBack = new Intent(getApplicationContext(), DorlaLia.class);
		// Clear everything loaded previously to go back to main menu
	    goBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    // With FLAG_ACTIVITY_CLEAR_TOP, if DorlaLia is already in the task, the activities above
	    // it, including this one, are finished.
	    startActivity(goBack);
	}
	
	/**
	 * Opens the store page in whatever app handles ACTION_VIEW; narration is not stopped here,
	 * though onUserLeaveHint or onStop may stop it when the other app comes to the front.
	 */
	public void onMoreAppsClick(View view) {
		
		// Go to location below where our other apps can be seen if clicked
		Uri uriUrl = Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity(launchBrowser);
	}
	
	/**
	 * Switches voice on or off; switching it back on restarts the current page's clip from the
	 * beginning rather than resuming where it stopped.
	 */
	public void onVoiceToggleClick(View view) {
		
		// Toggle state of voice enabled
		if (voiceEnabled) {
			voiceEnabled = false;
			stopVoice();
		} else {
			voiceEnabled = true;
			playVoice(pageIndex);
		}
	}
	
	/**
	 * Replays the current page's clip from the start; it does nothing while voice is off.
	 */
	public void onRepeatClick(View view) {
		
		// Replay the current step's voice
		if (voiceEnabled) {
			playVoice(pageIndex);
		}
	}
	
	/**
	 * Stops narration and opens Help on top of this activity.
	 */
	public void onSmallHelpClick(View view) {
		
		// Stop any narration currently underway
		stopVoice();
		
		// Launch the help dialog activity
		Intent help = new Intent(this, Help.class);
		startActivity(help);
	}
	
	/**
	 * Stops narration and closes this activity, returning to whichever activity lies beneath it in
	 * the back stack.
	 */
	public void onBackToCharPicker1Click(View view) {
		
		// Stop any narration currently underway
		stopVoice();
		
		finish();
	}
	
	/**
	 * Moves back one page. For example, pageIndex 3 becomes 2, plays clip 2, sets all three image
	 * levels to 2 and loads step picture 2.
	 */
	public void onBackClick(View view) {
		
		// Decrement picture index
		pageIndex--;
		if (pageIndex < 0) {
			// Going back from page 0 gives -1, which is clamped to 0 before the activity closes.
			// finish() does not end this method, so the level and picture lines below still run
			// with index 0.
			pageIndex = 0;
			// Stop any narration currently underway
			stopVoice();
			finish();
		} else {
			playVoice(pageIndex);
		}
		
    	// Automatically change picture and player start
    	buttonThree.setImageLevel(pageIndex);
    	imageViewOne.setImageLevel(pageIndex);
    	buttonSix.setImageLevel(pageIndex);
		
		// Load the appropriate step image
		loadStepImage(pageIndex);
	}

	/**
	 * Moves forward one page. For example, 10 becomes 11, plays clip 11 and shows the default
	 * picture, because loadStepImage has no case for 11.
	 */
	public void onNextClick(View view) {
		
		// Increment picture index
		pageIndex++;
		if (pageIndex > 11) {
			// Going forward from page 11 gives 12, which is clamped to 11 before finishing; the
			// lines below still run with index 11.
			pageIndex = 11;
			// Stop any narration currently underway
			stopVoice();
			finish();
		} else {
			playVoice(pageIndex);
		}
		
    	// Automatically change picture and player start
    	buttonThree.setImageLevel(pageIndex);
    	// The same level goes to all three views, so any level-based drawables they hold switch in
    	// step with the page.
    	imageViewOne.setImageLevel(pageIndex);
    	buttonSix.setImageLevel(pageIndex);
		
		// Load the appropriate step image
		loadStepImage(pageIndex);
	}
}
