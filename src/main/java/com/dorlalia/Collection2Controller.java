/*
 * Runs a picture sequence of steps 0 to 11, each with a spoken clip, reading both clips and
 * pictures from an APK expansion zip. onCreate finds the views, opens the expansion file and
 * starts the step 0 clip. The Next and Back handlers move stepIndex, then call playStepVoice for
 * the audio and showStep for the picture, and give each indicator the step as its drawable level.
 * One MediaPlayer is reused for all clips: each change closes the previous descriptor, resets the
 * player, opens the new entry, prepares it and starts it. onStop, onUserLeaveHint and most of the
 * navigation handlers stop the audio, and onDestroy releases the player.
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
 * stepIndex and voiceEnabled are the only navigation state; the other fields are views and the
 * audio and image resources derived from that state.
 */
public class Collection2Controller extends Activity {

	/**
	 * A single player is reused for every clip. It stays null when the expansion file could not be
	 * opened in onCreate, which is why stopVoice and playStepVoice check for null.
	 */
	MediaPlayer voicePlayer;
	/**
	 * Descriptor of the clip currently loaded. It is closed before a new one replaces it and again
	 * in onDestroy, so at most one is held at a time.
	 */
	AssetFileDescriptor voiceFileDescriptor;
	/**
	 * Raw handle taken from voiceFileDescriptor and passed to setDataSource; it belongs to that
	 * descriptor and is replaced together with it.
	 */
	FileDescriptor voiceFileDescriptorHandle;
	/**
	 * When false, playStepVoice does nothing, so moving between steps stays silent until the
	 * toggle turns the voice back on.
	 */
	private boolean voiceEnabled;
	/**
	 * Current step, kept from 0 to 11 by onNextClick and onBackClick; it selects both the clip and
	 * the picture.
	 */
	private int stepIndex;
	String expansionFilePath;
	/**
	 * Opened once in onCreate with main version 32 and patch version 1. Every clip and step
	 * picture is then read from it by its entry path.
	 */
	ZipResourceFile expansionResourceLoader;
    ImageButton leftIndicatorButton;
    ImageButton rightIndicatorButton;
	ImageView leftIndicatorView;
	ImageView pageImageView;
	/**
	 * Handed from showStep to showPageImage, which decodes and closes it, so it must be set just
	 * before each showPageImage call.
	 */
	InputStream pageImageStream;
    
	/**
	 * stop() leaves the player in the stopped state. playStepVoice calls reset() before loading,
	 * so a later play still works. Nothing happens when no player was created.
	 */
	private void stopVoice() {
		if (voicePlayer != null)
			voicePlayer.stop();
	}


