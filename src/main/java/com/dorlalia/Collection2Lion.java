/*
 * Runs a 13-step picture lesson (steps 0 to 12) in which each step shows a picture and can play a
 * spoken clip. Step pictures 1 to 11 and every voice clip are read from the APK expansion zip held
 * in assetLoader, with the picture folder chosen by screen-size bucket; steps 0 and 12 use a
 * picture bundled with the app. The next and back buttons move stepIndex, then call playVoice and
 * showStep, which share stepIndex, voiceOn, voiceDescriptor and pictureStream with the other
 * methods. One MediaPlayer is reused for every clip by running reset, setDataSource, prepare and
 * start in that order. Lifecycle callbacks and navigation handlers stop the voice, and stepping
 * past either end finishes the activity.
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
 * The Collection2Lion class for the Fun2draw Level 1 App.
 * In support of the following requirements:
 * 
 * Display the Collection 2 Lion lesson
 * Respond to various button clicks
 * Display step images
 * Play voice instruction
 */
public class Collection2Lion extends Activity
{
   
    /**
     * The single player reused for every step's clip. It stays null when the expansion zip can't
     * be opened, and then playVoice and stopVoice do nothing.
     */
    MediaPlayer mediaPlayer;
    /**
     * Expansion zip that supplies the pictures for steps 1 to 11 and all voice clips. When it is
     * null, those loads throw and are caught in showStep.
     */
    ZipResourceFile assetLoader;
    
    //apk expansion member variables
    String expansionFileName;
    /**
     * Descriptor of the voice entry currently loaded into the player. It is closed before the next
     * clip is opened and again in onDestroy, so only one stays open at a time.
     */
    AssetFileDescriptor voiceDescriptor;
    /**
     * Raw descriptor of voiceDescriptor, passed to setDataSource together with that entry's offset
     * and length.
     */
    FileDescriptor voiceFileDescriptor;
    /**
     * Handoff between showStep, which opens the stream, and showPicture, which decodes and closes
     * it. showPicture must run right after the stream is assigned.
     */
    InputStream pictureStream;
        
    /**
     * Current step. onBackClick and onNextClick keep it within 0 to 12.
     */
    private int stepIndex;
    /**
     * User setting read by playVoice. When it is false, every voice request is skipped.
     */
    private boolean voiceOn;
    
    /**
     * The header, scene and footer views get stepIndex as their image level on each step change,
     * so level-based drawables can follow the step.
     */
    ImageButton headerButton;
    ImageView sceneView;
    ImageButton footerButton;
    /**
     * Shows the current step's picture, set by showStep or showPicture.
     */
    ImageView pictureView;

    
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE is applied only on API 11 and above. On older versions the window is left
        // without it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);  //prevent screen capture
        setContentView(R.layout.activity_collection2lion);
        
        // The starting state matches the step 0 clip that is played below.
        voiceOn = true;
        stepIndex = 0;
        
        // These IDs must exist in activity_collection2lion, or the casts and later calls fail.
        headerButton = (ImageButton) findViewById(R.id.imageButton3);
        sceneView = (ImageView) findViewById(R.id.imageView1);
        footerButton = (ImageButton) findViewById(R.id.imageButton6);
        pictureView = (ImageView) findViewById(R.id.imageView2);
        
