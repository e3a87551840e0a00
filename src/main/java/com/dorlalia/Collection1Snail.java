/*
 * Walks the user through a fixed series of 15 steps, numbered 0 to 14, showing a picture and
 * playing a voice clip for each one. Pictures for steps 1 to 13 and every voice clip are read out
 * of an APK expansion zip opened in onCreate, with the picture folder chosen by the screen size
 * class. The Next and Back handlers move stepIndex, push it to three level views, then call
 * playVoice and showStep, which share expansionFile, the single MediaPlayer and the voiceAsset
 * descriptor. Voice is stopped when the user leaves or covers the screen, and the player is
 * released in onDestroy.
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
 * onCreate always resets stepIndex to 0, so a recreated instance starts again at step 0.
 */
public class Collection1Snail extends Activity {

	
	/**
	 * The three views that mirror the current step through their drawable level; they are updated
	 * together after every Next or Back.
	 */
	ImageButton leftLevelButton;
	ImageView centerLevelView;
	ImageButton rightLevelButton;
	/**
	 * Target of both showStep and showImage.
	 */
	ImageView stepImageView;
	
	/**
	 * Single player reused for every clip; it stays null when the expansion file could not be
	 * opened, and is null again after onDestroy, which makes playVoice and stopVoice do nothing.
	 */
	MediaPlayer mediaPlayer;			
	String expansionPath;
	/**
	 * Descriptor of the clip currently loaded; playVoice closes it before opening the next one,
	 * and onDestroy closes the last one.
	 */
	AssetFileDescriptor voiceAsset;
	/**
	 * Zip reader over the expansion files; both audio clips and step images are looked up in it by
	 * their path inside the zip.
	 */
	ZipResourceFile expansionFile;
	/**
	 * Descriptor of the underlying file; it refers to the whole zip rather than to one clip, so it
	 * is only meaningful together with voiceAsset's start offset and length.
	 */
	FileDescriptor voiceDescriptor;
	/**
	 * Handoff between showStep, which opens it, and showImage, which decodes and closes it; it
	 * must be assigned before showImage is called.
	 */
	InputStream imageStream;
	
	/**
	 * When false, playVoice does nothing; only onVoiceToggleClick changes it after onCreate.
	 */
	private boolean voiceEnabled;
	/**
	 * Current step, kept in the range 0 to 14 by onNextClick and onBackClick.
	 */
	private int stepIndex;
	
	/**
	 * Stops without resetting; playVoice calls reset before loading again, which is what lets a
	 * stopped player be reused.
	 */
	private void stopVoice()
	{
			if (mediaPlayer != null)
				mediaPlayer.stop();
	}	

