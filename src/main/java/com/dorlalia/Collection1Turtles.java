/*
 * Runs a page sequence of seventeen steps, numbered 0 to 16. Each step pairs a narrated voice clip
 * with a picture, and most of these are read from an APK expansion zip. onCreate opens the zip,
 * builds the MediaPlayer and starts clip 0. From then on the step field is the shared cursor: the
 * Back and Next handlers move it by one, then hand it to playVoice for the audio and to showStep
 * for the picture. Each handler that opens another screen or closes this one, except the store
 * link, stops the narration first, and so do onStop and onUserLeaveHint.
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
 * The public methods that take a View are the click handlers for the page's buttons; the rest are
 * lifecycle overrides and helpers that share the fields below.
 */
public class Collection1Turtles extends Activity
{
	/**
	 * These three toolbar views get the step as their drawable level after every Back or Next
	 * press, so onCreate must find them before any click arrives.
	 */
	ImageButton toolbarButton3;
	ImageView toolbarImage;
	ImageButton toolbarButton6;
	/**
	 * Main picture area. showStep fills it from the expansion zip for steps 1 to 15 and from a
	 * packaged drawable for any other step.
	 */
	ImageView pageImage;
	/**
	 * Created in onCreate only when the expansion zip opens; released and set to null in
	 * onDestroy. stopVoice and playVoice check it for null before use.
	 */
	MediaPlayer mediaPlayer;
    String expansionFileName;
    /**
     * Descriptor of the clip now loaded. It is kept so that the next playVoice call, and
     * onDestroy, can close it before it is replaced or dropped.
     */
    AssetFileDescriptor voiceFd;
    /**
     * Reader over the expansion zip. It is set once in onCreate and then used by playVoice and
     * showStep for every entry path.
     */
    ZipResourceFile expansionReader;
    /**
     * Handoff from showStep to showImage: showStep opens the entry for the chosen screen size, and
     * showImage decodes and closes it, so it must be set right before each showImage call.
     */
    InputStream imageStream;
    /**
     * Underlying file of voiceFd. The clip is the byte range given by voiceFd's start offset and
     * length within this file, which is why setDataSource receives all three.
     */
    FileDescriptor voiceDescriptor;
	/**
	 * Starts true in onCreate. While it is false, playVoice does nothing, and Repeat does nothing
	 * either.
	 */
	private boolean voiceOn;
	/**
	 * Current page, held between 0 and 16 by the Back and Next handlers; it selects both the clip
	 * and the picture.
	 */
	private int step;

	/**
	 * Halts playback if a player exists. A stopped player can only play again after a fresh
	 * prepare, which playVoice provides through reset, setDataSource and prepare.
	 */
	private void stopVoice()
    {
		if (mediaPlayer != null)
			mediaPlayer.stop();
    }
	
