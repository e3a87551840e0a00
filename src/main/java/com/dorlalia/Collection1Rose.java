/*
 * Steps a user through sixteen stages, numbered 0 to 15. Each stage has a voice clip, and for most
 * stages a picture, both read from an APK expansion zip that onCreate opens. The next and back
 * handlers keep stepIndex within 0..15. playVoice then switches the single shared MediaPlayer to
 * that step's clip, and showStep decodes the picture for the current screen size into stepImage.
 * Every clip change follows the same order: close the old descriptor, reset, open the new entry,
 * preparePlayer, start. onStop and most exit handlers call stopVoice, and onDestroy closes the
 * last descriptor and releases the player.
 */
package com.dorlalia;

import android.annotation.TargetApi;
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

public class Collection1Rose extends Activity {

	/**
	 * onDestroy sets this back to null after release, so any later stopVoice or playVoice call
	 * does nothing.
	 */
	MediaPlayer player;
	String expansionFilePath;
	/**
	 * Gates playVoice; it is true from onCreate on and flipped only by onVoiceToggleClick.
	 */
	private boolean voiceEnabled; 
	/**
	 * Current step, held within 0..15 by the clamps in onNextClick and onBackClick; the same value
	 * becomes the image level of the three header views.
	 */
	private int stepIndex;
	
    ImageButton topButton;
    ImageView topImage;
    ImageButton bottomButton;
    
    /**
     * When this is null, every getInputStream call in showStep throws a NullPointerException
     * inside its try, so only a stack trace is printed and no picture changes.
     */
    ZipResourceFile resourceLoader;
    
    /**
     * Hands a stream from showStep, which opens it, to showImage, which decodes and closes it, so
     * showImage must run right after each assignment.
     */
    InputStream imageStream;
    
    ImageView stepImage;
    
    /**
     * Descriptor of the clip currently loaded in the player; playVoice closes it before opening
     * the next one, and onDestroy closes the last one.
     */
    AssetFileDescriptor voiceAsset;
    /**
     * Refreshed from voiceAsset each time that field is replaced, because preparePlayer reads both
     * fields.
     */
    FileDescriptor voiceDescriptor;
    
    /**
     * Only stops playback and leaves the player in the stopped state, which cannot start again
     * directly; playVoice therefore resets and re-prepares before every start.
     */
    private void stopVoice(){
    	if (this.player != null)
    		this.player.stop();
    }
    
