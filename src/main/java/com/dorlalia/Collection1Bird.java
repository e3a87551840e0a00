/*
 * Walks the user through a narrated picture sequence of steps 0 to 12. Next and Back move a shared
 * currentStep, and each move plays that step's voice clip, sets the step as the image level on
 * three views and loads the step's picture. Clips and most pictures come from an APK expansion zip
 * that onCreate opens, so onCreate has to run before any step change for assetLoader and
 * voicePlayer to exist. When the zip cannot be opened, voicePlayer stays null and playback calls
 * do nothing, while picture loads only print their errors. Leaving the screen, opening another
 * screen or muting stops the current clip.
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
 * None of the onXClick methods is called inside this class; their public void method(View)
 * signature is the one Android requires for handlers named in a layout's onClick attribute.
 */
public class Collection1Bird extends Activity {

	
	/**
	 * topImageButton, leftImageView and bottomImageButton receive currentStep as their image level
	 * on every Next or Back press, so drawables that vary with level follow the step.
	 */
	ImageButton topImageButton;
	ImageView leftImageView;
	ImageButton bottomImageButton;
	/**
	 * Shows the step picture, either decoded from the expansion zip by showPicture or set from a
	 * bundled resource by loadStep's default case.
	 */
	ImageView stepPictureView;
	
	/**
	 * Stays within 0 to 12: onNextClick and onBackClick clamp it and finish the activity when a
	 * press would leave that range.
	 */
	private int currentStep;
	/**
	 * Gates playVoice and onRepeatClick; onVoiceToggleClick flips it, and onCreate starts it as
	 * true.
	 */
	private boolean voiceEnabled;

	
	
	
	/**
	 * Created only when the expansion zip opens, and released and set to null in onDestroy. Every
	 * direct use outside prepareVoice is behind a null check, and prepareVoice is only reached
	 * from playVoice after that check.
	 */
	MediaPlayer voicePlayer;
	
    /**
     * Set in onCreate to the expected main expansion file name for version 32.
     */
    String expansionFilePath;
    /**
     * Reads the voice clips and step pictures out of the expansion file.
     * Every path passed in starts with the same "main.32" prefix, which has to stay in step with
     * the 32 passed in onCreate.
     */
    ZipResourceFile assetLoader;
    /**
     * voiceAssetFile and voiceFileDescriptor describe the clip currently loaded in voicePlayer.
     * The clip is a byte range inside the zip, so the player needs the descriptor plus the start
     * offset and length. The old descriptor is closed before a new one replaces it, and again in
     * onDestroy.
     */
    AssetFileDescriptor voiceAssetFile;
    FileDescriptor voiceFileDescriptor;
	/**
	 * Hands a picture from loadStep to showPicture: loadStep must set it just before each
	 * showPicture call, and showPicture closes it after decoding.
	 */
	InputStream pictureStream;
	
	
	/**
	 * A stopped MediaPlayer cannot start again until it is prepared anew, which is why playVoice
	 * resets it before loading each clip.
	 */
	private void stopVoice()
	{
		if (voicePlayer != null)
			voicePlayer.stop();
	}
	