	/**
	 * Plays the clip for stepNumber 0 to 11. A disabled voice or a missing player leaves
	 * everything unchanged. The old descriptor is closed first, and the try swallows any failure
	 * from closing it.
	 */
	private void playStepVoice(int stepNumber) {
		if (voiceEnabled && voicePlayer != null) {
			try {voiceFileDescriptor.close();} catch (Exception e) {}
			switch (stepNumber) {
			case 0:
				// reset() returns the player to the idle state, the only state in which
				// setDataSource is accepted; without it a second load on the same player would
				// fail.
				voicePlayer.reset();
				// The entry path names the clip inside the expansion zip; cases 1 to 11 differ
				// from this one only in the step number in the path.
				voiceFileDescriptor = expansionResourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2controllerstep0voice.aac");
				voiceFileDescriptorHandle = voiceFileDescriptor.getFileDescriptor();
				this.prepareVoice();
				voicePlayer.start();
				break;
			case 1:
				voicePlayer.reset();
				voiceFileDescriptor = expansionResourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2controllerstep1voice.aac");
				voiceFileDescriptorHandle = voiceFileDescriptor.getFileDescriptor();
				this.prepareVoice();
				voicePlayer.start();
				break;
			case 2:
				voicePlayer.reset();
				voiceFileDescriptor = expansionResourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2controllerstep2voice.aac");
				voiceFileDescriptorHandle = voiceFileDescriptor.getFileDescriptor();
				this.prepareVoice();
				voicePlayer.start();
				break;
			case 3:
				voicePlayer.reset();
				voiceFileDescriptor = expansionResourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2controllerstep3voice.aac");
				voiceFileDescriptorHandle = voiceFileDescriptor.getFileDescriptor();
				this.prepareVoice();
				voicePlayer.start();
				break;
			case 4:
				voicePlayer.reset();
				voiceFileDescriptor = expansionResourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2controllerstep4voice.aac");
				voiceFileDescriptorHandle = voiceFileDescriptor.getFileDescriptor();
				this.prepareVoice();
				voicePlayer.start();
				break;
			case 5:
				voicePlayer.reset();
				voiceFileDescriptor = expansionResourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2controllerstep5voice.aac");
				voiceFileDescriptorHandle = voiceFileDescriptor.getFileDescriptor();
				this.prepareVoice();
				voicePlayer.start();
				break;
			case 6:
				voicePlayer.reset();
				voiceFileDescriptor = expansionResourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2controllerstep6voice.aac");
				voiceFileDescriptorHandle = voiceFileDescriptor.getFileDescriptor();
				this.prepareVoice();
				voicePlayer.start();
				break;
			case 7:
				voicePlayer.reset();
				voiceFileDescriptor = expansionResourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2controllerstep7voice.aac");
				voiceFileDescriptorHandle = voiceFileDescriptor.getFileDescriptor();
				this.prepareVoice();
				voicePlayer.start();
				break;
			case 8:
				voicePlayer.reset();
				voiceFileDescriptor = expansionResourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2controllerstep8voice.aac");
				voiceFileDescriptorHandle = voiceFileDescriptor.getFileDescriptor();
				this.prepareVoice();
				voicePlayer.start();
				break;
			case 9:
				voicePlayer.reset();
				voiceFileDescriptor = expansionResourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2controllerstep9voice.aac");
				voiceFileDescriptorHandle = voiceFileDescriptor.getFileDescriptor();
				this.prepareVoice();
				voicePlayer.start();
				break;
			case 10:
				voicePlayer.reset();
				voiceFileDescriptor = expansionResourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2controllerstep10voice.aac");
				voiceFileDescriptorHandle = voiceFileDescriptor.getFileDescriptor();
				this.prepareVoice();
				voicePlayer.start();
				break;
			case 11:
				voicePlayer.reset();
				voiceFileDescriptor = expansionResourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2controllerstep11voice.aac");
				voiceFileDescriptorHandle = voiceFileDescriptor.getFileDescriptor();
				this.prepareVoice();
				voicePlayer.start();
				break;
			// Numbers outside 0 to 11 load nothing, but the previous descriptor has already been
			// closed above.
			default:
				break;
			}
		}
	}