	/**
	 * Loads and plays the narration for the given step, replacing whatever clip was loaded. For
	 * step 7 it closes the old descriptor, resets the player, opens the step-7 entry, lets
	 * prepareVoice bind and prepare it, then starts it. A value outside 0 to 16 takes the default
	 * branch: the old descriptor is closed, but the player keeps its previous clip.
	 */
	private void playVoice(int step)
    {
		// While voice is off or no player exists, nothing happens, not even the close of the old
		// descriptor.
		if (voiceOn && mediaPlayer != null)
    	{    		
	    	// Close failures are swallowed, including a null descriptor, so a new clip can still
	    	// load.
	    	try {voiceFd.close();} catch (Exception e) {}
	    	// The cases differ only in the entry name. They are listed from 16 down to 0, and that
	    	// order has no effect on which branch runs.
	    	switch (step)
	    	{
	    	case 16:
	    		// reset returns the player to the idle state, the only state in which
	    		// setDataSource is accepted, whether the player was playing, stopped or prepared.
	    		mediaPlayer.reset();
	        	// getAssetFileDescriptor describes the entry as an offset and length inside the
	        	// zip file, not as a separate file.
	        	voiceFd = expansionReader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1turtlesstep16voice.aac");
                voiceDescriptor = voiceFd.getFileDescriptor();
	        	// prepareVoice reads both voiceFd and voiceDescriptor, so both must be assigned
	        	// before this call.
	        	prepareVoice();
		    	// start returns at once while the clip plays on, so the handler that called
		    	// playVoice finishes while the voice continues.
		    	mediaPlayer.start();	    
		    	break;
	    	case 15:
	    		mediaPlayer.reset();
	        	voiceFd = expansionReader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1turtlesstep15voice.aac");
                voiceDescriptor = voiceFd.getFileDescriptor();
	        	prepareVoice();
		    	mediaPlayer.start();	    
		    	break;
	    	case 14:
	    		mediaPlayer.reset();
	        	voiceFd = expansionReader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1turtlesstep14voice.aac");
                voiceDescriptor = voiceFd.getFileDescriptor();
	        	prepareVoice();
		    	mediaPlayer.start();	    
		    	break;
	    	case 13:
	    		mediaPlayer.reset();
	        	voiceFd = expansionReader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1turtlesstep13voice.aac");
                voiceDescriptor = voiceFd.getFileDescriptor();
	        	prepareVoice();
		    	mediaPlayer.start();	    
		    	break;
	    	case 12:
	    		mediaPlayer.reset();
	        	voiceFd = expansionReader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1turtlesstep12voice.aac");
                voiceDescriptor = voiceFd.getFileDescriptor();
	        	prepareVoice();
		    	mediaPlayer.start();	    
		    	break;
	    	case 11:
	    		mediaPlayer.reset();
	        	voiceFd = expansionReader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1turtlesstep11voice.aac");
                voiceDescriptor = voiceFd.getFileDescriptor();
	        	prepareVoice();
		    	mediaPlayer.start();	    
		    	break;
	    	case 10:
	    		mediaPlayer.reset();
	        	voiceFd = expansionReader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1turtlesstep10voice.aac");
                voiceDescriptor = voiceFd.getFileDescriptor();
	        	prepareVoice();
		    	mediaPlayer.start();	    
		    	break;
	    	case 9:
	    		mediaPlayer.reset();
	        	voiceFd = expansionReader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1turtlesstep9voice.aac");
                voiceDescriptor = voiceFd.getFileDescriptor();
	        	prepareVoice();
		    	mediaPlayer.start();	    
		    	break;
	    	case 8:
	    		mediaPlayer.reset();
	        	voiceFd = expansionReader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1turtlesstep8voice.aac");
                voiceDescriptor = voiceFd.getFileDescriptor();
	        	prepareVoice();
		    	mediaPlayer.start();	    
		    	break;
	    	case 7:
	    		mediaPlayer.reset();
	        	voiceFd = expansionReader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1turtlesstep7voice.aac");
                voiceDescriptor = voiceFd.getFileDescriptor();
	        	prepareVoice();
		    	mediaPlayer.start();    
		    	break;
	    	case 6:
	    		mediaPlayer.reset();
	        	voiceFd = expansionReader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1turtlesstep6voice.aac");
                voiceDescriptor = voiceFd.getFileDescriptor();
	        	prepareVoice();
		    	mediaPlayer.start();	    
		    	break;
	    	case 5:
				mediaPlayer.reset();
	        	voiceFd = expansionReader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1turtlesstep5voice.aac");
                voiceDescriptor = voiceFd.getFileDescriptor();
	        	prepareVoice();
		    	mediaPlayer.start();	    
		    	break;
	    	case 4:
		    	mediaPlayer.reset();
	        	voiceFd = expansionReader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1turtlesstep4voice.aac");
                voiceDescriptor = voiceFd.getFileDescriptor();
	        	prepareVoice();
		    	mediaPlayer.start();	    
		    	break;
	    	case 3:
	    		mediaPlayer.reset();
	        	voiceFd = expansionReader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1turtlesstep3voice.aac");
                voiceDescriptor = voiceFd.getFileDescriptor();
	        	prepareVoice();
		    	mediaPlayer.start();	    
		    	break;
	    	case 2:
	    		mediaPlayer.reset();
	        	voiceFd = expansionReader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1turtlesstep2voice.aac");
                voiceDescriptor = voiceFd.getFileDescriptor();
	        	prepareVoice();
		    	mediaPlayer.start();	    
		    	break;
	    	case 1:
	    		mediaPlayer.reset();
	        	voiceFd = expansionReader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1turtlesstep1voice.aac");
                voiceDescriptor = voiceFd.getFileDescriptor();
	        	prepareVoice();
		    	mediaPlayer.start();	    
		    	break;
	    	case 0:
	    		mediaPlayer.reset();
	        	voiceFd = expansionReader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1turtlesstep0voice.aac");
                voiceDescriptor = voiceFd.getFileDescriptor();
	        	prepareVoice();
		    	mediaPlayer.start();
		    	break;
	    	// Any other step leaves the player as it was, still holding its earlier clip.
	    	default:
	    		break;
	    	}         	
    	}        	
    }
	