    /**
     * Plays the clip for the given step from its beginning, even if another clip is playing. Each
     * case runs the same steps and differs only in the entry path. An index outside 0..15 matches
     * no case, so nothing plays, but the previous descriptor has already been closed by then.
     */
    private void playVoice(int stepIndex){
    	
    	if(this.voiceEnabled && this.player != null){
	    	// Closes the previous clip's descriptor before replacing it; on a first call or after
	    	// a failed open the field may be null, and that exception is swallowed here.
	    	try {voiceAsset.close();} catch (Exception e) {}
	    	switch(stepIndex){
		    	case 0:
			        // reset returns the player to the idle state, the only state in which
			        // setDataSource is accepted, whether the player was playing, paused or
			        // stopped.
			        this.player.reset();
			        
			        voiceAsset = resourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1rosestep0voice.aac");
			        voiceDescriptor = voiceAsset.getFileDescriptor();
			        
			        preparePlayer();
		        	// prepare inside preparePlayer is synchronous, so start can follow directly
		        	// and the clip begins at once.
		        	player.start();
		        	break;
		    	case 1:
			        this.player.reset();
			        
			        voiceAsset = resourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1rosestep1voice.aac");
			        voiceDescriptor = voiceAsset.getFileDescriptor();
			        
			        preparePlayer();
		        	player.start();
		        	break;
		    	case 2:
			        this.player.reset();
			        
			        voiceAsset = resourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1rosestep2voice.aac");
			        voiceDescriptor = voiceAsset.getFileDescriptor();
			        
			        preparePlayer();
		        	player.start();
		        	break;
		    	case 3:
			        this.player.reset();
			        
			        voiceAsset = resourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1rosestep3voice.aac");
			        voiceDescriptor = voiceAsset.getFileDescriptor();
			        
			        preparePlayer();
		        	player.start();
		        	break;
		    	case 4:
			        this.player.reset();
			        
			        voiceAsset = resourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1rosestep4voice.aac");
			        voiceDescriptor = voiceAsset.getFileDescriptor();
			        
			        preparePlayer();
		        	player.start();
		        	break;
		    	case 5:
			        this.player.reset();
			        
			        voiceAsset = resourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1rosestep5voice.aac");
			        voiceDescriptor = voiceAsset.getFileDescriptor();
			        
			        preparePlayer();
		        	player.start();
		        	break;
		    	case 6:
			        this.player.reset();
			        
			        voiceAsset = resourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1rosestep6voice.aac");
			        voiceDescriptor = voiceAsset.getFileDescriptor();
			        
			        preparePlayer();
		        	player.start();
		        	break;
		    	case 7:
			        this.player.reset();
			        
			        voiceAsset = resourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1rosestep7voice.aac");
			        voiceDescriptor = voiceAsset.getFileDescriptor();
			        
			        preparePlayer();
		        	player.start();
		        	break;
		    	case 8:
			        this.player.reset();
			        
			        voiceAsset = resourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1rosestep8voice.aac");
			        voiceDescriptor = voiceAsset.getFileDescriptor();
			        
			        preparePlayer();
		        	player.start();
		        	break;
		    	case 9:
			        this.player.reset();
			        
			        voiceAsset = resourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1rosestep9voice.aac");
			        voiceDescriptor = voiceAsset.getFileDescriptor();
			        
			        preparePlayer();
		        	player.start();
		        	break;
		    	case 10:
			        this.player.reset();
			        
			        voiceAsset = resourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1rosestep10voice.aac");
			        voiceDescriptor = voiceAsset.getFileDescriptor();
			        
			        preparePlayer();
		        	player.start();
		        	break;
		    	case 11:
			        this.player.reset();
			        
			        voiceAsset = resourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1rosestep11voice.aac");
			        voiceDescriptor = voiceAsset.getFileDescriptor();
			        
			        preparePlayer();
		        	player.start();
		        	break;
		    	case 12:
			        this.player.reset();
			        
			        voiceAsset = resourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1rosestep12voice.aac");
			        voiceDescriptor = voiceAsset.getFileDescriptor();
			        
			        preparePlayer();
		        	player.start();
		        	break;
		    	case 13:
			        this.player.reset();
			        
			        voiceAsset = resourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1rosestep13voice.aac");
			        voiceDescriptor = voiceAsset.getFileDescriptor();
			        
			        preparePlayer();
		        	player.start();
		        	break;
		    	case 14:
			        this.player.reset();
			        
			        voiceAsset = resourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1rosestep14voice.aac");
			        voiceDescriptor = voiceAsset.getFileDescriptor();
			        
			        preparePlayer();
		        	player.start();
		        	break;
		    	case 15:
			        this.player.reset();
			        
			        voiceAsset = resourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1rosestep15voice.aac");
			        voiceDescriptor = voiceAsset.getFileDescriptor();
			        
			        preparePlayer();
		        	player.start();
		        	break;
	    	}
    	}
    }
    