	/**
	 * Loads voiceFileDescriptor into the player and prepares it synchronously, so playStepVoice
	 * can start right after. The offset and length pick out the entry's bytes within the larger
	 * file that the handle refers to. Failures are only printed.
	 */
	private void prepareVoice(){
		try {
			voicePlayer.setDataSource(voiceFileDescriptorHandle,
					voiceFileDescriptor.getStartOffset(),
					voiceFileDescriptor.getLength());
			voicePlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes pageImageStream into the picture view. The stream is closed straight after decoding,
	 * because showStep opens a new one for each step. If decoding returns null, setDensity throws,
	 * and showStep's catch prints it, leaving the previous picture shown.
	 */
	public void showPageImage(){
		Bitmap bitmapOrg = BitmapFactory.decodeStream(pageImageStream);
		try {pageImageStream.close();} catch (Exception e) {}
		// DENSITY_NONE stops the drawable from scaling the bitmap by screen density. The image is
		// drawn at its pixel size, since the folder was already picked by screen size.
		bitmapOrg.setDensity(Bitmap.DENSITY_NONE);
		BitmapDrawable pageImageDrawable = new BitmapDrawable(getResources(), bitmapOrg);
        pageImageView.setImageDrawable(pageImageDrawable);
	}
	
	// Loads the step picture from the expansion file in the folder matching the screen size.
	public void showStep(int stepNumber) {
		// Steps 1 to 10 each read their own picture from the expansion file. Any other number goes
		// to the default branch, including 0 and 11, which the navigation handlers also pass.
		switch (stepNumber) {
		case 1:
			try {
				// Masking screenLayout keeps only its size bits; for example a normal-size phone
				// gives SCREENLAYOUT_SIZE_NORMAL and reads from drawable-normal. Anything not
				// small, normal or large, an undefined size included, uses the xlarge folder.
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2controllerstep1.png");
				}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2controllerstep1.png");
				}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2controllerstep1.png");
				}else{
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2controllerstep1.png");
				}
				// Any exception from the expansion file or from decoding is caught below and
				// printed, so a missing picture leaves the view as it was.
				this.showPageImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2controllerstep2.png");
				}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2controllerstep2.png");
				}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2controllerstep2.png");
				}else{
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2controllerstep2.png");
				}
				this.showPageImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2controllerstep3.png");
				}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2controllerstep3.png");
				}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2controllerstep3.png");
				}else{
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2controllerstep3.png");
				}
				this.showPageImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2controllerstep4.png");
				}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2controllerstep4.png");
				}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2controllerstep4.png");
				}else{
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2controllerstep4.png");
				}
				this.showPageImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 5:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2controllerstep5.png");
				}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2controllerstep5.png");
				}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2controllerstep5.png");
				}else{
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2controllerstep5.png");
				}
				this.showPageImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 6:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2controllerstep6.png");
				}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2controllerstep6.png");
				}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2controllerstep6.png");
				}else{
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2controllerstep6.png");
				}
				this.showPageImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 7:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2controllerstep7.png");
				}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2controllerstep7.png");
				}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2controllerstep7.png");
				}else{
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2controllerstep7.png");
				}
				this.showPageImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 8:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2controllerstep8.png");
				}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2controllerstep8.png");
				}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2controllerstep8.png");
				}else{
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2controllerstep8.png");
				}
				this.showPageImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 9:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2controllerstep9.png");
				}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2controllerstep9.png");
				}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2controllerstep9.png");
				}else{
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2controllerstep9.png");
				}
				this.showPageImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 10:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2controllerstep10.png");
				}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2controllerstep10.png");
				}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2controllerstep10.png");
				}else{
					pageImageStream = expansionResourceLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2controllerstep10.png");
				}
				this.showPageImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			// Shows a drawable bundled with the app rather than one from the expansion file. It is
			// also reached for step 0 after Back from the first step, just before finish takes
			// effect.
			pageImageView.setImageResource(R.drawable.collection2controllerstep11);
			break;
		}
	}
	
	
    /**
     * Stops the clip before opening AboutMe, since this activity's player would otherwise keep
     * playing behind the new screen.
     */
    public void onAboutMeClick(View v) {
        stopVoice();
		startActivity(new Intent(this, AboutMe.class));
    }
    
    /**
     * Moves one step back. From step 0 the index would become -1, so it is pinned to 0 and the
     * activity finishes. The indicator and picture updates below still run for step 0 in that
     * case.
     */
    public void onBackClick(View v) {
		stepIndex--;
		if (stepIndex < 0) {
			stepIndex = 0;
			stopVoice();
			finish();
		}else{
			// The audio changes before the picture; playStepVoice ignores this call when the voice
			// is off.
			this.playStepVoice(stepIndex);
		}
		// Each of the three indicators gets the step as its drawable level, so drawables that vary
		// by level follow the current step.
		leftIndicatorButton.setImageLevel(stepIndex);
		leftIndicatorView.setImageLevel(stepIndex);
		rightIndicatorButton.setImageLevel(stepIndex);
		this.showStep(stepIndex);
    }

    /**
     * Leaves the sequence, silencing the clip first so it does not keep playing after finish.
     */
    public void onBackToCharPicker1Click(View v) {
		stopVoice();
		finish();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE is set only on API 11 and up. It keeps the window out of screenshots and off
        // non-secure displays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, 
                    WindowManager.LayoutParams.FLAG_SECURE); 
        }
        setContentView(R.layout.activity_collection2controller);
    	// The voice starts enabled at step 0, matching the clip started at the end of onCreate.
    	voiceEnabled = true;
		stepIndex = 0;
		leftIndicatorButton = (ImageButton) findViewById(R.id.imageButton3);
		leftIndicatorView = (ImageView) findViewById(R.id.imageView1);
		rightIndicatorButton = (ImageButton) findViewById(R.id.imageButton6);
		pageImageView = (ImageView) findViewById(R.id.imageView2);
		// The hardware volume keys then adjust the music stream that the player uses.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		expansionFilePath = Helpers.getExpansionAPKFileName(this, true, 32);
		try {
			  // Returns null when the expansion file is not found. The player is then never
			  // created, so the null checks elsewhere keep the audio silent while the buttons
			  // still work.
			  expansionResourceLoader = APKExpansionSupport.getAPKExpansionZipFile(this, 32, 1);
			  if (expansionResourceLoader != null) {
				voiceFileDescriptor = expansionResourceLoader
						.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2controllerstep0voice.aac");
				voiceFileDescriptorHandle = voiceFileDescriptor
						.getFileDescriptor();
				// Built here instead of through playStepVoice because a new player needs no reset;
				// the step 0 clip starts at once.
				voicePlayer = new MediaPlayer();
				voicePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				voicePlayer.setDataSource(voiceFileDescriptorHandle,
						voiceFileDescriptor.getStartOffset(),
						voiceFileDescriptor.getLength());
				voicePlayer.prepare();
				voicePlayer.start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    @Override
	public void onDestroy() {
		// Releases the clip descriptor and the player. The empty catch covers a null descriptor
		// when the expansion file was not opened.
		super.onDestroy();
		try {
			this.voiceFileDescriptor.close();
		} catch (Exception e) {
		}
		if (voicePlayer != null)
			voicePlayer.release();
		// Nulling the player makes the null checks in stopVoice and playStepVoice skip it from
		// here on.
		voicePlayer = null;
		finish();
	}
    
    /**
     * Opens the link in whatever app handles ACTION_VIEW for it. Unlike the other navigation
     * handlers, this one does not stop the clip.
     */
    public void onMoreAppsClick(View v) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000");  
        startActivity(new Intent(Intent.ACTION_VIEW, uri));  
    }
    
    /**
     * Moves one step forward. Going past 11 pins the index to 11 and finishes the activity;
     * otherwise the new step's clip plays. For example, from step 10 the index becomes 11, clip 11
     * plays, and showStep(11) shows the default picture.
     */
    public void onNextClick(View v) {
	   	stepIndex++;
	   	if (stepIndex > 11) {
	   		stepIndex = 11;
	   		stopVoice();
	   		finish();
		}else{
	   		this.playStepVoice(stepIndex);
		}
		leftIndicatorButton.setImageLevel(stepIndex);
		leftIndicatorView.setImageLevel(stepIndex);
		rightIndicatorButton.setImageLevel(stepIndex);
		this.showStep(stepIndex);
    }
    
    public void onRepeatClick(View v) {
   		// Restarts the current step's clip from the beginning, since playStepVoice reloads it from
   		// the expansion file rather than seeking.
   		if (voiceEnabled) {
   			this.playStepVoice(stepIndex);
		}
    }
    

	/**
	 * Returns to the DorlaLia screen, stopping the clip first so it does not outlive this
	 * activity.
	 */
	public void onSmallHeaderClick(View v) {
		stopVoice();
		Intent intent = new Intent(getApplicationContext(), DorlaLia.class);
    	// CLEAR_TOP finishes every activity above an existing DorlaLia in the task, this one
    	// included, instead of stacking a new copy.
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
    /**
     * Silences the clip before opening Help, as the other screen-opening handlers do.
     */
    public void onSmallHelpClick(View v) {
		stopVoice();
		startActivity(new Intent(this, Help.class));
    }
    
    @Override
	public void onStop() {
		// Stopping here covers the activity becoming hidden in any way, including ones that no
		// click handler sees.
		super.onStop();
		stopVoice();
	}

    @Override
	public void onUserLeaveHint() {
		// Called when the user leaves by their own action, such as pressing Home, so the audio
		// stops as soon as the user starts to leave.
		super.onUserLeaveHint();
		stopVoice();
	}

    /**
     * Toggles the voice. Turning it off stops playback; turning it on replays the current step's
     * clip from the start at once.
     */
    public void onVoiceToggleClick(View v) {
		if (voiceEnabled) {
			voiceEnabled = false;
			stopVoice();
		}else{
			voiceEnabled = true;
			this.playStepVoice(stepIndex);
		}
    }
    
}