	/**
	 * Binds the player to the byte range of the current clip and prepares it. Callers must first
	 * reset the player and set both voiceFd and voiceDescriptor. Errors are printed and swallowed,
	 * and every caller then goes on to call start.
	 */
	private void prepareVoice()
	{
		try
		{
			mediaPlayer.setDataSource(voiceDescriptor, voiceFd.getStartOffset(), voiceFd.getLength());
            // Synchronous prepare blocks until the player is ready, so the start call that follows
            // in playVoice finds it prepared when this succeeds.
            mediaPlayer.prepare();
		}
		catch (Exception e)
		{
			// A failure here is only printed, so the page stays usable without audio.
			e.printStackTrace();
		}
	}
	
    /**
     * Decodes the PNG behind imageStream, closes the stream, and shows the bitmap in pageImage.
     * showStep must have just set imageStream; each stream is read once and closed here.
     */
    public void showImage()
    {
        Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
        // The bitmap already holds every pixel once decoding returns, so the stream can be closed
        // at once; close errors are ignored.
        try {imageStream.close();} catch (Exception e) {}
        // With DENSITY_NONE the drawable is drawn at the bitmap's own pixel size, with no scaling
        // for screen density; showStep handles sizing by picking a folder per screen-size class.
        bitmap.setDensity(Bitmap.DENSITY_NONE);
        BitmapDrawable drawable = new BitmapDrawable(this.getResources(), bitmap);
        // Replaces the previous picture; nothing else holds the old drawable here.
        pageImage.setImageDrawable(drawable);
    }
	
