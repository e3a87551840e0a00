/*
 * Runs a narrated, step-by-step picture sequence of steps 0 to 13, with the audio and most images
 * read from the APK expansion zip. onCreate opens the zip and starts the step 0 narration. Back
 * and Next move stepIndex, call playVoice to load that step's audio into the one shared
 * MediaPlayer through prepareVoice, and call showStep, which picks an image and hands it to
 * showImage. The methods pass data through fields rather than arguments: voiceFile and
 * voiceDescriptor must be set before prepareVoice, and imageStream before showImage. Lifecycle
 * callbacks stop the audio when the user leaves and release the player on destroy.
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

public class Collection1Cake extends Activity
{
     /**
      * Current step. onBackClick and onNextClick clamp it to 0..13, and the same value is used as
      * the drawable level of the three level views.
      */
     private int stepIndex;
     /**
      * Gates playVoice. Only onVoiceToggleClick changes it, so stopping playback through stopVoice
      * leaves it set and Repeat keeps working.
      */
     private boolean voiceEnabled;
    
     String expansionPath;
     /**
      * Zip reader opened in onCreate. If it is null there, no audio is set up, and any later
      * showStep call that uses it ends in that case's catch block.
      */
     ZipResourceFile assetLoader;
     /**
      * Descriptor for the voice entry now loaded into voicePlayer. playVoice closes it and
      * replaces it on every step change, and onDestroy closes the last one.
      */
     AssetFileDescriptor  voiceFile;
     /**
      * Raw descriptor of the zip file holding the entry. It is only meaningful together with
      * voiceFile's start offset and length, which mark the entry's bytes inside that file.
      */
     FileDescriptor voiceDescriptor;
     /**
      * Hand-off from showStep to showImage: set to a fresh entry stream just before each showImage
      * call, which decodes and closes it.
      */
     InputStream  imageStream;
     
     /**
      * The single player reused for every step. It is null before onCreate's setup succeeds and
      * after onDestroy, so stopVoice, playVoice and onDestroy check it before use.
      */
     MediaPlayer voicePlayer;

     /**
      * These three views get setImageLevel(stepIndex) on every Back or Next, so their drawables
      * follow the current step.
      */
     ImageButton levelButtonOne;
     ImageView   levelIndicatorOne;
     ImageButton levelButtonTwo;
     ImageView   stepImage;     
    
	/**
	 * Builds the window and views, opens the expansion zip and starts the step 0 narration. No
	 * step image is loaded here; showStep runs only from the navigation handlers.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//Keep the screen content secure
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
	         getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
	                             WindowManager.LayoutParams.FLAG_SECURE); 

		setContentView(R.layout.activity_collection1cake);
		
		//Init
		voiceEnabled = true;

		// Starts at step 0, matching the step 0 voice file loaded below, so a Repeat or toggle
		// right away replays that same file.
		stepIndex = 0;
	
		//Get handles of the buttons, level indicators and step image
		levelButtonOne      = (ImageButton) findViewById(R.id.imageButton3);
		levelIndicatorOne   = (ImageView)   findViewById(R.id.imageView1);
		levelButtonTwo      = (ImageButton) findViewById(R.id.imageButton6);
		stepImage           = (ImageView)   findViewById(R.id.imageView2);
		
	    //Make volume control sensitive to music stream
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);

		/** Obtain expansion and asset loader */
        expansionPath = Helpers.getExpansionAPKFileName(this, true, 32);

	    /** Load the first voice*/
	    try
	    {
		    // When the loader is null, the check below skips all audio setup and voicePlayer stays
		    // null, so every later voice call does nothing.
		    assetLoader = APKExpansionSupport.getAPKExpansionZipFile(this, 32, 1);
		  
		    if (assetLoader != null)
		    {
		    	// The entry is named by its path inside the zip, not by an Android resource id.
		    	voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection1cakestep0voice.aac" );
		    	voiceDescriptor = voiceFile.getFileDescriptor();
		    
		    	voicePlayer = new MediaPlayer();
		    
		    	// The stream type is set before the data source and before prepare(), while the
		    	// player is still Idle, so the narration follows the music volume chosen above.
		    	voicePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		    	// voiceDescriptor points at the whole zip file, so the offset and length select
		    	// just this entry's bytes; playing from the descriptor alone would start at the
		    	// zip's first byte.
		    	voicePlayer.setDataSource(voiceDescriptor, voiceFile.getStartOffset(), voiceFile.getLength());
		    	// prepare() is synchronous and blocks until the player is ready, so start() can
		    	// follow at once.
		    	voicePlayer.prepare();
		    
		    	/* Start the first voice */
		    	voicePlayer.start();
		    }
	    }
	    catch (IOException ie) 
	    {
	    	// A failure is printed and the activity keeps running. If it happens after voicePlayer
	    	// was created, the player stays non-null, and the next playVoice call starts from
	    	// reset().
	    	ie.printStackTrace();
	    }
		
	    
	}

	/**
	 * Closes the current voice entry and releases the player. Nulling voicePlayer makes any later
	 * stopVoice or playVoice call skip the player.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Any exception from closing, including one from a null voiceFile, is swallowed so that
		// release still runs.
		try {voiceFile.close();} catch (Exception e) {};
		if (voicePlayer != null)
			voicePlayer.release();
		voicePlayer = null;
		finish();
	}
	
	/**
	 * Stops the narration once the activity is no longer visible. The player is not released, so a
	 * later playVoice can reset() it from the Stopped state and reuse it.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		stopVoice();
	}
	
	/**
	 * Runs when the user leaves on their own, for example with Home, and stops the narration
	 * before onStop does.
	 */
	@Override
	public void onUserLeaveHint()
	{
		super.onUserLeaveHint();
		stopVoice();
	}
	
	/**
	 * Only stops playback and leaves voiceEnabled unchanged. stop() keeps the loaded source, but
	 * playing again needs the full reset-and-prepare path in playVoice.
	 */
	private void stopVoice()
	{
		if (voicePlayer != null)
			voicePlayer.stop();
	}
	
	
	/**
	 * The parameter hides the field, but every caller passes the field. Each case follows the same
	 * pattern with a different file name; for example, 3 loads "collection1cakestep3voice.aac". An
	 * index with no case still closes the old descriptor and plays nothing. Adding a step means
	 * adding a case here and in showStep and raising 13 in onNextClick.
	 */
	private void playVoice(int stepIndex)
	{
		//Start the voice if not disabled 
	    if (voiceEnabled && voicePlayer != null)
	    {
		    // The previous entry's descriptor is closed before the field is overwritten. Errors
		    // are ignored so the switch always runs.
		    try {voiceFile.close();} catch (Exception e) {}
		    switch (stepIndex) 
		    {
			   // reset() comes first in every case because setDataSource is accepted only in the
			   // Idle state. Without it, a player that has already played would reject the new
			   // source.
			   case 0:
				    voicePlayer.reset();
				    voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection1cakestep0voice.aac" );
			    	voiceDescriptor = voiceFile.getFileDescriptor();
			       
			       // prepareVoice reads the two fields just assigned, so those assignments must
			       // come before this call.
			       prepareVoice();

			       /* Start the voice. */
			       voicePlayer.start();
			       
			       break;	
			   case 1:
				    voicePlayer.reset();
				    voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection1cakestep1voice.aac" );
			    	voiceDescriptor = voiceFile.getFileDescriptor();
			        
			       prepareVoice();                 

			       /* Start the voice. */
			        voicePlayer.start();
			       
			       break;
			   case 2:
				    voicePlayer.reset();
				    voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection1cakestep2voice.aac" );
			    	voiceDescriptor = voiceFile.getFileDescriptor();
			        
			        prepareVoice();                 

			        /* Start the voice. */
			        voicePlayer.start();
			    	
			        break;
			   case 3:
				    voicePlayer.reset();
				    voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection1cakestep3voice.aac" );
			    	voiceDescriptor = voiceFile.getFileDescriptor();
			        
			        prepareVoice();                 

			        /* Start the voice. */
			        voicePlayer.start();
			        break;
			    case 4:
					voicePlayer.reset();
				    voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection1cakestep4voice.aac" );
			    	voiceDescriptor = voiceFile.getFileDescriptor();
			        
			        prepareVoice();                 

			        /* Start the voice. */
			        voicePlayer.start();
			        break;
			    case 5:
					voicePlayer.reset();
				    voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection1cakestep5voice.aac" );
			    	voiceDescriptor = voiceFile.getFileDescriptor();
			        
			        prepareVoice();                 

			        /* Start the voice. */
					voicePlayer.start();
			        break;
			    case 6:
					voicePlayer.reset();
				    voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection1cakestep6voice.aac" );
			    	voiceDescriptor = voiceFile.getFileDescriptor();
			        
			        prepareVoice();                 

			        /* Start the voice. */
					voicePlayer.start();
			        break;
			    case 7:
					voicePlayer.reset();
				    voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection1cakestep7voice.aac" );
			    	voiceDescriptor = voiceFile.getFileDescriptor();
			        
			        prepareVoice();                 

			        /* Start the voice. */
					voicePlayer.start();
			        break;
			    case 8:
					voicePlayer.reset();
				    voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection1cakestep8voice.aac" );
			    	voiceDescriptor = voiceFile.getFileDescriptor();
			        
			        prepareVoice();                 

			        /* Start the voice. */
					voicePlayer.start();
			        break;
			    case 9:
					voicePlayer.reset();
				    voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection1cakestep9voice.aac" );
			    	voiceDescriptor = voiceFile.getFileDescriptor();
			        
			        prepareVoice();                 

			        /* Start the voice. */
					voicePlayer.start();
			        break;
			    case 10:
					voicePlayer.reset();
				    voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection1cakestep10voice.aac" );
			    	voiceDescriptor = voiceFile.getFileDescriptor();
			        
			        prepareVoice();                 

			        /* Start the voice. */
					voicePlayer.start();
			        break;
			    case 11:
					voicePlayer.reset();
				    voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection1cakestep11voice.aac" );
			    	voiceDescriptor = voiceFile.getFileDescriptor();
			        
			        prepareVoice();                 

			        /* Start the voice. */
					voicePlayer.start();
			        break;
			    case 12:
					voicePlayer.reset();
				    voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection1cakestep12voice.aac" );
			    	voiceDescriptor = voiceFile.getFileDescriptor();
			        
			        prepareVoice();                 

			        /* Start the voice. */
					voicePlayer.start();
			        break;
			    case 13:
					voicePlayer.reset();
				    voiceFile = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection1cakestep13voice.aac" );
			    	voiceDescriptor = voiceFile.getFileDescriptor();
			        
			        prepareVoice();                 

			        /* Start the voice. */
					voicePlayer.start();
			        break;
		    }
	    }
	    
	}

	/**
	 * Points the reset player at the current voiceFile and voiceDescriptor and prepares it
	 * synchronously. Both fields must be assigned and the player must be Idle first. Exceptions
	 * are printed and not rethrown, so the caller continues with start().
	 */
	private void prepareVoice()
	{
		/* Prepare the voice. */
		try
        {
			voicePlayer.setDataSource(voiceDescriptor, voiceFile.getStartOffset(), voiceFile.getLength());
			voicePlayer.prepare();
        }
		catch (Exception e){ e.printStackTrace(); }
	}
	
	/**
	 * Turns the stream that showStep left in imageStream into the step image. Any exception thrown
	 * here reaches the catch block of the showStep case that called it.
	 */
	public void showImage()
	{
		Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
		// The bitmap is fully in memory after decoding, so the entry stream is closed at once;
		// each showStep call opens a new one.
		try {imageStream.close();} catch (Exception e) {}
		// DENSITY_NONE draws the image at its own pixel size instead of scaling it for screen
		// density.
		bitmap.setDensity(Bitmap.DENSITY_NONE);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
		
		// The view is changed only after decoding succeeds, so a failed load leaves the previous
		// image on screen.
		stepImage.setImageDrawable(bitmapDrawable);
	}
	
	/**
	 * Cases 1 to 12 open the step's PNG from a folder chosen by screen size and pass it to
	 * showImage. For example, step 4 on a normal screen opens
	 * "drawable-normal/collection1cakestep4.png". Any other index takes the default branch, which
	 * uses a drawable from the app's own resources and does not touch the zip.
	 */
	public void showStep(int stepIndex)
	{	
		switch (stepIndex) 
		{
		   case 1:
			   try
		       {
                    // Masking screenLayout gives the screen size class. Small, normal and large
                    // each have a folder; every other value, including an undefined size, falls
                    // through to drawable-xlarge.
                    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
		       	        imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1cakestep1.png");
		            else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
			       	    imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1cakestep1.png");
		            else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
			       	    imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1cakestep1.png");
		            else
			       	    imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1cakestep1.png");
		           
		            // Consumes and closes the imageStream opened just above.
		            showImage();
		       }
		       catch (Exception e) {e.printStackTrace(); }
		       break;		

		   // Same pattern as case 1, with only the step number in the file name changed; the cases
		   // up to 12 repeat it.
		   case 2:
			   try
		       {
	               if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
	       			    imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1cakestep2.png");
	       		    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
	       			    imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1cakestep2.png");
	       		    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
	       			    imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1cakestep2.png");
	       		    else
	       			    imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1cakestep2.png");

	               showImage();
	           }
		       catch (Exception e) {e.printStackTrace();}
		       break;	

		   case 3:
			   try
		       {
                    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1cakestep3.png");
		       		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1cakestep3.png");
		       		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1cakestep3.png");
		       		else
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1cakestep3.png");

 		            showImage();
 		       }
 		       catch (Exception e) {e.printStackTrace();}

			   break;	
		   case 4:
			   try
		       {
                    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1cakestep4.png");
		       		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1cakestep4.png");
		       		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1cakestep4.png");
		       		else
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1cakestep4.png");

 		            showImage();
 		       }
 		       catch (Exception e) {e.printStackTrace();}

			   break;	
		   case 5:
			   try
		       {
                    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1cakestep5.png");
		       		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1cakestep5.png");
		       		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1cakestep5.png");
		       		else
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1cakestep5.png");

		       		showImage();
 		        }
 		       catch (Exception e) {e.printStackTrace();}
			   break;	
		   case 6:
			   try
		       {
                    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1cakestep6.png");
		       		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
			       		imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1cakestep6.png");
		       		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1cakestep6.png");
		       		else
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1cakestep6.png");

		       		showImage();
 		       }
 		       catch (Exception e) {e.printStackTrace();}
			   
			   break;		
		   case 7:
			   try
		       {
                    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1cakestep7.png");
			       	else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1cakestep7.png");
		       		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1cakestep7.png");
		       		else
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1cakestep7.png");

		       		showImage();
 		       }
 		       catch (Exception e) {e.printStackTrace(); }
			   
			   
			   break;	
		   case 8:
			   try
		       {
                    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1cakestep8.png");
		       		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1cakestep8.png");
		       		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
			       		imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1cakestep8.png");
		       		else
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1cakestep8.png");

		       		showImage();
 		       }
 		       catch (Exception e) {e.printStackTrace();}

			   break;	
		   case 9:
			   try
		       {
                    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1cakestep9.png");
		       		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1cakestep9.png");
		       		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1cakestep9.png");
		       		else
				       	imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1cakestep9.png");

		       		showImage();
 		       }
 		       catch (Exception e) {e.printStackTrace();}
			   
			   break;	
		   case 10:
			   try
		       {
                    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1cakestep10.png");
		       		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				       	imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1cakestep10.png");
		       		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1cakestep10.png");
		       		else
		       			imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1cakestep10.png");

	                showImage();
 		       }
 		       catch (Exception e) {e.printStackTrace();}
			   
			   break;	
		   case 11:
			   try
		       {
                    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
				       	imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1cakestep11.png");
			       	else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
			       		imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1cakestep11.png");
			       	else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
			       		imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1cakestep11.png");
			       	else
				       	imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1cakestep11.png");

				       	showImage();
 		       }
 		       catch (Exception e) {e.printStackTrace();}

				break;
		   case 12:
			   try
		       {
                    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
				       	imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1cakestep12.png");
			       	else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
			       		imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1cakestep12.png");
			       	else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
			       		imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1cakestep12.png");
			       	else
				       	imageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1cakestep12.png");

				       	showImage();
 		       }
 		       catch (Exception e) {e.printStackTrace();}
			   
			   break;
		   // Every index outside 1 to 12 ends here, including 0 and 13, which the navigation
		   // handlers can pass.
		   default:
			   stepImage.setImageResource(R.drawable.collection1cakestep13);
			   break;
		}
		
	}
	
	/**
	 * Turning the voice off stops the narration. Turning it on replays the current step from the
	 * start, because playVoice resets and reloads the file.
	 */
	public void onVoiceToggleClick(View v)
	{
	   if (voiceEnabled)
	   {
		   voiceEnabled = false;
		   stopVoice();
	   }
	   else
	   {
		   voiceEnabled = true;
		   playVoice(stepIndex);
	   }
	}
	
	/**
	 * Restarts the current step's narration from the beginning. With the voice disabled it does
	 * nothing.
	 */
	public void onRepeatClick(View v)
	{
		if (voiceEnabled)
		   playVoice(stepIndex);
	}
	
	/**
	 * Stops the narration first so it does not keep playing over the About screen.
	 */
	public void onAboutMeClick(View v)
	{
		stopVoice();
        startActivity(new Intent(this, AboutMe.class));
	}

	/**
	 * Opens the store page with an ACTION_VIEW intent. The voice is not stopped here, so stopping
	 * relies on onStop once this screen is covered.
	 */
	public void onMoreAppsClick(View v)
	{
		Uri marketLink = Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");
		startActivity(new Intent(Intent.ACTION_VIEW, marketLink));
	}
	
	/**
	 * Stops the narration and closes this screen, returning to the activity below it in the back
	 * stack.
	 */
	public void onBackToCharPicker1Click(View v)
	{
		stopVoice();
		finish();
	}

	/**
	 * Moves back one step. From step 0 the index would become -1, so it is clamped to 0, the voice
	 * is stopped and the activity finishes. For example, going from 5 to 4 plays step 4's voice
	 * and shows its image.
	 */
	public void onBackClick(View v)
	{
		stepIndex--;
		if (stepIndex < 0) 
		{
			stepIndex = 0;
			stopVoice();
			
			finish();
		}
		else
		   playVoice(stepIndex);
   
		// The level updates and showStep run on both branches, including the one that just called
		// finish().
		levelButtonOne.setImageLevel(stepIndex);
		levelIndicatorOne.setImageLevel(stepIndex);
		levelButtonTwo.setImageLevel(stepIndex);
		showStep(stepIndex);
	}

	/**
	 * Moves forward one step, with 13 as the last index. From 13 it would become 14, so it is
	 * clamped back to 13, the voice is stopped and the activity finishes. Going from 12 to 13
	 * plays step 13's voice, and showStep(13) takes its default branch.
	 */
	public void onNextClick(View v)
	{
		stepIndex++;
		if (stepIndex > 13) 
		{
			stepIndex = 13;
			stopVoice();
			
			finish();
		}
		else
		   playVoice(stepIndex);
   
		// The three views get the same level as the step just chosen, as in onBackClick.
		levelButtonOne.setImageLevel(stepIndex);
		levelIndicatorOne.setImageLevel(stepIndex);
		levelButtonTwo.setImageLevel(stepIndex);
		showStep(stepIndex);
	}

	/**
	 * Stops the narration before going back to the DorlaLia screen.
	 */
	public void onSmallHeaderClick(View v)
	{
		stopVoice();
		
		// With FLAG_ACTIVITY_CLEAR_TOP, if DorlaLia is already in the task, the activities
		// above it are closed, this one included.
		Intent intent = new Intent(getApplicationContext(), DorlaLia.class);
		
		/** Bring already running dorlalia activity to the front */
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	/**
	 * Stops the narration before opening Help, as the other navigation handlers do.
	 */
	public void onSmallHelpClick(View v)
	{
		stopVoice();
        startActivity(new Intent(this, Help.class));
	}
}