	private void playVoice(int index)
	{
		// Skips everything when voice is off or no player exists, so no descriptor is touched in
		// those cases.
		if(voiceEnabled && mediaPlayer != null)
		{
			// Releases the previous clip's descriptor; the exception is ignored so a null or
			// already closed descriptor does not stop the next clip from loading.
			try {voiceAsset.close();} catch (Exception e) {}
			// Each case differs only by the step number in the zip path; an index outside 0 to 14
			// matches no case and, after the close above, leaves the player as it was.
			switch (index)
			{
				case 0:
					// Reset is needed because setDataSource is only accepted on an idle player,
					// and here the player is usually prepared, started or stopped.
					mediaPlayer.reset();
					
					voiceAsset = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1snailstep0voice.aac");
				    voiceDescriptor = voiceAsset.getFileDescriptor();
					// prepareVoice reads both voiceDescriptor and voiceAsset, so they have to be
					// assigned first.
					prepareVoice();
					mediaPlayer.start();
					
					break;
				case 1:				
					mediaPlayer.reset();
					voiceAsset = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1snailstep1voice.aac");
					voiceDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
					mediaPlayer.start();
										
					break;
				case 2:		
					mediaPlayer.reset();
					voiceAsset = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1snailstep2voice.aac");
					voiceDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
					mediaPlayer.start();
											
					break;
				case 3:
					mediaPlayer.reset();
					voiceAsset = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1snailstep3voice.aac");
					voiceDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
					mediaPlayer.start();
											
					break;
				case 4:
					mediaPlayer.reset();
					voiceAsset = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1snailstep4voice.aac");
					voiceDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
					mediaPlayer.start();
											
					break;
							
				case 5:
					mediaPlayer.reset();
					voiceAsset = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1snailstep5voice.aac");
					voiceDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
					mediaPlayer.start();
											
					break;
				case 6:
					mediaPlayer.reset();
					voiceAsset = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1snailstep6voice.aac");
					voiceDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
					mediaPlayer.start();
											
					break;
				case 7:
					mediaPlayer.reset();
					voiceAsset = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1snailstep7voice.aac");
					voiceDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
					mediaPlayer.start();
											
					break;
				case 8:
					mediaPlayer.reset();
					voiceAsset = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1snailstep8voice.aac");
					voiceDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
					mediaPlayer.start();
											
					break;
				case 9:
					mediaPlayer.reset();
					voiceAsset = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1snailstep9voice.aac");
					voiceDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
					mediaPlayer.start();
											
					break;
				case 10:
					mediaPlayer.reset();
					// For example, Next pressed at step 9 reaches this case and plays the step 10
					// clip from its start.
					voiceAsset = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1snailstep10voice.aac");
					voiceDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
					mediaPlayer.start();
											
					break;
				case 11:
					mediaPlayer.reset();
					voiceAsset = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1snailstep11voice.aac");
					voiceDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
					mediaPlayer.start();
											
					break;
				case 12:
					mediaPlayer.reset();
					voiceAsset = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1snailstep12voice.aac");
					voiceDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
					mediaPlayer.start();
											
					break;
				case 13:
					mediaPlayer.reset();
					voiceAsset = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1snailstep13voice.aac");
					voiceDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
					mediaPlayer.start();
											
					break;
				case 14:
					mediaPlayer.reset();
					voiceAsset = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1snailstep14voice.aac");
					voiceDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
					mediaPlayer.start();
											
					break;
			}
		}
	}
	
	/**
	 * Loads the clip described by voiceAsset and voiceDescriptor into mediaPlayer and prepares it
	 * synchronously; the offset and length pick the clip's bytes out of the zip file.
	 */
	private void prepareVoice( )
	{
		try
		{
			
			mediaPlayer.setDataSource(voiceDescriptor, voiceAsset.getStartOffset(),voiceAsset.getLength());
			mediaPlayer.prepare();
		}
		catch (Exception e)
		{				
			// Failures are only printed; playVoice still calls start right after this returns.
			e.printStackTrace();
		}						
	}	
	
	/**
	 * Decodes imageStream into the step view; a null bitmap from an undecodable stream makes
	 * setDensity throw, and that exception reaches the catch in showStep.
	 */
	public void showImage ()
	{
		Bitmap b = BitmapFactory.decodeStream(imageStream);
		// The stream is closed right after decoding since it is not read again; the next step
		// opens a fresh one.
		try {imageStream.close();} catch (Exception e) {}
		// DENSITY_NONE stops the drawable from scaling the bitmap for screen density, so each
		// image is drawn at its pixel size; the folder chosen in showStep supplies the size per
		// screen class.
		b.setDensity(Bitmap.DENSITY_NONE);
			
		BitmapDrawable d = new BitmapDrawable(getResources(), b);
		stepImageView.setImageDrawable(d);		
	}
	
	/**
	 * Opens the picture for one step and hands it to showImage; only steps 1 to 13 come from the
	 * expansion file.
	 */
	public void showStep (int sIndex)
	{
		// Step images are read from the expansion file in the folder matching the screen size
		switch (sIndex)
		{
		case 1:
			try
			{
				// The mask isolates the size bits of screenLayout; for example a device reporting
				// SCREENLAYOUT_SIZE_NORMAL fails this test, passes the next one, and reads
				// drawable-normal/collection1snailstep1.png.
				if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_SMALL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1snailstep1.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_NORMAL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1snailstep1.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_LARGE) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1snailstep1.png");
				}
				else
				{
					// Any other size value, extra large or undefined, reads from the
					// drawable-xlarge folder.
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1snailstep1.png");
				}
				
				// Must run after imageStream is assigned by one of the branches above.
				showImage();
			}
			catch (Exception e)
			{
				// Any exception, including one from a null expansionFile or a failed decode, is
				// printed and the view keeps its previous image.
				e.printStackTrace();
			}
			break;
	    