	/**
	 * Points the already reset player at the byte range of voiceAssetFile and prepares it
	 * synchronously, so start can follow at once; any failure is only printed, leaving the player
	 * unprepared.
	 */
	private void prepareVoice()
	{
		try
		{
			voicePlayer.setDataSource(voiceFileDescriptor,voiceAssetFile.getStartOffset(),voiceAssetFile.getLength());
			voicePlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	
	/**
	 * Plays the clip for a step from 0 to 12. Nothing happens when voice is off or no player
	 * exists.
	 */
	private void playVoice(int step)
	{
		if(voiceEnabled && voicePlayer != null)
		{
			// Closes the previous clip's descriptor before it is replaced; the empty catch also
			// absorbs the null case.
			try {voiceAssetFile.close();} catch (Exception e) {}
			// Each case keeps the same order: reset the player to idle, open the step's clip, keep
			// its descriptor, set the data source and prepare, then start. For example step 3
			// reads collection1birdstep3voice.aac.
			switch (step) {
			case 0:
				voicePlayer.reset();
				voiceAssetFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1birdstep0voice.aac");	voiceFileDescriptor =voiceAssetFile.getFileDescriptor(); prepareVoice(); voicePlayer.start();
				break;
			case 1:
				voicePlayer.reset();
				voiceAssetFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1birdstep1voice.aac");	voiceFileDescriptor =voiceAssetFile.getFileDescriptor(); prepareVoice(); voicePlayer.start();
				break;
			case 2:
				voicePlayer.reset();
				voiceAssetFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1birdstep2voice.aac");	voiceFileDescriptor =voiceAssetFile.getFileDescriptor(); prepareVoice(); voicePlayer.start();
				break;
			case 3:
				voicePlayer.reset();
				voiceAssetFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1birdstep3voice.aac");	voiceFileDescriptor =voiceAssetFile.getFileDescriptor(); prepareVoice(); voicePlayer.start();
				break;
			case 4:
				voicePlayer.reset();
				voiceAssetFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1birdstep4voice.aac");	voiceFileDescriptor =voiceAssetFile.getFileDescriptor(); prepareVoice(); voicePlayer.start();
				break;
			case 5:
				voicePlayer.reset();
				voiceAssetFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1birdstep5voice.aac");	voiceFileDescriptor =voiceAssetFile.getFileDescriptor(); prepareVoice(); voicePlayer.start();
				break;
			case 6:
				voicePlayer.reset();
				voiceAssetFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1birdstep6voice.aac");	voiceFileDescriptor =voiceAssetFile.getFileDescriptor(); prepareVoice(); voicePlayer.start();
				break;
			case 7:
				voicePlayer.reset();
				voiceAssetFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1birdstep7voice.aac");	voiceFileDescriptor =voiceAssetFile.getFileDescriptor(); prepareVoice(); voicePlayer.start();
				break;
			case 8:
				voicePlayer.reset();
				voiceAssetFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1birdstep8voice.aac");	voiceFileDescriptor =voiceAssetFile.getFileDescriptor(); prepareVoice(); voicePlayer.start();
				break;
			case 9:
				voicePlayer.reset();
				voiceAssetFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1birdstep9voice.aac");	voiceFileDescriptor =voiceAssetFile.getFileDescriptor(); prepareVoice(); voicePlayer.start();
				break;
			case 10:
				voicePlayer.reset();
				voiceAssetFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1birdstep10voice.aac");	voiceFileDescriptor =voiceAssetFile.getFileDescriptor(); prepareVoice(); voicePlayer.start();
				break;
			case 11:
				voicePlayer.reset();
				voiceAssetFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1birdstep11voice.aac");	voiceFileDescriptor =voiceAssetFile.getFileDescriptor(); prepareVoice(); voicePlayer.start();
				break;
			case 12:
				voicePlayer.reset();
				voiceAssetFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1birdstep12voice.aac");	voiceFileDescriptor =voiceAssetFile.getFileDescriptor(); prepareVoice(); voicePlayer.start();
				break;
			// A step outside 0 to 12 lands here after the old descriptor was already closed, and
			// the player is left as it was.
			default:
				break;
			}
		}
	}
	
	     
	  /**
	   * Decodes whatever pictureStream holds, closes the stream, and shows the bitmap in
	   * stepPictureView.
	   */
	  public void showPicture()
	  {

	    Bitmap bitmap = BitmapFactory.decodeStream(pictureStream);
	    try {pictureStream.close();} catch (Exception e) {}
	    // DENSITY_NONE stops the drawable from scaling the bitmap by screen density, so it keeps
	    // the pixel size of the picture picked for the screen size bucket.
	    bitmap.setDensity(Bitmap.DENSITY_NONE); 
	    
	    // Passing getResources gives the drawable this context's display metrics.
	    BitmapDrawable bd = new BitmapDrawable(getResources(),bitmap );
	    stepPictureView.setImageDrawable(bd);
	  }
	
	// Loads the step picture from the expansion file, matching the screen size bucket
	public void loadStep(int step)
	{
		// Steps 1 to 11 each read their own PNG from the expansion zip. The size bits are masked
		// out of screenLayout and compared with small, normal and large; any other value, xlarge
		// or undefined alike, uses the drawable-xlarge folder. For example a normal-size screen at
		// step 4 reads drawable-normal/collection1birdstep4.png.
		switch(step)
		{
		case 1:
	        try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1birdstep1.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1birdstep1.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1birdstep1.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1birdstep1.png");
				}
	        	// showPicture runs inside the try, so a missing entry or a null assetLoader ends
	        	// in the printed stack trace, and the previous picture stays on screen.
	        	showPicture();
	        } catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
			break;
		case 2:
	        try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1birdstep2.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1birdstep2.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1birdstep2.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1birdstep2.png");
				}
	        	showPicture();
	        } catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
			break;
		case 3:
	        try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1birdstep3.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1birdstep3.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1birdstep3.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1birdstep3.png");
				}
	        	showPicture();
	        } catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
			break;
		case 4:
	        try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1birdstep4.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1birdstep4.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1birdstep4.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1birdstep4.png");
				}
	        	showPicture();
	        } catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
			break;
		case 5:
	        try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1birdstep5.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1birdstep5.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1birdstep5.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1birdstep5.png");
				}
	        	showPicture();
	        } catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
			break;
		case 6:
	        try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1birdstep6.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1birdstep6.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1birdstep6.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1birdstep6.png");
				}
	        	showPicture();
	        } catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
			break;
		case 7:
	        try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1birdstep7.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1birdstep7.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1birdstep7.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1birdstep7.png");
				}
	        	showPicture();
	        } catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
			break;
		case 8:
	        try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1birdstep8.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1birdstep8.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1birdstep8.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1birdstep8.png");
				}
	        	showPicture();
	        } catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
			break;
		case 9:
	        try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1birdstep9.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1birdstep9.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1birdstep9.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1birdstep9.png");
				}
	        	showPicture();
	        } catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
			break;
			
		// Steps 10 and 11 follow the same pattern as 1 to 9. A new step needs a case here, a case
		// in playVoice, and a matching change to the limit of 12 in onNextClick.
		case 10:
	        try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1birdstep10.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1birdstep10.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1birdstep10.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1birdstep10.png");
				}
	        	showPicture();
	        } catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
			break;

		case 11:
	        try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1birdstep11.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1birdstep11.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)  == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1birdstep11.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1birdstep11.png");
				}
	        	showPicture();
	        } catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
			break;
		// Steps 0 and 12, and any other value, show the collection1birdstep12 drawable bundled
		// with the app rather than a picture from the zip, so this case works even when the
		// expansion file is absent.
		default:
			stepPictureView.setImageResource(R.drawable.collection1birdstep12);
			break;
		}
	}
	
	
	/**
	 * Sets up the window, the views and audio, then opens the expansion zip and starts step 0's
	 * clip at once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE makes the system treat the window content as secure, keeping it out of
		// screenshots and non-secure displays; it is only set from API 11 upward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		  getWindow().setFlags(
		        WindowManager.LayoutParams.FLAG_SECURE,
		        WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_collection1bird);
		
		// Step 0 with voice on is the starting state, and the clip started below matches it.
		voiceEnabled = true;
		currentStep = 0;
		
		// Views are looked up after setContentView; before it, findViewById would return null.
		topImageButton = (ImageButton)findViewById(R.id.imageButton3);
		leftImageView = (ImageView)findViewById(R.id.imageView1);
		bottomImageButton = (ImageButton)findViewById(R.id.imageButton6);
		stepPictureView = (ImageView)findViewById(R.id.imageView2);
		
		
	    // Hardware volume keys then adjust the music stream, the same stream voicePlayer plays on.
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    expansionFilePath = Helpers.getExpansionAPKFileName(this, true,32);
	    
	    try {
	    	// Asks for main version 32 and patch version 1; a null result skips all audio setup
	    	// and leaves voicePlayer null.
	    	assetLoader = APKExpansionSupport.getAPKExpansionZipFile(this, 32, 1);
			if(assetLoader != null)
			{
				// Step 0's clip is loaded here directly rather than through playVoice, because the
				// player does not exist yet and must get its stream type while still idle, before
				// prepare.
				voiceAssetFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1birdstep0voice.aac");
				voiceFileDescriptor = voiceAssetFile.getFileDescriptor();
				voicePlayer = new MediaPlayer();
				voicePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				voicePlayer.setDataSource(voiceFileDescriptor,voiceAssetFile.getStartOffset(),voiceAssetFile.getLength());
		        voicePlayer.prepare();	        
		        voicePlayer.start();
			}	            

	    } catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Frees the clip descriptor and the player; setting voicePlayer to null turns any later
	 * stopVoice or playVoice call into a no-op.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();	
		try
		{
			// voiceAssetFile is null when the zip never opened; the empty catch absorbs that case
			// too.
			voiceAssetFile.close();
		}catch (Exception e)
		{
		}
		if (voicePlayer != null)
			voicePlayer.release();
		voicePlayer = null;
		finish();
	}
	
	/**
	 * Stops the clip whenever the activity is no longer visible, so narration does not keep
	 * playing behind another screen.
	 */
	@Override
	public void onStop() {
		super.onStop();
		stopVoice();
	}
	
	/**
	 * Called when the user leaves by choice, such as pressing Home, before onStop; stopping here
	 * silences the clip sooner.
	 */
	@Override
	public void onUserLeaveHint() {		
		super.onUserLeaveHint();
		stopVoice();
	}
	

	/**
	 * Stops the clip before the about screen opens, so the narration does not play over it.
	 */
	public void onAboutMeClick(View view) {
		stopVoice();
		Intent intentNext = new Intent(this, AboutMe.class);
		startActivity(intentNext);		
	}

	/**
	 * Moves one step back. From step 1 the step becomes 0, step 0's clip plays, and loadStep(0)
	 * shows the bundled drawable. From step 0 it becomes -1, is clamped back to 0, and the
	 * activity finishes, while the view levels and loadStep(0) still run on the finishing screen.
	 */
	public void onBackClick(View view) {
		currentStep--;
		if(currentStep < 0)
		{
			currentStep = 0;
			stopVoice();
			finish();
		} else {
			playVoice(currentStep);	
		}
		
		// The three levels and the picture always follow currentStep after the clamp, so they
		// never get a value outside 0 to 12.
		topImageButton.setImageLevel(currentStep);
		leftImageView.setImageLevel(currentStep);
		bottomImageButton.setImageLevel(currentStep);
		loadStep(currentStep);
	}

	/**
	 * Returns to whatever activity is below this one in the task, stopping the clip first.
	 */
	public void onBackToCharPicker1Click(View view) {
		stopVoice();
		finish();
	}

	/**
	 * Opens a store developer page through an ACTION_VIEW intent handled by whatever app accepts
	 * that link.
	 */
	public void onMoreAppsClick(View view) {
		Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	/**
	 * Mirrors onBackClick at the top end. From step 11 the step becomes 12 and its clip plays;
	 * from 12 it becomes 13, is clamped to 12, and the activity finishes.
	 */
	public void onNextClick(View view) {
		currentStep++;
		if(currentStep > 12)
		{
			currentStep = 12;
			stopVoice();
			finish();
		} else {
			playVoice(currentStep);	
		}
		
		topImageButton.setImageLevel(currentStep);
		leftImageView.setImageLevel(currentStep);
		bottomImageButton.setImageLevel(currentStep);
		loadStep(currentStep);
	}

	/**
	 * Replays the current step's clip from the beginning, since playVoice resets the player and
	 * reloads the clip.
	 */
	public void onRepeatClick(View view) {
		if(voiceEnabled)
		playVoice(currentStep);
	}

	public void onSmallHeaderClick(View view) {
		stopVoice();
		Intent intent = new Intent(getApplicationContext(), DorlaLia.class);
		// CLEAR_TOP finishes the activities above an existing DorlaLia in the task, this one
		// included, instead of stacking a new copy on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Stops the clip before help opens, so the narration does not play over it.
	 */
	public void onSmallHelpClick(View view) {
		stopVoice();
		Intent intentNext = new Intent(this, Help.class);
		startActivity(intentNext);		
	}

	
	/**
	 * Turning voice off stops the clip. Turning it on replays the current step's clip from its
	 * start rather than resuming where it stopped.
	 */
	public void onVoiceToggleClick(View view) {
		if(voiceEnabled)
		{
			voiceEnabled = false;
			stopVoice();
		} else {
			voiceEnabled = true;
			playVoice(currentStep);
		}
	}

}
