/*
 * Runs a twelve-step guided sequence, numbered 0 to 11, where each step pairs a spoken clip with a
 * picture. The step number lives in currentStep. Next and Back move it, and each move plays that
 * step's clip, sets the level of three indicator views and shows the step's picture. Clips and
 * most pictures come from the expansion zip opened in onCreate, and clips are played through one
 * MediaPlayer that is reset for every clip. If the zip does not open, the player is never created
 * and every voice call does nothing. Voice stops whenever the screen is left, and the player is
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
import android.graphics.drawable.Drawable;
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

public class Collection2Frog extends Activity {
	
	/**
	 * Created in onCreate only when the expansion zip opens, then reused for every clip through
	 * reset; it is null before that, when the zip is missing, and after onDestroy, which is why
	 * each use checks for null.
	 */
	MediaPlayer voicePlayer;
	/**
	 * Starts true and is flipped only by onVoiceToggleClick; playVoice and onRepeatClick do
	 * nothing while it is false, but steps still advance and pictures still change.
	 */
	private boolean voiceEnabled;
	/**
	 * Kept in 0..11 by the clamps in onNextClick and onBackClick, and used as the clip number, the
	 * indicator level and the picture number.
	 */
	private int currentStep;
	/**
	 * All three indicators get the same value through setImageLevel, so their drawables can show
	 * which step is current.
	 */
	ImageButton stepIndicatorOne;
	ImageView stepIndicatorTwo;
	ImageButton stepIndicatorThree;
	ImageView pictureView;
	String expansionPath;
	ZipResourceFile expansionFiles;
	/**
	 * The clip currently given to the player; it is closed before the next one is opened and again
	 * in onDestroy.
	 */
	AssetFileDescriptor voiceFile;
	/**
	 * The descriptor of the zip file itself; the clip is found inside it by voiceFile's start
	 * offset and length.
	 */
	FileDescriptor voiceDescriptor;
	/**
	 * Set by showStep just before showPicture, which reads it and closes it; it holds no open
	 * stream between calls.
	 */
	InputStream pictureStream;
	
	/**
	 * Only stops the player and does not release it. A stopped player cannot start again until
	 * reset and prepared, which playVoice does for every clip.
	 */
	private void stopVoice()
	{
		if (voicePlayer != null)
			voicePlayer.stop();
	}
	
	/**
	 * Plays the clip for the given step from the beginning, replacing whatever was playing. The
	 * open descriptor is closed first, then the clip is loaded in three steps: reset, open the zip
	 * entry, prepare. Every case follows the same pattern, with the step number in the entry name.
	 */
	private void playVoice(int step)
	{
		if(voiceEnabled && voicePlayer != null)
		{
			// Exceptions are ignored here, including the case where voiceFile is null, so a close
			// failure never blocks the next clip.
			try {voiceFile.close();} catch (Exception e) {}
			switch(step)
			{
				case 0:
					// Reset puts the player back in its idle state, which setDataSource requires
					// after an earlier start or stop.
					voicePlayer.reset();
					// The entry for step N is raw/collection2frogstepNvoice.aac inside the main
					// expansion zip.
					voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2frogstep0voice.aac");
					voiceDescriptor = voiceFile.getFileDescriptor(); 
					prepareVoice();
					voicePlayer.start();
				break;
				case 1:
					voicePlayer.reset();
					voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2frogstep1voice.aac");
					voiceDescriptor = voiceFile.getFileDescriptor(); 
					prepareVoice();
					voicePlayer.start();
				break;
				case 2:
					voicePlayer.reset();
					voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2frogstep2voice.aac");
					voiceDescriptor = voiceFile.getFileDescriptor(); 
					prepareVoice();
					voicePlayer.start();
				break;
				case 3:
					voicePlayer.reset();
					voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2frogstep3voice.aac");
					voiceDescriptor = voiceFile.getFileDescriptor(); 
					prepareVoice();
					voicePlayer.start();
				break;
				case 4:
					voicePlayer.reset();
					voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2frogstep4voice.aac");
					voiceDescriptor = voiceFile.getFileDescriptor(); 
					prepareVoice();
					voicePlayer.start();
				break;
				case 5:
					voicePlayer.reset();
					voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2frogstep5voice.aac");
					voiceDescriptor = voiceFile.getFileDescriptor(); 
					prepareVoice();
					voicePlayer.start();
				break;
				case 6:
					voicePlayer.reset();
					voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2frogstep6voice.aac");
					voiceDescriptor = voiceFile.getFileDescriptor(); 
					prepareVoice();
					voicePlayer.start();
				break;
				case 7:
					voicePlayer.reset();
					voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2frogstep7voice.aac");
					voiceDescriptor = voiceFile.getFileDescriptor(); 
					prepareVoice();
					voicePlayer.start();
				break;
				case 8:
					voicePlayer.reset();
					voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2frogstep8voice.aac");
					voiceDescriptor = voiceFile.getFileDescriptor(); 
					prepareVoice();
					voicePlayer.start();
				break;
				case 9:
					voicePlayer.reset();
					voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2frogstep9voice.aac");
					voiceDescriptor = voiceFile.getFileDescriptor(); 
					prepareVoice();
					voicePlayer.start();
				break;
				case 10:
					voicePlayer.reset();
					voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2frogstep10voice.aac");
					voiceDescriptor = voiceFile.getFileDescriptor(); 
					prepareVoice();
					voicePlayer.start();
				break;
				case 11:
					voicePlayer.reset();
					voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2frogstep11voice.aac");
					voiceDescriptor = voiceFile.getFileDescriptor(); 
					prepareVoice();
					voicePlayer.start();
				break;
			}
		}	
	}
	
	/**
	 * Points the player at the byte range of the clip within the zip file and prepares it
	 * synchronously. Any failure is printed and not passed on to playVoice.
	 */
	private void prepareVoice()
	{
		try {
			voicePlayer.setDataSource(voiceDescriptor, voiceFile.getStartOffset(), voiceFile.getLength());
			voicePlayer.prepare();
		} catch (Exception e) {
		
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns pictureStream into the image on pictureView. The stream is closed right after
	 * decoding, so each stream is read only once.
	 */
	public void showPicture()
	{
		Bitmap bitmap = BitmapFactory.decodeStream(pictureStream);
		try {pictureStream.close();} catch (Exception e) {}
		// With no density set, the drawable is drawn at its pixel size without density scaling.
		// That is why showStep picks the file by screen-size bucket.
		bitmap.setDensity(Bitmap.DENSITY_NONE);
		Drawable d = new BitmapDrawable(getResources(), bitmap);
		pictureView.setImageDrawable(d); 
	}
	
	/**
	 * Steps 1 to 10 load a PNG from the expansion zip, chosen by the screen-size bucket. Any other
	 * value uses the bundled resource. A failure to open or decode is printed and the previous
	 * picture stays.
	 */
	public void showStep(int step)
	{
		switch(step)
		{
			case 1:
				try
				{
					// The screenLayout bits are masked to the size field and compared in order
					// small, normal, large; anything else, xlarge or undefined, falls to the
					// xlarge folder. For example, a device reporting SCREENLAYOUT_SIZE_NORMAL at
					// step 1 reads drawable-normal/collection2frogstep1.png.
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
					{
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection2frogstep1.png");
				    }
				    else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection2frogstep1.png");
				    }
				    else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection2frogstep1.png");
				    }
				    else
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2frogstep1.png");
				    } 
					// This runs only after one of the four branches has set pictureStream for this
					// step.
					showPicture();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			break;
			case 2:
				try 
				{
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
					{
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection2frogstep2.png");
				    }
				    else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection2frogstep2.png");
				    }
				    else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection2frogstep2.png");
				    }
				    else
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2frogstep2.png");
				    } 
					showPicture();	
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			break;
			case 3:
				try 
				{
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
					{
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection2frogstep3.png");
				    }
				    else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection2frogstep3.png");
				    }
				    else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection2frogstep3.png");
				    }
				    else
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2frogstep3.png");
				    } 
					showPicture();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			break;
			case 4:
				try 
				{
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
					{
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection2frogstep4.png");
				    }
				    else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection2frogstep4.png");
				    }
				    else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection2frogstep4.png");
				    }
				    else
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2frogstep4.png");
				    } 
					showPicture();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			break;
			case 5:
				try 
				{
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
					{
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection2frogstep5.png");
				    }
				    else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection2frogstep5.png");
				    }
				    else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection2frogstep5.png");
				    }
				    else
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2frogstep5.png");
				    } 
					showPicture();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			break;
			case 6:
				try 
				{
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
					{
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection2frogstep6.png");
				    }
				    else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection2frogstep6.png");
				    }
				    else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection2frogstep6.png");
				    }
				    else
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2frogstep6.png");
				    } 
					showPicture();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			break;
			case 7:
				try 
				{
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
					{
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection2frogstep7.png");
				    }
				    else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection2frogstep7.png");
				    }
				    else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection2frogstep7.png");
				    }
				    else
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2frogstep7.png");
				    } 
					showPicture();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			break;
			case 8:
				try 
				{
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
					{
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection2frogstep8.png");
				    }
				    else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection2frogstep8.png");
				    }
				    else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection2frogstep8.png");
				    }
				    else
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2frogstep8.png");
				    } 
					showPicture();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			break;
			case 9:
				try 
				{
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
					{
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection2frogstep9.png");
				    }
				    else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection2frogstep9.png");
				    }
				    else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection2frogstep9.png");
				    }
				    else
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2frogstep9.png");
				    } 
					showPicture();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			break;
			case 10:
				try 
				{
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
					{
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection2frogstep10.png");
				    }
				    else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection2frogstep10.png");
				    }
				    else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection2frogstep10.png");
				    }
				    else
				    {
				    	pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2frogstep10.png");
				    } 
					showPicture();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			break;
			// This branch covers step 0, step 11 and any value outside 1..10.
			default:
				// Step 0 and the last step use the picture bundled with the app.
				pictureView.setImageResource(R.drawable.collection2frogstep11);
			break;
		}
	}
	
	/**
	 * Voice is stopped before another activity is opened. This activity stays on the back stack,
	 * so returning shows the same step, silent until the user acts.
	 */
	public void onAboutMeClick(View view) 
	{
		this.stopVoice();
		Intent i = new Intent(this, AboutMe.class);
		startActivity(i);
	}

	/**
	 * Moves one step back. For example, from step 3 it becomes 2, clip 2 plays, the indicators go
	 * to level 2 and picture 2 is shown. From step 0 it becomes -1, is clamped back to 0, voice
	 * stops and the activity finishes, though the indicators and picture are still set for step 0
	 * first.
	 */
	public void onBackClick(View view) 
	{
		currentStep--;
		if(currentStep < 0)
		{
			currentStep = 0;
			this.stopVoice();
			this.finish();
		}
		else
		{
			playVoice(currentStep);
		}
		// This runs in both branches, so the indicators always match currentStep even when the
		// activity is finishing.
		stepIndicatorOne.setImageLevel(currentStep);
		stepIndicatorTwo.setImageLevel(currentStep);
		stepIndicatorThree.setImageLevel(currentStep);
		showStep(currentStep);
	}

	/**
	 * Leaves the sequence at once at any step, stopping the voice first so it does not keep
	 * playing after this activity.
	 */
	public void onBackToCharPicker1Click(View view) 
	{
		this.stopVoice();
		this.finish();
	}

	/**
	 * Sets up the window, the views and the player, and starts the step 0 clip. showStep is not
	 * called here, so the first picture is whatever the layout gives pictureView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// FLAG_SECURE keeps the window out of screenshots and non-secure displays. The flag is
			// set only on API 11 and later.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_collection2frog);
		
		voiceEnabled = true;
	    currentStep = 0;
	    stepIndicatorOne = (ImageButton)findViewById(R.id.imageButton3);
	    stepIndicatorTwo = (ImageView)findViewById(R.id.imageView1);
	    stepIndicatorThree = (ImageButton)findViewById(R.id.imageButton6);
	    pictureView = (ImageView)findViewById(R.id.imageView2);
		// The volume keys adjust the music stream, the same stream the player is set to use.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		expansionPath = Helpers.getExpansionAPKFileName(Collection2Frog.this, true, 32);
	    try 
	    {
			// Voice clips and step pictures are read from the expansion files (main 32, patch 1).
			expansionFiles = APKExpansionSupport.getAPKExpansionZipFile(Collection2Frog.this, 32, 1); 
			if(expansionFiles != null)
			{	
				// Opens the step 0 clip directly instead of through playVoice, because playVoice
				// needs an existing player and this is where the player is created.
				voiceFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2frogstep0voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor(); 
				voicePlayer = new MediaPlayer();
				voicePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				voicePlayer.setDataSource(voiceDescriptor, voiceFile.getStartOffset(), voiceFile.getLength());
				voicePlayer.prepare();
				// Only IOException is caught here. If the zip is found but a step here fails, the
				// player may exist without being prepared, and later playVoice calls reset it.
				voicePlayer.start();
			}
		} 
	    catch (IOException e) 
		{
			e.printStackTrace();
		} 
	}
	
	/**
	 * Closes the last clip descriptor and releases the player. Setting it to null makes any later
	 * stopVoice or playVoice call skip it through their null checks.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		try
		{
			voiceFile.close();
		}
		catch(Exception e)
		{
			
		}
		if (voicePlayer != null)
			voicePlayer.release();
		voicePlayer = null;
		this.finish();
	}

	/**
	 * Opens the store page through ACTION_VIEW. Voice is not stopped here; onStop stops it once
	 * this activity is hidden.
	 */
	public void onMoreAppsClick(View view) 
	{
		final Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * Moves one step forward. For example, from step 10 it becomes 11, clip 11 plays and showStep
	 * uses the bundled picture. From step 11 it becomes 12, is clamped to 11, voice stops and the
	 * activity finishes.
	 */
	public void onNextClick(View view) 
	{
		currentStep++;
		if(currentStep > 11)
		{
			currentStep = 11;
			this.stopVoice();
			this.finish();
		}
		else
		{
			playVoice(currentStep);
		}
		stepIndicatorOne.setImageLevel(currentStep);
		stepIndicatorTwo.setImageLevel(currentStep);
		stepIndicatorThree.setImageLevel(currentStep);
		showStep(currentStep);
	}

	/**
	 * Replays the current step's clip from the start, because playVoice resets and reloads it even
	 * if it is already playing.
	 */
	public void onRepeatClick(View view) 
	{
		if(voiceEnabled)
		{
			playVoice(currentStep);
		}
	}

	/**
	 * Returns to the DorlaLia screen with voice stopped first.
	 */
	public void onSmallHeaderClick(View view) 
	{
		this.stopVoice();
		Intent intent = new Intent(getApplicationContext(), DorlaLia.class);
		// If DorlaLia is already in the task, CLEAR_TOP finishes every activity above it, this
		// one included, and brings it to the front.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void onSmallHelpClick(View view) 
	{
		this.stopVoice();
		Intent i = new Intent(this, Help.class);
		startActivity(i);
	}
	
	/**
	 * Stops the voice whenever the activity is hidden but keeps the player. Playback starts again
	 * only through Repeat, Next, Back or the voice toggle.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		this.stopVoice();
	}
	
	/**
	 * Runs when the user leaves on their own, for example with Home, so the voice stops before
	 * onStop is reached.
	 */
	@Override
	public void onUserLeaveHint()
	{
		super.onUserLeaveHint();
		this.stopVoice();
	}

	/**
	 * Turning voice off stops the current clip. Turning it on plays the current step's clip from
	 * its start rather than resuming where it stopped.
	 */
	public void onVoiceToggleClick(View view) 
	{
		if(voiceEnabled)
		{
			voiceEnabled = false;
			this.stopVoice();
		}
		else
		{
			voiceEnabled = true;
			playVoice(currentStep);
		}
	}
}