    /**
     * Loads the clip described by the shared voiceAsset and voiceDescriptor fields, so callers
     * must set both first. The descriptor refers to the whole expansion archive, and the start
     * offset and length narrow playback to the one entry. prepare blocks until playback can start.
     * Any failure is printed and not rethrown.
     */
    private void preparePlayer(){
    	try {
			this.player.setDataSource(voiceDescriptor, voiceAsset.getStartOffset(), voiceAsset.getLength());
	    	this.player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Decodes imageStream exactly once, closes it, and shows the bitmap in stepImage. It runs
     * inside showStep's try, so if decodeStream returns null for undecodable data, the exception
     * setDensity then throws is caught and printed there.
     */
    public void showImage(){
    	Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
    	// Closes the entry stream as soon as decoding is done so no step's stream stays open; a
    	// failure to close is ignored.
    	try {imageStream.close();} catch (Exception e) {}

        // DENSITY_NONE stops BitmapDrawable from rescaling the bitmap for screen density, so it is
        // drawn at its pixel size; matching the screen is left to the size-bucket folder chosen in
        // showStep.
        bitmap.setDensity(Bitmap.DENSITY_NONE);

        BitmapDrawable stepImageDrawable = new BitmapDrawable(getResources(), bitmap);

        stepImage.setImageDrawable(stepImageDrawable);	
    }
    
    // Loads the step picture from the expansion file in the variant for the screen size bucket.
    public void showStep(int stepIndex){
    	// Cases 1 to 14 differ only in the file name, and each opens that step's copy from the
    	// folder for the configuration's screen size. Any other index, 15 included, shows a
    	// drawable packaged with the app, and nothing is read from the expansion file.
    	switch(stepIndex){
	    	case 1:
				try {
					// Any masked size other than small, normal or large, including xlarge and an
					// undefined size, falls to the xlarge folder.
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1rosestep1.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1rosestep1.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1rosestep1.png");
					else
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1rosestep1.png");
					
					// Must run right after the assignment, because showImage reads and closes the
					// shared stream field.
					showImage();
					
				} catch (Exception e) {
					// A failure to open or decode only prints a trace, and stepImage keeps the
					// previous step's picture.
					e.printStackTrace();
				}
				break;
	    	case 2:
				try {
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1rosestep2.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1rosestep2.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1rosestep2.png");
					else
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1rosestep2.png");
					
					showImage();
					
				} catch (Exception e) {
					e.printStackTrace();
				}   	
				break;
	    	case 3:
				try {
					// For example, a device whose screenLayout masks to SCREENLAYOUT_SIZE_NORMAL
					// reads drawable-normal/collection1rosestep3.png at step 3.
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1rosestep3.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1rosestep3.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1rosestep3.png");
					else
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1rosestep3.png");
					
					showImage();
					
				} catch (Exception e) {
					e.printStackTrace();
				}   	
				break;
	    	case 4:
				try {
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1rosestep4.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1rosestep4.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1rosestep4.png");
					else
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1rosestep4.png");
					
					showImage();
					
				} catch (Exception e) {
					e.printStackTrace();
				}   	
				break;
	    	case 5:
				try {
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1rosestep5.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1rosestep5.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1rosestep5.png");
					else
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1rosestep5.png");
					
					showImage();
					
				} catch (Exception e) {
					e.printStackTrace();
				}   	
				break;
	    	case 6:
				try {
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1rosestep6.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1rosestep6.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1rosestep6.png");
					else
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1rosestep6.png");
					
					showImage();
					
				} catch (Exception e) {
					e.printStackTrace();
				}   	
				break;
	    	case 7:
				try {
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1rosestep7.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1rosestep7.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1rosestep7.png");
					else
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1rosestep7.png");
					
					showImage();
					
				} catch (Exception e) {
					e.printStackTrace();
				}   	
				break;
	    	case 8:
				try {
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1rosestep8.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1rosestep8.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1rosestep8.png");
					else
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1rosestep8.png");
					
					showImage();
					
				} catch (Exception e) {
					e.printStackTrace();
				}   	
				break;
	    	case 9:
				try {
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1rosestep9.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1rosestep9.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1rosestep9.png");
					else
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1rosestep9.png");
					
					showImage();
					
				} catch (Exception e) {
					e.printStackTrace();
				}   	
				break;
	    	case 10:
				try {
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1rosestep10.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1rosestep10.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1rosestep10.png");
					else
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1rosestep10.png");
					
					showImage();
					
				} catch (Exception e) {
					e.printStackTrace();
				}   	
				break;
	    	case 11:
				try {
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1rosestep11.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1rosestep11.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1rosestep11.png");
					else
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1rosestep11.png");
					
					showImage();
					
				} catch (Exception e) {
					e.printStackTrace();
				}   	
				break;
	    	case 12:
				try {
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1rosestep12.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1rosestep12.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1rosestep12.png");
					else
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1rosestep12.png");
					
					showImage();
					
				} catch (Exception e) {
					e.printStackTrace();
				}   	
				break;
	    	case 13:
				try {
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1rosestep13.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1rosestep13.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1rosestep13.png");
					else
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1rosestep13.png");
					
					showImage();
					
				} catch (Exception e) {
					e.printStackTrace();
				}   	
				break;
	    	case 14:
				try {
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1rosestep14.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1rosestep14.png");
					else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1rosestep14.png");
					else
						imageStream = resourceLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1rosestep14.png");
					
					showImage();
					
				} catch (Exception e) {
					e.printStackTrace();
				}   	
				break;
	    	default:
	    		// Any index outside 1..14 lands here, and no expansion stream is opened or closed.
	    		stepImage.setImageResource(R.drawable.collection1rosestep15);
	    		break;
    	}
    }
	
	/**
	 * Silences the clip before AboutMe opens over this activity. The class defines no onResume or
	 * onStart, so on return the voice stays off until a click replays it.
	 */
	public void onAboutMeClick(View v){
    	stopVoice();
    	Intent intent = new Intent(this, AboutMe.class);
		startActivity(intent);
    }
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays; the version
        // check applies it only from API 11, matching the TargetApi annotation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
       
    	setContentView(R.layout.activity_collection1rose);
    	
    	// Neither value is restored from savedInstanceState, so a recreated instance begins again
    	// at step 0 with voice on.
    	this.voiceEnabled = true;
    	this.stepIndex = 0;
    	
    	// These three views receive the current step as their image level in onNextClick and
    	// onBackClick.
    	this.topButton = (ImageButton)this.findViewById(R.id.imageButton3);
    	this.topImage = (ImageView)this.findViewById(R.id.imageView1);
    	this.bottomButton = (ImageButton)this.findViewById(R.id.imageButton6);
    	
    	this.stepImage = (ImageView)this.findViewById(R.id.imageView2);
    	
    	// Routes the hardware volume keys to STREAM_MUSIC, the same stream the player is set to
    	// below.
    	this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	
    	
		// Builds the main expansion file name for version 32; the zip below is opened by version
		// numbers, not by this name.
		expansionFilePath = Helpers.getExpansionAPKFileName(this, true, 32);
		
        try {
			// This opens main expansion version 32 with patch version 1. When it returns null, the
			// player is never created, and stopVoice and playVoice then do nothing.
			resourceLoader = APKExpansionSupport.getAPKExpansionZipFile(this, 32, 1);
			
			if(resourceLoader != null){
		        // Step 0's clip is loaded here directly rather than through playVoice, because the
		        // player is created in this same block.
		        voiceAsset = resourceLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1rosestep0voice.aac");
		        voiceDescriptor = voiceAsset.getFileDescriptor();
		        
		        this.player = new MediaPlayer();
				
				this.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				
				// Same source selection as preparePlayer: the archive descriptor narrowed to the
				// entry by its start offset and length.
				this.player.setDataSource(voiceDescriptor, voiceAsset.getStartOffset(), voiceAsset.getLength());
		    	
				// prepare is synchronous, so start can follow at once and step 0 is heard as soon
				// as the screen opens.
				this.player.prepare();
		    	this.player.start();
			}
		} 
        catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// Closes the last clip's descriptor; if none was ever opened, the null access is caught
		// and ignored.
		try {
			voiceAsset.close();
		} catch (Exception ex) {
		}
		
	    // release frees the native player, and nulling the field turns later stopVoice and
	    // playVoice calls into no-ops.
	    if (this.player != null)
	    	this.player.release();
	    this.player = null;
		this.finish();
	}
	
	/**
	 * Opens a store web address with ACTION_VIEW. This handler does not call stopVoice; the voice
	 * stops in onStop once this activity is hidden.
	 */
	public void onMoreAppsClick(View v){
    	Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000");
    	startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
	
	/**
	 * Advances one step, and past the last step holds the index and finishes. For example, at step
	 * 15 the increment gives 16, which is set back to 15; the voice stops and finish is called,
	 * yet the levels and showStep(15) below still run before the screen closes.
	 */
	public void onNextClick(View v){
    	this.stepIndex++;
    	
    	if(this.stepIndex > 15){
    		this.stepIndex = 15;
    		stopVoice();
    		this.finish();
    	}
    	else{
        	playVoice(this.stepIndex);
    	}
    	
		// The same level goes to all three views so their drawables change together with the step.
		this.topButton.setImageLevel(this.stepIndex);
		this.topImage.setImageLevel(this.stepIndex);
		this.bottomButton.setImageLevel(this.stepIndex);
    	
		// Runs in both branches, after the level update.
		showStep(this.stepIndex);
    }
	
	/**
	 * Restarts the current step's clip from its beginning; because playVoice resets the player,
	 * this also works after stopVoice or onStop.
	 */
	public void onRepeatClick(View v){
		if(this.voiceEnabled){
			playVoice(this.stepIndex);
		}
    }
	
	/**
	 * Mirrors onNextClick. Going below step 0 holds the index at 0, stops the voice and finishes,
	 * and the views are still updated for step 0.
	 */
	public void onBackClick(View v){
    	this.stepIndex--;
    	if(this.stepIndex < 0){
    		
    		this.stepIndex = 0;
    		
        	stopVoice();
    		this.finish();
    	}
    	else{
        	playVoice(this.stepIndex);
    	}
    	
    	
		this.topButton.setImageLevel(this.stepIndex);
		this.topImage.setImageLevel(this.stepIndex);
		this.bottomButton.setImageLevel(this.stepIndex);
		
    	showStep(this.stepIndex);
	}
	
	/**
	 * Returns to whatever activity is below this one on the stack, after silencing the clip.
	 */
	public void onBackToCharPicker1Click(View v){
    	stopVoice();
		this.finish();
	}
	
	public void onSmallHeaderClick(View v){
		stopVoice();
    	
    	Intent intent = new Intent(getApplicationContext(), DorlaLia.class);
    	// CLEAR_TOP removes every activity above an existing DorlaLia in the task, this one
    	// included, instead of stacking a new copy.
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
    }
	
	/**
	 * Help opens over this activity, which stays on the stack at its current step with the voice
	 * stopped.
	 */
	public void onSmallHelpClick(View v){
		stopVoice();
    	
		Intent intent = new Intent(this, Help.class);
		startActivity(intent);
    }
	
	/**
	 * Turning the voice off stops the clip. Turning it on restarts the current step's clip from
	 * the beginning rather than resuming where it stopped.
	 */
	public void onVoiceToggleClick(View v){
		if(this.voiceEnabled){			
			this.voiceEnabled = false;
			stopVoice();
		}
		else{
			this.voiceEnabled = true;
			playVoice(this.stepIndex);
		}
    }
	
	/**
	 * Silences playback whenever the activity is no longer visible. The player is kept rather than
	 * released, so playVoice can reuse it when the user returns.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		stopVoice();
	}
	
	/**
	 * Called when the user leaves by choice, for example with the Home key, before onStop;
	 * stopping here ends the audio slightly earlier.
	 */
	@Override
	public void onUserLeaveHint() 
	{
		super.onUserLeaveHint();
		stopVoice();
	}
}