        // The volume keys then adjust the music stream, which is the same stream the player is set
        // to use.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        //get the apk expansion file name and get the asset loader from it
        expansionFileName = Helpers.getExpansionAPKFileName(this, true, 32);
        // An IOException from opening the zip, the descriptor, setDataSource or prepare only
        // prints a trace, and the activity still shows. If it fails after the player is created,
        // mediaPlayer stays non-null but unprepared, and playVoice's reset makes it usable again.
        try {
        	// This is main version 32 and patch version 1. Every entry path in this class starts
        	// with the same main.32.com.dorlalia prefix. If this returns null, no player is
        	// created and mediaPlayer stays null.
        	assetLoader = APKExpansionSupport.getAPKExpansionZipFile(this, 32, 1);
        	// With a null loader the player is never created, so the lesson runs silently.
        	if (assetLoader != null)
        	{
        		//get the voice for the first step and play it
        		voiceDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2lionstep0voice.aac");
        		// The descriptor is kept in a field so that playVoice and onDestroy can close it
        		// later.
        		voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
                
                //initialize and start the voice
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // The start offset and length limit playback to this entry's bytes inside the zip
                // file, rather than the whole file.
                mediaPlayer.setDataSource(voiceFileDescriptor, voiceDescriptor.getStartOffset(), voiceDescriptor.getLength());
                // prepare is synchronous and blocks the calling thread until the clip is ready, so
                // start can follow straight away.
                mediaPlayer.prepare();
                mediaPlayer.start();
        	}
        }
        catch (IOException e)
        {
        	// Only the trace is printed, and startup continues without the first clip playing.
        	e.printStackTrace();
        }
    }
    
    /**
     * onDestroy
     * Call super
     * Close the voice descriptor and release the media player
     * @param none
     *              
     * @return N/A
     */
    @Override
    public void onDestroy()
    {
        // Cleanup runs after the superclass call. The activity is already being destroyed, so the
        // order doesn't affect the views.
        super.onDestroy();
        try
        {
        	// The broad catch also covers a voiceDescriptor that was never assigned because the
        	// expansion zip was missing.
        	voiceDescriptor.close();
        }
        catch(Exception e)
        {
                //no code
        }
        
        // release frees the player's native resources. Setting the field to null afterwards makes
        // any later stopVoice call a no-op.
        if (mediaPlayer != null)
        	mediaPlayer.release();
        mediaPlayer = null;
        finish();
    }
    
    /**
     * onStop
     * Stop the voice
     * @param none
     *            
     * @return N/A
     */
    @Override
    public void onStop()
    {
        super.onStop();
        // Stopping on onStop silences the clip whenever the activity is hidden, including after
        // onMoreAppsClick opens another app.
        stopVoice();
    }
    
    /**
     * onUserLeaveHint
     * Stop the voice
     * @param none
     *            
     * @return N/A
     */
    @Override
    public void onUserLeaveHint()
    {
        super.onUserLeaveHint();
        // Called when the user leaves by choice, such as pressing Home, so the voice stops before
        // the activity is hidden.
        stopVoice();
    }

    /**
     * Handler for screen tap on header.
     * Go back to the main screen.
     * @param view
     */
    public void onSmallHeaderClick (View view)
    {
    	// The voice is stopped first so the clip doesn't keep playing over the main screen.
    	stopVoice();
    	Intent intent = new Intent(getApplicationContext(), DorlaLia.class);
    	// CLEAR_TOP finishes the activities above an existing DorlaLia in the task, this one
    	// included, instead of stacking a new copy on top.
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
	}
	
    /**
     * Show the picture for the given step
     * @param int stepNumber
     * @return N/A
     */    
    public void showStep(int stepNumber)
    {
    	// Only steps 1 to 11 load from the expansion zip. Every other value, which from the
    	// callers means only 0 or 12, falls to default.
    	switch(stepNumber)
    	{
			case 1:
				{
					try
					{
					    // Masking keeps only the size bits of screenLayout. For example, a normal
					    // long screen reports 0x22, and 0x22 & 0x0F is 0x02, which is
					    // SCREENLAYOUT_SIZE_NORMAL, so the drawable-normal entry is opened.
					    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
					    {
					    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2lionstep1.png");
					    }
					    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
					    {
					    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2lionstep1.png");
					    }
					    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
					    {
					    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2lionstep1.png");
					    }
					    else
					    {
					    	// This branch takes XLARGE and also UNDEFINED, so any screen that is
					    	// not small, normal or large gets the xlarge picture.
					    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2lionstep1.png");
					    }
					    // showPicture decodes and closes the stream just assigned.
					    showPicture();
					}
					catch (Exception e)
					{
						// If opening or decoding throws, only the trace is printed, and
						// pictureView keeps the image it already had.
						e.printStackTrace();
					}
				}break;
            // Same size selection as step 1, using the step 2 file names.
            case 2:
                {
                	try
					{
					    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
					    {
					    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2lionstep2.png");
					    }
					    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
					    {
					    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2lionstep2.png");
					    }
					    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
					    {
					    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2lionstep2.png");
					    }
					    else
					    {
					    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2lionstep2.png");
					    }
					    showPicture();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
                }break;
            // Cases 3 through 11 repeat the same pattern. Only the step number in the entry path
            // changes.
            case 3:
            {
            	try
				{
				    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2lionstep3.png");
				    }
				    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2lionstep3.png");
				    }
				    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2lionstep3.png");
				    }
				    else
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2lionstep3.png");
				    }
				    showPicture();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
            }break;
            case 4:
            {
            	try
				{
				    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2lionstep4.png");
				    }
				    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2lionstep4.png");
				    }
				    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2lionstep4.png");
				    }
				    else
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2lionstep4.png");
				    }
				    showPicture();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
            }break;
            // Step 5 uses the same four size buckets, and the else branch again covers both xlarge
            // and undefined sizes.
            case 5:
            {
            	try
				{
				    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2lionstep5.png");
				    }
				    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2lionstep5.png");
				    }
				    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2lionstep5.png");
				    }
				    else
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2lionstep5.png");
				    }
				    showPicture();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
            }break;
            case 6:
            {
            	try
				{
				    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2lionstep6.png");
				    }
				    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2lionstep6.png");
				    }
				    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2lionstep6.png");
				    }
				    else
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2lionstep6.png");
				    }
				    showPicture();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

            }break;
            // Step 7 follows the same pattern, so any screen-size change must be made in every
            // case to keep the steps consistent.
            case 7:
            {
            	try
				{
				    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2lionstep7.png");
				    }
				    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2lionstep7.png");
				    }
				    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2lionstep7.png");
				    }
				    else
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2lionstep7.png");
				    }
				    showPicture();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
            }break;
            case 8:
            {
            	try
				{
				    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2lionstep8.png");
				    }
				    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2lionstep8.png");
				    }
				    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2lionstep8.png");
				    }
				    else
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2lionstep8.png");
				    }
				    showPicture();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
            }break;
            case 9:
            {
            	try
				{
				    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2lionstep9.png");
				    }
				    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2lionstep9.png");
				    }
				    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2lionstep9.png");
				    }
				    else
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2lionstep9.png");
				    }
				    showPicture();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
            }break;
            // Steps 10 and 11 have two-digit numbers in their entry names, so the paths differ
            // only by the added digit.
            case 10:
            {
            	try
				{
				    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2lionstep10.png");
				    }
				    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2lionstep10.png");
				    }
				    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2lionstep10.png");
				    }
				    else
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2lionstep10.png");
				    }
				    showPicture();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
            }break;
            case 11:
            {
            	try
				{
				    if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2lionstep11.png");
				    }
				    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2lionstep11.png");
				    }
				    else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2lionstep11.png");
				    }
				    else
				    {
				    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2lionstep11.png");
				    }
				    showPicture();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
            }break;
            // This picture comes from the app's own resources rather than the zip, so it still
            // appears when the expansion file is missing.
            default:
            {
            	//step 0 and the last step show the finished picture
            	pictureView.setImageResource(R.drawable.collection2lionstep12);
            }
	    	
    	}
    }
    
    /**
     * Depends on pictureStream having just been assigned by showStep. Any exception here
     * propagates to showStep's catch.
     */
    public void showPicture()
    {
	    // decodeStream reads the whole stream. If the data can't be decoded it returns null, and
	    // the next bitmap call then throws into showStep's catch.
	    Bitmap bitmap = BitmapFactory.decodeStream(pictureStream);
	    // The stream is closed as soon as it has been decoded. A failure to close is ignored
	    // because the bitmap is already in memory.
	    try {pictureStream.close();} catch (Exception e) {}
	    // DENSITY_NONE draws the picture at its own pixel size, not rescaled for screen density.
	    // The size bucket chosen in showStep already gives the right dimensions.
	    bitmap.setDensity(Bitmap.DENSITY_NONE);
	    // Passing the resources gives the drawable the display metrics. The DENSITY_NONE setting
	    // above still keeps the pixel size unchanged.
	    BitmapDrawable picture = new BitmapDrawable(getResources(), bitmap);
	    pictureView.setImageDrawable(picture);
    }
    /**
     * Plays voice for the given step
     * @param int stepNumber
     * @return N/A
     */
    private void playVoice(int stepNumber)
    {
    	

    	// Both conditions must hold. A null player means the zip failed at startup, and voiceOn
    	// false means the user muted the voice.
    	if(voiceOn && mediaPlayer != null)
    	{
	        // The previous entry's descriptor is closed before a new one is opened. Errors are
	        // ignored, including a null descriptor.
	        try {voiceDescriptor.close();} catch (Exception e) {}
    
	        // Values outside 0 to 12 match no case, so nothing plays, although the old descriptor
	        // has already been closed.
	        switch (stepNumber)
	        {
	                case 0:
	                {
	                    	// reset returns the player to its idle state whether it was playing,
	                    	// stopped or completed. setDataSource can only be called in that
	                    	// state.
	                    	mediaPlayer.reset();
	                    	voiceDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2lionstep0voice.aac");
	                		voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
                        	// prepareVoice reads the two descriptor fields just assigned, so these
                        	// assignments must come first.
                        	prepareVoice();
	                        // Each call starts the clip from its beginning, which is what makes
	                        // repeat and toggle replay the whole step.
	                        mediaPlayer.start();
	                }break;
	                case 1:
	                {
	                    mediaPlayer.reset();
	                    voiceDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2lionstep1voice.aac");
                		voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
                    	prepareVoice();
	                    mediaPlayer.start();
	                    	
	                }break;
	                // From here on every case repeats the same four calls. Only the step number in
	                // the voice entry path changes.
	                case 2:
	                {
	                	mediaPlayer.reset();
                		voiceDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2lionstep2voice.aac");
                		voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
                    	prepareVoice();
	                		mediaPlayer.start();
	                }break;
	                case 3:
	                {
	                    mediaPlayer.reset();
	            		voiceDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2lionstep3voice.aac");
	            		voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
                    	prepareVoice();
	               		mediaPlayer.start();
	                }break;
	                case 4:
	                {
	               		mediaPlayer.reset();
	            		voiceDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2lionstep4voice.aac");
	            		voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
                    	prepareVoice();
	               		mediaPlayer.start();
	                }break;
	                case 5:
	                {
	            		mediaPlayer.reset();
	            		voiceDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2lionstep5voice.aac");
	            		voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
                    	prepareVoice();
	            		mediaPlayer.start();
	                }break;
	                case 6:
	                {
	                	mediaPlayer.reset();
	                	voiceDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2lionstep6voice.aac");
		        		voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
	                	prepareVoice();
	                	mediaPlayer.start();
	                }break;
	                case 7:
	                {
	               		mediaPlayer.reset();
	            		voiceDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2lionstep7voice.aac");
	            		voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
                    	prepareVoice();
	            		mediaPlayer.start();
	                }break;
	                case 8:
	                {
	                	mediaPlayer.reset();
            			voiceDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2lionstep8voice.aac");
            			voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
	                	prepareVoice();
	                	mediaPlayer.start();
	                }break;
	                case 9:
	                {
	                    mediaPlayer.reset();
	            		voiceDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2lionstep9voice.aac");
                		voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
                    	prepareVoice();
	               		mediaPlayer.start();
	                }break;
	                case 10:
	                {
	                    mediaPlayer.reset();
	                    voiceDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2lionstep10voice.aac");
                		voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
	                    prepareVoice();
	                		mediaPlayer.start();
	                }break;
	                case 11:
	                {
			            	mediaPlayer.reset();
			                voiceDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2lionstep11voice.aac");
		                	voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
	                    	prepareVoice();
		                	mediaPlayer.start();
	                }break;
	                // Step 12 has a clip of its own even though its picture is the bundled
	                // resource from showStep's default.
	                case 12:
	                {
	                		mediaPlayer.reset();
	                		voiceDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2lionstep12voice.aac");
		            		voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
	                    	prepareVoice();
	                		mediaPlayer.start();
	                }break;
	        }
    	}
    }
    
    /**
     * Stops voice
     * @param N/A
     * @return N/A
     */
    private void stopVoice()
    {
            // After stop the player can't start again until it is prepared. playVoice always
            // resets and prepares first, so restarting works.
            if (mediaPlayer != null)
            {
                mediaPlayer.stop();
            }
    }
    
    /**
     * Prepare the media player for voice playback.
     */
    private void prepareVoice()
    {
    	try {
        	// The offset and length limit playback to the current entry inside the zip, exactly as
        	// at startup.
        	mediaPlayer.setDataSource(voiceFileDescriptor, voiceDescriptor.getStartOffset(), voiceDescriptor.getLength());
        	// A failure here only prints a trace. playVoice still calls start afterwards.
        	mediaPlayer.prepare();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * Logic for when the voice on or off button is pressed.
     * @param view
     */
    public void onVoiceToggleClick (View view)
    {
    	// Muting stops the current clip straight away. Unmuting replays the current step's clip
    	// from the start rather than resuming it.
    	if (voiceOn)
    	{
    		voiceOn = false;
    		stopVoice();
    	}
    	else{
    		voiceOn = true;
    		playVoice(stepIndex);
    	}
    }
    
    /**
     * Go back to the character picker
     */
    public void onBackToCharPicker1Click (View view)
    {
    	// The activity finishes without starting a new one, so the screen below it in the back
    	// stack, presumably the character picker, is shown.
    	stopVoice();
		finish();
    }
   
    /**
     * Flip to the previous panel, unless you are at first step
     * @param none
     *              
     * @return N/A
     */
    public void onBackClick (View view)
    {
    	// The decrement happens first. Going back from step 0 gives -1, which is clamped to 0, and
    	// the activity finishes.
    	stepIndex--;
		if (stepIndex < 0 )
		{
			stepIndex = 0;
			// Stopping matters here because playVoice is skipped on this path, so the old clip
			// would otherwise keep running.
			stopVoice();
			finish();
		}
		else
		{
			// The voice starts before the picture loads, so audio begins even if the picture load
			// fails.
			playVoice(stepIndex);
		}
		// The views are updated even on the finishing path, which leaves them showing step 0 while
		// the activity closes.
		headerButton.setImageLevel(stepIndex);
    	sceneView.setImageLevel(stepIndex);
    	footerButton.setImageLevel(stepIndex); 
    	// At step 0 this reaches showStep's default, the bundled picture.
    	showStep(stepIndex);
    }
    
    /**
     * Flip to the next panel, unless you are at last step
     * @param none
     *              
     * @return N/A
     */
    public void onNextClick (View view)
    {
    	// The last step is 12. Pressing next there gives 13, which is clamped back to 12, and the
    	// activity finishes.
    	stepIndex++;
		if (stepIndex > 12)
		{
			stepIndex = 12;
			stopVoice();
			finish();
		}
		else
		{
			// Moving from 11 to 12 plays the step 12 clip, and showStep(12) then falls to the
			// bundled picture.
			playVoice(stepIndex);
		}
    	headerButton.setImageLevel(stepIndex);
    	sceneView.setImageLevel(stepIndex);
    	footerButton.setImageLevel(stepIndex); 
    	// For steps 1 to 11 this loads from the zip for the current screen size.
    	showStep(stepIndex);
    }
    
    /**
     * Repeat the voice for the current step
     * @param none
     *              
     * @return N/A
     */
    public void onRepeatClick (View view)
    {
    	//play the voice if it's on
		if (voiceOn)
		{
			// The clip restarts from the beginning because playVoice resets the player.
			playVoice(stepIndex);
		}
    }
    
    /**
     * What to do when you click on the help icon.
     * Switch to the Help activity.
     * @param view
     * @return N/A
     */
    public void onSmallHelpClick (View view)
    {
    	// The voice is stopped before Help opens. Nothing in this class restarts it on return, so
    	// the user presses repeat or toggles the voice to hear it again.
    	stopVoice();
        // Help is stacked on top of this activity, so pressing back returns to the same step.
        startActivity(new Intent(this, Help.class));
    }
    
    /**
     * What to do when you click on the more apps icon.
     * Switch to the more apps website.
     */
    public void onMoreAppsClick(View view)
    {
      // The voice is not stopped here directly. onStop stops it once the viewer hides this
      // activity.
      Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
      // ACTION_VIEW passes the URI to whichever app handles it, usually a store app or a browser.
      startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
    
    /**
     * What to do when you click on the about me icon.
     * Switch to the About Me activity.
     */
    public void onAboutMeClick(View view)
    {
    	// The voice is stopped for the same reason as in onSmallHelpClick.
    	stopVoice();
    	// This activity stays in the back stack, so returning from About Me keeps the current
    	// step.
    	startActivity(new Intent(this, AboutMe.class));
    }
    
}