	/**
	 * Shows the picture for a step. Steps 1 to 15 read a PNG from the expansion zip, from the
	 * folder matching the device's screen-size class, and pass it to showImage. Any other value,
	 * including 0 and 16, takes the default branch. A failed read is printed, and the previous
	 * picture stays in place.
	 */
	public void showStep(int step)
    {
    	switch (step)
    	{
    		case 15:
    			try
    			{
    		    	// screenLayout packs several fields, and masking with SCREENLAYOUT_SIZE_MASK
    		    	// leaves only the size class. A normal phone yields SCREENLAYOUT_SIZE_NORMAL
    		    	// and gets drawable-normal. Xlarge, and an undefined size, fail every test and
    		    	// fall to the drawable-xlarge folder.
    		    	if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    		    		imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-small/collection1turtlesstep15.png");
    		    	}
    		    	else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
    		    		imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1turtlesstep15.png");		    		
    		    	}
    		    	else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
    		    		imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-large/collection1turtlesstep15.png");
    		    	}
    		    	else {
    		    		imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1turtlesstep15.png");	
    		    	}
    				// Kept inside the try, so a failed decode or close is caught along with a
    				// failed zip read.
    				showImage();
    			}
    			catch (Exception e)
    			{
    				e.printStackTrace();
    			}
    			break;
    		case 14:	    	
    			try
    			{
		    		// If expansionReader is null, getInputStream throws inside this try, and the
		    		// catch below leaves the old picture showing.
		    		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
		    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-small/collection1turtlesstep14.png");
		    		}
		    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
		    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1turtlesstep14.png");		    		
		    		}
		    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
		    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-large/collection1turtlesstep14.png");
		    		}
		    		else {
		    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1turtlesstep14.png");	
		    		}
    				showImage();
    			}
    			catch (Exception e)
    			{
    				e.printStackTrace();
    			}
    			break;
    		case 13:	    	
    			try
    			{
	    			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    		    	    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-small/collection1turtlesstep13.png");
    		    	}
    		    	else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
    		    	    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1turtlesstep13.png");		    		
    		    	}
    		    	else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
    		    	    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-large/collection1turtlesstep13.png");
    		    	}
    		    	else {
    		    	    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1turtlesstep13.png");	
    		    	}
    				showImage();
    			}
    			catch (Exception e)
    			{
    				e.printStackTrace();
    			}
    			break;
    		case 12:	    	
    			try
    			{
    	    		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-small/collection1turtlesstep12.png");
    	    		}
    	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1turtlesstep12.png");		    		
    	    		}
    	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-large/collection1turtlesstep12.png");
    	    		}
    	    		else {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1turtlesstep12.png");	
    	    		}
    				// Each case opens exactly one stream before this call, so showImage never sees
    				// a stream left over from another step.
    				showImage();
    				
    			}
    			catch (Exception e)
    			{
    				e.printStackTrace();
    			}
    			break;
    		case 11:
    			try
    			{
	    			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    		    	    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-small/collection1turtlesstep11.png");
    		    	}
    		    	else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
    		    	    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1turtlesstep11.png");		    		
    		    	}
    		    	else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
    		    	    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-large/collection1turtlesstep11.png");
    		    	}
    		    	else {
    		    	    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1turtlesstep11.png");	
    		    	}
    				showImage();
    			}
    			catch (Exception e)
    			{
    				e.printStackTrace();
    			}
    			break;
    		case 10:	    	
    			try
    			{
    	    		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-small/collection1turtlesstep10.png");
    	    		}
    	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1turtlesstep10.png");		    		
    	    		}
    	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-large/collection1turtlesstep10.png");
    	    		}
    	    		else {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1turtlesstep10.png");	
    	    		}
    				showImage();
    			}
    			catch (Exception e)
    			{
    				e.printStackTrace();
    			}
    			break;
    		case 9:	    	
    			try
    			{
    	    		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-small/collection1turtlesstep9.png");
    	    		}
    	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1turtlesstep9.png");		    		
    	    		}
    	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-large/collection1turtlesstep9.png");
    	    		}
    	    		else {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1turtlesstep9.png");	
    	    		}
    				showImage();
    			}
    			catch (Exception e)
    			{
    				e.printStackTrace();
    			}
    			break;
    		case 8:	    	
    			try
    			{
    	    		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-small/collection1turtlesstep8.png");
    	    		}
    	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1turtlesstep8.png");		    		
    	    		}
    	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-large/collection1turtlesstep8.png");
    	    		}
    	    		else {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1turtlesstep8.png");	
    	    		}
    				showImage();
    			}
    			catch (Exception e)
    			{
    				e.printStackTrace();
    			}
    			break;
    		case 7:	    	
    			try
    			{
    	    		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-small/collection1turtlesstep7.png");
    	    		}
    	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1turtlesstep7.png");		    		
    	    		}
    	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-large/collection1turtlesstep7.png");
    	    		}
    	    		else {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1turtlesstep7.png");	
    	    		}
    				showImage();
    			}
    			catch (Exception e)
    			{
    				e.printStackTrace();
    			}
    			break;
    		case 6:	    	
    			try
    			{
    	    		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-small/collection1turtlesstep6.png");
    	    		}
    	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1turtlesstep6.png");		    		
    	    		}
    	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-large/collection1turtlesstep6.png");
    	    		}
    	    		else {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1turtlesstep6.png");	
    	    		}
    				showImage();
    			}
    			catch (Exception e)
    			{
    				e.printStackTrace();
    			}
    			break;
    		case 5:	    	
    			try
    			{
    	    		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-small/collection1turtlesstep5.png");
    	    		}
    	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1turtlesstep5.png");		    		
    	    		}
    	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-large/collection1turtlesstep5.png");
    	    		}
    	    		else {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1turtlesstep5.png");	
    	    		}
    				showImage();
    			}
    			catch (Exception e)
    			{
    				e.printStackTrace();
    			}
    			break;
    		case 4:	    	
    			try
    			{
    	    		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-small/collection1turtlesstep4.png");
    	    		}
    	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1turtlesstep4.png");		    		
    	    		}
    	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-large/collection1turtlesstep4.png");
    	    		}
    	    		else {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1turtlesstep4.png");	
    	    		}
    				showImage();
    			}
    			catch (Exception e)
    			{
    				e.printStackTrace();
    			}
    			break;
    		case 3:	    	
    			try
    			{
    	    		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-small/collection1turtlesstep3.png");
    	    		}
    	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1turtlesstep3.png");		    		
    	    		}
    	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-large/collection1turtlesstep3.png");
    	    		}
    	    		else {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1turtlesstep3.png");	
    	    		}    	    		
    				showImage();
    			}
    			catch (Exception e)
    			{
    				e.printStackTrace();
    			}
    			break;
    		case 2:	    	
    			try
    			{
    	    		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-small/collection1turtlesstep2.png");
    	    		}
    	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1turtlesstep2.png");		    		
    	    		}
    	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-large/collection1turtlesstep2.png");
    	    		}
    	    		else {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1turtlesstep2.png");	
    	    		}
    				showImage();
    			}
    			catch (Exception e)
    			{
    				e.printStackTrace();
    			}
    			break;
    		case 1:	    	
    			try
    			{
    	    		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-small/collection1turtlesstep1.png");
    	    		}
    	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1turtlesstep1.png");		    		
    	    		}
    	    		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-large/collection1turtlesstep1.png");
    	    		}
    	    		else {
    	    		    imageStream = expansionReader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1turtlesstep1.png");	
    	    		} 	    		
    				showImage();
    			}
    			catch (Exception e)
    			{
    				e.printStackTrace();
    			}
    			break;
    		default:
    			// Reads from the app's own resources instead of the zip, so this branch works even
    			// when expansionReader is null.
    			pageImage.setImageResource(R.drawable.collection1turtlesstep16);
    			break;
    	}
    }
	
	/**
	 * Stops the narration before opening AboutMe on top of this page. On return, the same step
	 * shows silently until Repeat, the voice toggle or a step change replays a clip.
	 */
	public void onAboutMeClick(View view) 
	{
		stopVoice();
		Intent intent = new Intent(this, AboutMe.class);
		startActivity(intent);
	}
	
	/**
	 * Moves one step back. From step 5 it plays clip 4 and shows picture 4. From step 0 the step
	 * would be -1, so it is clamped to 0, the voice stops and the activity finishes; the lines
	 * after the if still run, so showStep(0) is called on the way out.
	 */
	public void onBackClick(View view) 
	{		
		step--;
		if (step < 0)
		{
			step = 0;
			stopVoice();
			finish();
		}
		else
			playVoice(step);
		// The three toolbar views take the step as their drawable level, so on step 4 each is set
		// to level 4.
		toolbarButton3.setImageLevel(step);
		toolbarImage.setImageLevel(step);
		toolbarButton6.setImageLevel(step);
		showStep(step);
	}

	/**
	 * Closes this page after stopping the narration, returning to whichever screen lies below it.
	 */
	public void onBackToCharPicker1Click(View view)
	{
		stopVoice();
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// From Honeycomb on, FLAG_SECURE keeps the window's content out of screenshots and off
		// non-secure displays.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		// setContentView must come before the findViewById calls below, which would otherwise
		// return null.
		setContentView(R.layout.activity_collection1turtles);

		// State starts fresh at step 0 with voice on; nothing is restored from savedInstanceState.
		voiceOn = true;
		step = 0;
		toolbarButton3 = (ImageButton) findViewById(R.id.imageButton3);
		toolbarImage = (ImageView) findViewById(R.id.imageView1);
		toolbarButton6 = (ImageButton) findViewById(R.id.imageButton6);
		pageImage = (ImageView) findViewById(R.id.imageView2);
		// The hardware volume keys then adjust the music stream, the same stream the player is set
		// to below.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    expansionFileName = Helpers.getExpansionAPKFileName(this, true, 32);
        try 
        {
            // Opens the expansion zip for main version 32 and patch version 1. A null result
            // leaves mediaPlayer null, so the voice calls do nothing, and showStep's zip reads
            // fail into their catch blocks.
            expansionReader = APKExpansionSupport.getAPKExpansionZipFile(this, 32, 1);
            if (expansionReader != null)
            {        	
    	    	// Step 0's clip is loaded here directly rather than through playVoice, using the
    	    	// same descriptor, setDataSource and prepare sequence.
    	    	voiceFd = expansionReader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1turtlesstep0voice.aac");
                voiceDescriptor = voiceFd.getFileDescriptor();
    	        // A new player is already idle, so setDataSource can be called without a reset
    	        // first.
    	        mediaPlayer = new MediaPlayer();
    	        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(voiceDescriptor, voiceFd.getStartOffset(), voiceFd.getLength());
            	mediaPlayer.prepare();
            	mediaPlayer.start(); 
            }            
        } 
        catch (IOException e) 
        {
            // A failure to open the zip or the first clip is only printed; the layout is still
            // shown.
            e.printStackTrace();
        }	    
	}
	
	@Override
	public void onDestroy()
	{
	    // Frees the audio resources: the clip descriptor is closed, with errors ignored, then the
	    // player is released.
	    super.onDestroy();
	    try
	    {
	    	voiceFd.close(); 
    	}
	    catch (Exception e)
	    {	    	
	    }
	    if (mediaPlayer != null)
	    	mediaPlayer.release();
	    // Setting the field to null makes any later stopVoice or playVoice call see no player,
	    // instead of touching a released one.
	    mediaPlayer = null;
	    finish();
	}
	
	/**
	 * Opens the store's developer page in whichever app handles ACTION_VIEW for that link. The
	 * narration is left running.
	 */
	public void onMoreAppsClick(View view) 
	{
		Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * Moves one step forward. From 15 it moves to 16, plays clip 16 and shows the packaged picture
	 * from showStep's default branch. From 16 the step would be 17, so it is clamped back to 16,
	 * the voice stops and the activity finishes.
	 */
	public void onNextClick(View view) 
	{
		step++;
		if (step > 16)
		{
			step = 16;
			stopVoice();
			finish();
		}
		else
			playVoice(step);
		toolbarButton3.setImageLevel(step);
		toolbarImage.setImageLevel(step);
		toolbarButton6.setImageLevel(step);
		showStep(step);
	}
	
	/**
	 * Replays the current step's clip from its start, because playVoice reloads the entry each
	 * time.
	 */
	public void onRepeatClick(View view) 
	{
		if (voiceOn)
			playVoice(step);
	}

	/**
	 * Returns to DorlaLia with the narration stopped.
	 */
	public void onSmallHeaderClick(View view) 
	{
	    stopVoice();
		Intent intent = new Intent(getApplicationContext(), DorlaLia.class);		
		// With CLEAR_TOP, if DorlaLia is already in the task, every activity above it is
		// finished, this page included, and it comes to the front.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Stops the voice, then opens Help on top of this page, as onAboutMeClick does for AboutMe.
	 */
	public void onSmallHelpClick(View view) 
	{
		stopVoice();
		Intent intent = new Intent(this, Help.class);
		startActivity(intent);
	}
	
	/**
	 * Stops the narration once the activity is no longer visible; the player is kept and reused by
	 * the next playVoice.
	 */
	@Override
	public void onStop()
	{
	    super.onStop();
	    stopVoice();
	}	
	
	/**
	 * Runs when the user chooses to leave, for example with the Home key, so the voice stops
	 * without waiting for onStop.
	 */
	@Override
	public void onUserLeaveHint() 
	{ 
		super.onUserLeaveHint();
		stopVoice();
	} 
	
	/**
	 * Turning voice off stops the clip. Turning it on replays the current step's clip from the
	 * start, not from where it stopped.
	 */
	public void onVoiceToggleClick(View view) 
	{
		if (voiceOn)
		{
			voiceOn = false;
	    	stopVoice();
		}
		else
		{
			voiceOn = true;
	    	playVoice(step);
		}
	}
}
