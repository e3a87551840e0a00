/*
 * Runs a fourteen-step drawing walkthrough, numbered 0 to 13, pairing each step with a voice clip
 * and a picture. Both come from the app's main expansion zip, apart from the final picture, which
 * is a bundled resource. onCreate opens the zip, builds one MediaPlayer and plays the step 0 clip.
 * After that, Next and Back move stepIndex and call playStepVoice and loadStepImage for the new
 * step. Lifecycle callbacks stop the shared player, and onDestroy releases it. The fields
 * audioAsset, audioFileDescriptor and imageStream carry state from each loader to the method that
 * consumes it, so the loader has to run first.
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

public class Collection2Pig extends Activity{
	
	//Members
	private boolean voiceEnabled;
	/**
	 * Current step, kept in 0..13 by onNextClick and onBackClick. It is the shared index for the
	 * voice clip, the step picture and the drawable levels.
	 */
	private int stepIndex;
	/**
	 * Single player reused for every clip. It stays null if the expansion zip is not found, and
	 * becomes null again in onDestroy, so every caller checks it first.
	 */
	MediaPlayer mediaPlayer;
	String expansionFilePath;
	ZipResourceFile expansionAssets;
	/**
	 * Open descriptor for the clip now loaded into the player. It is closed before the next clip
	 * replaces it and again in onDestroy.
	 */
	AssetFileDescriptor audioAsset;
	FileDescriptor audioFileDescriptor;
	
	/**
	 * Set by loadStepImage and read and closed by showStepImage, so the two must run in that order
	 * for each step.
	 */
	InputStream imageStream;
	
	ImageButton imageButtonFirst;
	ImageView imageViewFirst;
	ImageButton imageButtonSecond;
	ImageView stepImageView;
	
	/**
	 * stop() leaves the player stopped, not idle. It can play again only because playStepVoice
	 * calls reset() before setting a new source.
	 */
	private void stopVoice() {
		if (mediaPlayer != null)
			mediaPlayer.stop();
	}
	
	/**
	 * Plays the clip for the given step when voice is on and the player exists. Indices outside
	 * 0..13 fall into the default branch and change nothing beyond closing the previous
	 * descriptor.
	 */
	private void playStepVoice(int stepIndex) {
		if (voiceEnabled && mediaPlayer != null) {
			// Closes the previous clip's descriptor before a new one is assigned. The catch
			// swallows failures such as a null descriptor when nothing was opened yet.
			try {audioAsset.close();} catch (Exception e) {}
			switch (stepIndex) {
			case 0:
				// reset() moves the player back to idle, which setDataSource requires. Calling it
				// on a player that is playing or stopped cuts the current clip off immediately.
				mediaPlayer.reset();
				// Every clip path shares the main.32.com.dorlalia prefix and differs only in
				// the step number in the file name.
				audioAsset = expansionAssets.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2pigstep0voice.aac");
				audioFileDescriptor = audioAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			case 1:
				mediaPlayer.reset();
				audioAsset = expansionAssets.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2pigstep1voice.aac");
				audioFileDescriptor = audioAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			case 2:
				mediaPlayer.reset();
				audioAsset = expansionAssets.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2pigstep2voice.aac");
				audioFileDescriptor = audioAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			case 3:
				mediaPlayer.reset();
				audioAsset = expansionAssets.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2pigstep3voice.aac");
				audioFileDescriptor = audioAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			case 4:
				mediaPlayer.reset();
				audioAsset = expansionAssets.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2pigstep4voice.aac");
				audioFileDescriptor = audioAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			case 5:
				mediaPlayer.reset();
				audioAsset = expansionAssets.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2pigstep5voice.aac");
				audioFileDescriptor = audioAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			case 6:
				mediaPlayer.reset();
				audioAsset = expansionAssets.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2pigstep6voice.aac");
				audioFileDescriptor = audioAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			case 7:
				mediaPlayer.reset();
				audioAsset = expansionAssets.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2pigstep7voice.aac");
				audioFileDescriptor = audioAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			case 8:
				mediaPlayer.reset();
				audioAsset = expansionAssets.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2pigstep8voice.aac");
				audioFileDescriptor = audioAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			case 9:
				mediaPlayer.reset();
				audioAsset = expansionAssets.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2pigstep9voice.aac");
				audioFileDescriptor = audioAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			case 10:
				mediaPlayer.reset();
				audioAsset = expansionAssets.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2pigstep10voice.aac");
				audioFileDescriptor = audioAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			case 11:
				mediaPlayer.reset();
				audioAsset = expansionAssets.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2pigstep11voice.aac");
				audioFileDescriptor = audioAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			case 12:
				mediaPlayer.reset();
				audioAsset = expansionAssets.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2pigstep12voice.aac");
				audioFileDescriptor = audioAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			case 13:
				mediaPlayer.reset();
				audioAsset = expansionAssets.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2pigstep13voice.aac");
				audioFileDescriptor = audioAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			default:
				break;
			}
			
		}
	}
	
	/**
	 * Points the player at the clip's bytes inside the zip. It uses the entry's start offset and
	 * length within the shared file descriptor rather than the whole file, then prepares
	 * synchronously. Any failure is only printed.
	 */
	private void prepareAudio() {
		try {
        	mediaPlayer.setDataSource(audioFileDescriptor,audioAsset.getStartOffset(),audioAsset.getLength());
    		mediaPlayer.prepare();
        } catch (Exception e) {
        	e.printStackTrace();
        }
	}
	
	/**
	 * Decodes whatever loadStepImage just opened, closes that stream, and shows the result in the
	 * step picture view.
	 */
	public void showStepImage() {
		//Set step image
		Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
		try {imageStream.close();} catch (Exception e) {}
		// With no density set, the bitmap is drawn at its pixel size without density scaling. The
		// size-specific folders chosen in loadStepImage are therefore what set the on-screen size.
		bitmap.setDensity(Bitmap.DENSITY_NONE);
		BitmapDrawable stepImage = new BitmapDrawable(getResources(), bitmap);
		stepImageView.setImageDrawable(stepImage);
	}
	
	/**
	 * For steps 1 to 12, opens the step picture from the zip folder that matches the screen size
	 * class, then displays it. Other values, including 0 and 13, show the bundled finished
	 * drawing. If expansionAssets is null, these lookups throw and the catch only logs.
	 */
	public void loadStepImage(int stepIndex) {
		switch (stepIndex) {
		case 1:
			try {
				// The screen size bits are masked out of screenLayout and tested as small, then
				// normal, then large. Any other value, including xlarge or an undefined size,
				// takes the xlarge folder.
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-small/collection2pigstep1.png");
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-normal/collection2pigstep1.png");
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-large/collection2pigstep1.png");
				}
				else {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2pigstep1.png");
				}
				// Called only after imageStream has been set for this step, because showStepImage
				// reads and closes that field.
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-small/collection2pigstep2.png");
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-normal/collection2pigstep2.png");
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-large/collection2pigstep2.png");
				}
				else {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2pigstep2.png");
				}
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-small/collection2pigstep3.png");
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-normal/collection2pigstep3.png");
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-large/collection2pigstep3.png");
				}
				else {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2pigstep3.png");
				}
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-small/collection2pigstep4.png");
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-normal/collection2pigstep4.png");
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-large/collection2pigstep4.png");
				}
				else {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2pigstep4.png");
				}
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 5:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-small/collection2pigstep5.png");
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-normal/collection2pigstep5.png");
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-large/collection2pigstep5.png");
				}
				else {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2pigstep5.png");
				}
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 6:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-small/collection2pigstep6.png");
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-normal/collection2pigstep6.png");
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-large/collection2pigstep6.png");
				}
				else {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2pigstep6.png");
				}
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 7:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-small/collection2pigstep7.png");
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-normal/collection2pigstep7.png");
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-large/collection2pigstep7.png");
				}
				else {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2pigstep7.png");
				}
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 8:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-small/collection2pigstep8.png");
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-normal/collection2pigstep8.png");
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-large/collection2pigstep8.png");
				}
				else {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2pigstep8.png");
				}
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 9:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-small/collection2pigstep9.png");
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-normal/collection2pigstep9.png");
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-large/collection2pigstep9.png");
				}
				else {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2pigstep9.png");
				}
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 10:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-small/collection2pigstep10.png");
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-normal/collection2pigstep10.png");
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-large/collection2pigstep10.png");
				}
				else {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2pigstep10.png");
				}
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 11:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-small/collection2pigstep11.png");
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-normal/collection2pigstep11.png");
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-large/collection2pigstep11.png");
				}
				else {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2pigstep11.png");
				}
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 12:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-small/collection2pigstep12.png");
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-normal/collection2pigstep12.png");
				}
				else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-large/collection2pigstep12.png");
				}
				else {
					imageStream = expansionAssets.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2pigstep12.png");
				}
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			//Step 0 and the last step show the finished drawing
			stepImageView.setImageResource(R.drawable.collection2pigstep13);
			break;
		}
	}
	
	/**
	 * Opens the fixed store URI with ACTION_VIEW in whichever app handles it. This activity stays
	 * underneath.
	 */
	public void onMoreAppsClick(View view) {
		Uri uri = Uri.parse("https://store.example/apps/dev?id=1234567890");
	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    startActivity(intent);
	}
	
	/**
	 * Stops the voice and closes this walkthrough, returning to the previous activity.
	 */
	public void onBackToCharPicker1Click(View view) {
		stopVoice();	    
	    finish();
	}

	
	/**
	 * Moves one step back. Going below step 0 clamps to 0 and finishes the activity. For example,
	 * pressing Back at step 0 makes -1, which becomes 0, stops the voice and calls finish().
	 */
	public void onBackClick(View view) {
		stepIndex--;
		
		// The level and image updates below still run after finish() at step 0. They apply to an
		// activity that is already closing.
		if (stepIndex < 0) {
			stepIndex = 0;
			stopVoice();
			finish();
		}
		else {
			playStepVoice(stepIndex);
		}
		
		// Passes the step as the drawable level to these three views. Drawables that pick their
		// content by level follow the current step.
		imageButtonFirst.setImageLevel(stepIndex);
		imageViewFirst.setImageLevel(stepIndex);
		imageButtonSecond.setImageLevel(stepIndex);
		loadStepImage(stepIndex);
	}
	
	/**
	 * Replays the current step's clip from the start. playStepVoice resets the player, so this
	 * works even after the voice was stopped.
	 */
	public void onRepeatClick(View view) {
		if (voiceEnabled) {
			playStepVoice(stepIndex);
		}
	}
	
	/**
	 * Moves one step forward. Going past step 13 clamps to 13 and finishes. For example, at step
	 * 12 Next makes 13, plays the step 13 clip and shows the finished drawing. Pressing Next again
	 * makes 14, which becomes 13, stops the voice and closes the activity.
	 */
	public void onNextClick(View view) {
		stepIndex++;
		
		if (stepIndex > 13) {
			stepIndex = 13;
			stopVoice();
			finish();
		}
		else {
			playStepVoice(stepIndex);
		}
		
		imageButtonFirst.setImageLevel(stepIndex);
		imageViewFirst.setImageLevel(stepIndex);
		imageButtonSecond.setImageLevel(stepIndex);
		loadStepImage(stepIndex);
	}
	
	/**
	 * Stops the voice before opening the about screen. This activity stays on the back stack with
	 * its step unchanged, but nothing here restarts the clip when the user comes back.
	 */
	public void onAboutMeClick(View view) {
		stopVoice();	    
	    Intent intentAboutMe = new Intent(this, AboutMe.class);
	    startActivity(intentAboutMe);
	}
	
	/**
	 * Flips voiceEnabled. Turning voice on replays the current step's clip from the beginning
	 * rather than resuming where it stopped.
	 */
	public void onVoiceToggleClick(View view) {
		if (voiceEnabled) {
			voiceEnabled = false;
			//Stop
			stopVoice();
		}
		else {
			voiceEnabled = true;
			//Play
			playStepVoice(stepIndex);
		}
	}
	
	/**
	 * Stops the voice before opening the help screen. As with the about screen, the step is kept
	 * and the clip is not resumed on return.
	 */
	public void onSmallHelpClick(View view) {
		stopVoice();
		Intent intentHelp = new Intent(this, Help.class);
	    startActivity(intentHelp);
	}
	
	/**
	 * Stops the voice before returning to the home activity, so no clip keeps playing while this
	 * activity is removed.
	 */
	public void onSmallHeaderClick(View view) {
		stopVoice();

	    Intent homeIntent = new Intent(getApplicationContext(), DorlaLia.class);
	    // CLEAR_TOP brings back an existing DorlaLia and removes every activity above it, this
	    // one included, instead of stacking a new home screen on top.
	    homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(homeIntent);
	}
	
    /**
     * Called when the user leaves with Home or a similar action. Stopping here silences the clip
     * right away instead of waiting for onStop.
     */
    @Override
    public void onUserLeaveHint() {
    	super.onUserLeaveHint();
    	stopVoice();
    }
	
	/**
	 * Stops the clip whenever the activity is no longer visible. Playback comes back only through
	 * a later call to playStepVoice.
	 */
	@Override
    public void onStop() {
    	super.onStop();
    	stopVoice();
    }

    /**
     * Frees the clip descriptor and the native player. Setting the field to null makes any later
     * stopVoice or playStepVoice call skip the player.
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	// Closing can fail, for example on a null descriptor when the zip was never found. The
    	// empty catch keeps teardown going so the player is still released.
    	try {
    		audioAsset.close();
    	}
    	catch (Exception e) {}
    	if (mediaPlayer != null)
    		mediaPlayer.release();
    	mediaPlayer = null;
		finish();
    }
	
	/**
	 * Sets up the views and the audio, then starts the step 0 clip. Step 0's picture comes from
	 * the layout, since loadStepImage is not called here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    // FLAG_SECURE stops the window from appearing in screenshots or on non-secure displays. It
	    // is applied only from API level HONEYCOMB upward.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
	    }
		
	    //Set layout
		setContentView(R.layout.activity_collection2pig);
		
		//Initialization
		voiceEnabled = true;
		// The walkthrough always opens at step 0 with voice on. No state is restored from
		// savedInstanceState.
		stepIndex = 0;
		imageButtonFirst = (ImageButton)findViewById(R.id.imageButton3);
		imageViewFirst = (ImageView)findViewById(R.id.imageView1);
		imageButtonSecond = (ImageButton)findViewById(R.id.imageButton6);
		stepImageView = (ImageView)findViewById(R.id.imageView2);
		// Hardware volume keys then adjust the music stream, the same stream the player is set to
		// below.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
	    //Find the name of the expansion file
		expansionFilePath = Helpers.getExpansionAPKFileName(this, true, 32);
		 
		 //Create a new mediaplayer
		try {
	    	// Opens the expansion zip with main version 32 and patch version 1. A null result
	    	// skips the block below, leaving mediaPlayer null, so every voice call is skipped.
	    	expansionAssets = APKExpansionSupport.getAPKExpansionZipFile(this, 32, 1);
	    	if (expansionAssets != null) {
	    		// Opens the step 0 clip directly rather than through playStepVoice, because that
	    		// method needs mediaPlayer, which does not exist yet.
	    		audioAsset = expansionAssets.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2pigstep0voice.aac");
	    		audioFileDescriptor = audioAsset.getFileDescriptor();
	    		
	    		// One player is created here and reused for every later clip through reset and
	    		// setDataSource. onDestroy releases it.
	    		mediaPlayer = new MediaPlayer();
	        	mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	        	
	        	//Prepare and play the first voiceover
	        	mediaPlayer.setDataSource(audioFileDescriptor,audioAsset.getStartOffset(),audioAsset.getLength());
	    		mediaPlayer.prepare();
	    		mediaPlayer.start();
	    	}
        } catch (IOException e) {
        	e.printStackTrace();
        }
		
	}

}