		case 2:
			try
			{
				if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_SMALL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1snailstep2.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_NORMAL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1snailstep2.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_LARGE) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1snailstep2.png");
				}
				else
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1snailstep2.png");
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
				if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_SMALL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1snailstep3.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_NORMAL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1snailstep3.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_LARGE) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1snailstep3.png");
				}
				else
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1snailstep3.png");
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
				if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_SMALL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1snailstep4.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_NORMAL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1snailstep4.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_LARGE) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1snailstep4.png");
				}
				else
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1snailstep4.png");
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
				if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_SMALL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1snailstep5.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_NORMAL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1snailstep5.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_LARGE) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1snailstep5.png");
				}
				else
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1snailstep5.png");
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
				if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_SMALL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1snailstep6.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_NORMAL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1snailstep6.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_LARGE) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1snailstep6.png");
				}
				else
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1snailstep6.png");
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
				if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_SMALL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1snailstep7.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_NORMAL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1snailstep7.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_LARGE) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1snailstep7.png");
				}
				else
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1snailstep7.png");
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
				if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_SMALL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1snailstep8.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_NORMAL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1snailstep8.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_LARGE) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1snailstep8.png");
				}
				else
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1snailstep8.png");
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
				if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_SMALL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1snailstep9.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_NORMAL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1snailstep9.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_LARGE) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1snailstep9.png");
				}
				else
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1snailstep9.png");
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
				if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_SMALL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1snailstep10.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_NORMAL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1snailstep10.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_LARGE) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1snailstep10.png");
				}
				else
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1snailstep10.png");
				}
				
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
				if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_SMALL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1snailstep11.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_NORMAL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1snailstep11.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_LARGE) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1snailstep11.png");
				}
				else
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1snailstep11.png");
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
				if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_SMALL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1snailstep12.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_NORMAL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1snailstep12.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_LARGE) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1snailstep12.png");
				}
				else
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1snailstep12.png");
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
				if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_SMALL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1snailstep13.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_NORMAL) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1snailstep13.png");
				}
				else if ((getResources().getConfiguration().screenLayout 
						& Configuration.SCREENLAYOUT_SIZE_MASK) 
						== Configuration.SCREENLAYOUT_SIZE_LARGE) 
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1snailstep13.png");
				}
				else
				{
					imageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1snailstep13.png");
				}
				
				showImage();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
	    
		// Indexes outside 1 to 13, which from the buttons means 0 and 14, use a drawable packaged
		// in the app instead of the expansion file.
		default:
			stepImageView.setImageResource(R.drawable.collection1snailstep14);
			break;			
		}
	}
	
	/**
	 * Silences the clip before opening AboutMe on top; this activity stays in the back stack at
	 * the same step.
	 */
	public void onAboutMeClick(View v)
	{
		stopVoice();
		Intent intent = new Intent(this, AboutMe.class);          
	    startActivity(intent);	    
	}
	
	public void onBackClick(View v)
	{
		// Moves one step back; Back at step 0 gives -1, which is clamped to 0 before the activity
		// finishes.
		stepIndex--;
		if(stepIndex < 0)
		{
			stepIndex = 0;
			stopVoice();
			finish();
		}
		else
		{
			// Plays the clip of the new, lower step.
			playVoice(stepIndex);
		}
		// These updates and showStep still run on the finishing path, with stepIndex at 0.
		leftLevelButton.setImageLevel(stepIndex);
		centerLevelView.setImageLevel(stepIndex);
		rightLevelButton.setImageLevel(stepIndex);
		
		showStep(stepIndex);
		
			
	}	
	
	/**
	 * Leaves without touching stepIndex, stopping the voice first so it does not keep playing
	 * while the screen closes.
	 */
	public void onBackToCharPicker1Click(View v)
	{
		stopVoice();
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag below is applied only from API level 11 up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		{
			// Block screenshots of the window
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE); 
		}
		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		setContentView(R.layout.activity_collection1snail);		
		
		// Voice starts enabled and the walkthrough begins at step 0.
		voiceEnabled = true;
		stepIndex = 0;
		
		leftLevelButton = (ImageButton) findViewById(R.id.imageButton3);
		centerLevelView = (ImageView) findViewById(R.id.imageView1);
		rightLevelButton = (ImageButton) findViewById(R.id.imageButton6);
		
		stepImageView = (ImageView) findViewById(R.id.imageView2);
		
		// Volume keys now adjust the music stream, the same stream the player is set to below.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// File name of the main expansion file for version code 32.
		expansionPath = Helpers.getExpansionAPKFileName(this, true, 32);
		try
		{
			
			// Opens main expansion version 32 and patch version 1 as one zip reader; a null result
			// leaves the player unset, which disables voice for this screen.
			expansionFile = APKExpansionSupport.getAPKExpansionZipFile(this, 32, 1); 
			if (expansionFile != null)
			{
				// Step 0's clip is loaded directly here rather than through playVoice; this is the
				// only place the player is created.
				voiceAsset = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1snailstep0voice.aac");
			    
				voiceDescriptor = voiceAsset.getFileDescriptor();

				mediaPlayer = new MediaPlayer();
				// The stream type has to be set before prepare for it to take effect.
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);				
				
				mediaPlayer.setDataSource(voiceDescriptor, voiceAsset.getStartOffset(), voiceAsset.getLength());
				
				mediaPlayer.prepare();

				// Starts step 0's clip as soon as the screen opens; showStep is not called here,
				// so the step view shows what the layout declares.
				mediaPlayer.start();
			}
			
		}
		catch (IOException e)
		{
			// Only IOException is caught; if it is thrown after the player was created,
			// mediaPlayer keeps that player and stopVoice and playVoice still use it.
			e.printStackTrace();
		}
		
				
	}
	
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		try
		{
			// Closes the last clip's descriptor; a null one throws and the exception is ignored.
			voiceAsset.close();
		}
		catch  (Exception e)
		{
			
		}
		
		// Release frees the player's native resources; nulling it afterwards makes any later
		// stopVoice or playVoice call skip it.
		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = null;
		finish();		
	}
	
	public void onMoreAppsClick(View v)
	{
		// Opens a fixed web link with ACTION_VIEW in whichever app handles it; voice is not
		// stopped here, but onUserLeaveHint or onStop may do so once the other app is in front.
		Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
	
	public void onNextClick(View v)
	{
		// Example: from step 13, Next gives 14, plays the step 14 clip and shows the packaged
		// drawable; from 14 it gives 15, which is clamped back to 14 and the activity finishes.
		stepIndex++;
		if(stepIndex > 14)
		{
			stepIndex = 14;
			stopVoice();
			finish();
		}
		else
		{
			playVoice(stepIndex);
		}
		// As in onBackClick, these updates run even when the activity is finishing.
		leftLevelButton.setImageLevel(stepIndex);
		centerLevelView.setImageLevel(stepIndex);
		rightLevelButton.setImageLevel(stepIndex);
		
		showStep(stepIndex);
	}
	
	public void onRepeatClick(View v)
	{
		// playVoice checks voiceEnabled again itself; when it runs, it resets and reloads the
		// clip, so the current step is heard from its beginning.
		if(voiceEnabled)
		{
			playVoice(stepIndex);
		}
	}
	
	public void onSmallHeaderClick(View v)
	{
		// The voice is stopped first so it does not continue under the DorlaLia screen.
		stopVoice();
		Intent intent = new Intent(getApplicationContext(), DorlaLia.class);
		// If DorlaLia is already in the back stack, the activities above it, this one included,
		// are finished instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	public void onSmallHelpClick(View v)
	{
		// Silences the clip before opening Help on top; this activity keeps its step and resumes
		// silent.
		stopVoice();
        Intent intent = new Intent(this, Help.class);          
        startActivity(intent);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Stopping here silences the clip whenever the activity is no longer visible, whatever the
		// reason.
		stopVoice();
	}
	
	@Override
	public void onUserLeaveHint() {
	    super.onUserLeaveHint();
	    // Runs when the user leaves by choice, for example with the Home key, so the voice stops
	    // before onStop arrives.
	    stopVoice();
	}
	
	/**
	 * Turning voice back on restarts the current step's clip from the start rather than resuming
	 * where stopVoice left it.
	 */
	public void onVoiceToggleClick(View v)
	{		
		if(voiceEnabled)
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
}
