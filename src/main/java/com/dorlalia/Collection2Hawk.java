/*
 * Presents a twelve-step narrated sequence, indexes 0 to 11, with a picture and a voice clip for
 * each step, both read from an APK expansion zip. onCreate opens the zip through ZipResourceFile
 * and starts the step 0 clip. The next and back handlers move stepIndex, call playVoice, pass the
 * index as the image level of three views, and call showStep for the picture. playVoice and
 * prepareVoice share voiceAsset, audioFileDescriptor and mediaPlayer, and showStep hands its
 * stream to showPicture through pictureStream. Handlers that open another screen, apart from the
 * more-apps one, stop the voice first, and onDestroy releases the player.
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
 * The step position lives only in stepIndex and soundEnabled, which onCreate resets to 0 and true,
 * so a newly created instance always starts at step 0 with sound on.
 */
public class Collection2Hawk extends Activity {
	
	/**
	 * Bound in onCreate to the layout's views by id; the first three only ever receive
	 * setImageLevel calls with the current step index.
	 */
	ImageButton stepButton;
	ImageView levelImageView;
	ImageButton levelButton;
	/**
	 * Receives the per-step picture, either a decoded bitmap from the expansion zip or, in the
	 * default case of showStep, a packaged drawable.
	 */
	ImageView stepImageView;
	
	/**
	 * Descriptor for the clip currently loaded into mediaPlayer, a slice of the expansion zip.
	 * playVoice closes it before opening the next one, and onDestroy closes it; it stays null when
	 * onCreate gets no loader.
	 */
	AssetFileDescriptor voiceAsset = null;
	MediaPlayer mediaPlayer;
	
	/**
	 * File descriptor of voiceAsset, paired with voiceAsset's start offset and length when handed
	 * to the player.
	 */
	FileDescriptor audioFileDescriptor;
	/**
	 * Set by showStep just before it calls showPicture, which decodes and closes it; showPicture
	 * must not run without a freshly opened stream here.
	 */
	InputStream pictureStream = null;
	String expansionFilePath;

	private boolean soundEnabled; // variable holding the enabling status of audio
	
	/**
	 * Kept within 0 to 11 by the clamps in onNextClick and onBackClick; it selects the voice clip,
	 * the image level and the picture.
	 */
	private int stepIndex; 
	/**
	 * Null when onCreate finds no expansion zip, which leaves mediaPlayer null too, so the voice
	 * methods do nothing; showStep cases 1 to 10 then throw inside their try and only print the
	 * stack trace.
	 */
	ZipResourceFile assetFileLoader;
	/**
	 * Does nothing while mediaPlayer is null. onCreate leaves it null when no expansion loader is
	 * returned, and onDestroy sets it back to null.
	 */
	private void stopVoice() {
		if (mediaPlayer != null)
			mediaPlayer.stop();
	}

	/**
	 * Loads and starts the clip for step id (0 to 11) from the expansion zip. Any other id still
	 * closes the previous descriptor but loads nothing. soundEnabled is checked here as well, so
	 * every caller is covered.
	 */
	private void playVoice(int id) {
		
		if(!soundEnabled || mediaPlayer == null) {
			// audio is disabled or there is no player, do nothing
		} else {
			// Closes the previous clip's descriptor before it is replaced; any exception,
			// including one from a null field, is swallowed so playback still proceeds.
			try {voiceAsset.close();} catch (Exception e) {}
			switch (id) {
			case 0:
				// reset returns the player to its idle state, which MediaPlayer requires before
				// setDataSource can be called again; without it the second clip would fail to
				// load. Each case below repeats this reset, open, prepare, start order with only
				// the file name changed.
				mediaPlayer.reset();
				voiceAsset = assetFileLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2hawkstep0voice.aac");
				audioFileDescriptor = voiceAsset.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
				break;

			case 1:
				mediaPlayer.reset();
				voiceAsset = assetFileLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2hawkstep1voice.aac");
				audioFileDescriptor = voiceAsset.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
				break;
				
			case 2:
				mediaPlayer.reset();
				voiceAsset = assetFileLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2hawkstep2voice.aac");
				audioFileDescriptor = voiceAsset.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
				break;
				
			case 3:
				mediaPlayer.reset();
				voiceAsset = assetFileLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2hawkstep3voice.aac");
				audioFileDescriptor = voiceAsset.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
				break;
				
			case 4:
				mediaPlayer.reset();
				voiceAsset = assetFileLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2hawkstep4voice.aac");
				audioFileDescriptor = voiceAsset.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
				break;
				
			case 5:
				mediaPlayer.reset();
				voiceAsset = assetFileLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2hawkstep5voice.aac");
				audioFileDescriptor = voiceAsset.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
				break;
				
			case 6:
				mediaPlayer.reset();
				voiceAsset = assetFileLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2hawkstep6voice.aac");
				audioFileDescriptor = voiceAsset.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
				break;
				
			case 7:
				mediaPlayer.reset();
				voiceAsset = assetFileLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2hawkstep7voice.aac");
				audioFileDescriptor = voiceAsset.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
				break;
				
			case 8:
				mediaPlayer.reset();
				voiceAsset = assetFileLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2hawkstep8voice.aac");
				audioFileDescriptor = voiceAsset.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
				break;
				
			case 9:
				mediaPlayer.reset();
				voiceAsset = assetFileLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2hawkstep9voice.aac");
				audioFileDescriptor = voiceAsset.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
				break;
			
			case 10:
				mediaPlayer.reset();
				voiceAsset = assetFileLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2hawkstep10voice.aac");
				audioFileDescriptor = voiceAsset.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
				break;
				
			case 11:
				mediaPlayer.reset();
				voiceAsset = assetFileLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2hawkstep11voice.aac");
				audioFileDescriptor = voiceAsset.getFileDescriptor();
				prepareVoice();
				mediaPlayer.start();
				break;
			}
		}
	}

	/**
	 * Points the player at the byte range of voiceAsset inside the zip, offset plus length, rather
	 * than the whole file, then prepares synchronously. Failures are only printed, and the caller
	 * still calls start afterwards.
	 */
	private void prepareVoice() {
		try {
			mediaPlayer.setDataSource(audioFileDescriptor, voiceAsset.getStartOffset(), voiceAsset.getLength());
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Decodes the stream left in pictureStream, closes it whatever the outcome, and shows the
	 * bitmap in stepImageView.
	 */
	public void showPicture() {
		// If decoding fails and returns null, the setDensity call below throws, and that exception
		// reaches the catch in showStep.
		Bitmap bMap = BitmapFactory.decodeStream(this.pictureStream);
		try {this.pictureStream.close();} catch (Exception e) {}
		
		// DENSITY_NONE marks the bitmap as having no density, so it is drawn at its pixel size
		// instead of being scaled by the screen density; the per-size folders in showStep pick the
		// right pixels instead.
		bMap.setDensity(Bitmap.DENSITY_NONE);
		BitmapDrawable drawable = new BitmapDrawable(this.getResources(), bMap);

		stepImageView.setImageDrawable(drawable);
	}
	
	/**
	 * Picks the picture for step id. Steps 1 to 10 come from the expansion zip in the folder
	 * matching the screen size bucket; every other id, which includes 0 and 11, falls to the
	 * default case and uses the packaged drawable collection2hawkstep11.
	 */
	public void showStep(int id) {
		switch (id) {
		case 1:
			try {
				// screenLayout packs several flags, so masking with SCREENLAYOUT_SIZE_MASK
				// isolates the size bucket. Small, normal and large each get their own folder; any
				// other value, xlarge or undefined, takes the xlarge folder in the else branch.
				// The same four-way choice repeats in cases 2 to 10.
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2hawkstep1.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2hawkstep1.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2hawkstep1.png");			
				} else {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2hawkstep1.png");
				}
				// Runs only after pictureStream has been reassigned above, so showPicture always
				// consumes the stream just opened for this step.
				showPicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case 2:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2hawkstep2.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2hawkstep2.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2hawkstep2.png");			
				} else {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2hawkstep2.png");
				}
				showPicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case 3:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2hawkstep3.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2hawkstep3.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2hawkstep3.png");			
				} else {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2hawkstep3.png");
				}
				showPicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case 4:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2hawkstep4.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2hawkstep4.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2hawkstep4.png");			
				} else {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2hawkstep4.png");
				}
				showPicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case 5:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2hawkstep5.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2hawkstep5.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2hawkstep5.png");			
				} else {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2hawkstep5.png");
				}
				showPicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case 6:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2hawkstep6.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2hawkstep6.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2hawkstep6.png");			
				} else {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2hawkstep6.png");
				}
				showPicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case 7:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2hawkstep7.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2hawkstep7.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2hawkstep7.png");			
				} else {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2hawkstep7.png");
				}
				showPicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case 8:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2hawkstep8.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2hawkstep8.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2hawkstep8.png");			
				} else {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2hawkstep8.png");
				}
				showPicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case 9:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2hawkstep9.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2hawkstep9.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2hawkstep9.png");			
				} else {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2hawkstep9.png");
				}
				showPicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case 10:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2hawkstep10.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2hawkstep10.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2hawkstep10.png");			
				} else {
					pictureStream = assetFileLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2hawkstep10.png");
				}
				showPicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Uses a resource packaged with the app rather than the expansion zip, so this branch
		// works even when assetFileLoader is null.
		default:
			stepImageView .setImageResource(R.drawable.collection2hawkstep11);
		}
	}
	
	/**
	 * Stops the voice and opens the about screen without finishing, so returning lands on the same
	 * step with sound stopped until the next click.
	 */
	public void onAboutMeClick(View v) { // control actions for about me button
		stopVoice();
		startActivity(new Intent(this, AboutMe.class));
	}
	/**
	 * Example: at stepIndex 5 this moves to 4, plays clip 4, sets level 4 and shows picture 4. At
	 * 0 the index would become -1, so it is clamped back to 0, the voice stops and the activity
	 * finishes.
	 */
	public void onBackClick(View v) { // method that is called when clicked to back button
		stepIndex--; // decrease the index
		if(stepIndex < 0) { // check whether index is in bounds.
			stepIndex = 0;
			stopVoice();
			finish();
		} else { // if it is, then proceed and play voice
			playVoice(stepIndex);
		}
		// Runs even on the finishing path, so the views are set to level 0 before the activity
		// closes.
		stepButton.setImageLevel(stepIndex); // update the images to the current step
		levelImageView.setImageLevel(stepIndex);
		levelButton.setImageLevel(stepIndex);
		
		showStep(stepIndex);
	}

	/**
	 * Leaves this screen outright; the voice is stopped first because finish alone does not halt
	 * the player.
	 */
	public void onBackToCharPicker1Click(View v) { // control the actions for back to character picker1 button
		stopVoice();
		finish();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops the window content from appearing in screenshots or on non-secure
        // displays; it is set before setContentView so it applies from the first frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // block screenshots of the activity for API >= 11 
  	      	getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_collection2hawk);
        
        soundEnabled = true;
        stepIndex = 0;
        
        stepButton = (ImageButton)findViewById(R.id.imageButton3);
        levelImageView = (ImageView)findViewById(R.id.imageView1);
        levelButton = (ImageButton)findViewById(R.id.imageButton6);
        stepImageView = (ImageView)findViewById(R.id.imageView2);
        
        // Lets the hardware volume keys adjust the music stream, the same stream the player is set
        // to below.
        setVolumeControlStream(AudioManager.STREAM_MUSIC); // set the volume control stream to music.
        
        // Asks for the main expansion file name for version 32; true selects the main file rather
        // than the patch file.
        expansionFilePath = Helpers.getExpansionAPKFileName(this, true,32); // get the name of the main expansion file
		try {
			// Opens the expansion zips for main version 32 and patch version 1 as one resource
			// source; a null return skips all audio setup below.
			assetFileLoader = APKExpansionSupport.getAPKExpansionZipFile(this, 32, 1); // create asset file loader
			if(assetFileLoader!=null) {
				// Step 0's clip is loaded here by hand because onCreate never calls playVoice; the
				// steps match those in playVoice without the reset, since a new player is already
				// idle.
				voiceAsset = assetFileLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2hawkstep0voice.aac");
		    	audioFileDescriptor = voiceAsset.getFileDescriptor();
		    	mediaPlayer = new MediaPlayer(); // create media player to control the voice (audio)
		        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); // set the audio stream type to music.
		        mediaPlayer.setDataSource(audioFileDescriptor, voiceAsset.getStartOffset(),
		        		voiceAsset.getLength());
				mediaPlayer.prepare();
				mediaPlayer.start(); // start audio
		    	
			}
			
		} catch (IOException e) {
			// Only IOException is caught; if it comes after the player was created, mediaPlayer
			// remains non-null but unprepared.
			e.printStackTrace();
		}
    }

	/**
	 * Frees the clip descriptor and the native player. Nulling mediaPlayer afterwards makes
	 * stopVoice and playVoice do nothing if a handler fires late.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// The catch swallows every exception, covering a null voiceAsset when no expansion zip
			// was found.
			voiceAsset.close();
		} catch (Exception e) {}
		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = null;
		finish();
	}

	/**
	 * Opens the store page through ACTION_VIEW in whatever app handles the URI; if none does,
	 * startActivity throws ActivityNotFoundException. The voice is not stopped here.
	 */
	public void onMoreAppsClick(View v) { // control the actions for more apps button
		Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	/**
	 * Example: at stepIndex 10 this moves to 11, plays clip 11, sets level 11 and, via the default
	 * case, shows the packaged picture. At 11 the index would become 12, so it is clamped to 11,
	 * the voice stops and the activity finishes.
	 */
	public void onNextClick(View v) { // control the actions for next button
		stepIndex++; // increase the index by one
		
		if(stepIndex > 11) { // check whether stepIndex is in bounds
			stepIndex = 11;
			stopVoice();
			finish();
		} else { // if it is, play the voice
			playVoice(stepIndex);
		}
		// As in onBackClick, these updates also run on the finishing path.
		stepButton.setImageLevel(stepIndex);
		levelImageView.setImageLevel(stepIndex);
		levelButton.setImageLevel(stepIndex);
		
		showStep(stepIndex);
	}

	/**
	 * Replays the current step's clip from the start, since playVoice always resets and reloads
	 * it.
	 */
	public void onRepeatClick(View v) { // control the actions for repeat button
		if(soundEnabled) {
			playVoice(stepIndex);
		}
	}

	/**
	 * Returns to the DorlaLia screen; the voice is stopped first because this activity may be
	 * removed without pausing playback itself.
	 */
	public void onSmallHeaderClick(View v) { // control the actions for small header button
		stopVoice();
		
		Intent intent = new Intent(getApplicationContext(), DorlaLia.class);
		// If DorlaLia is already in the task, the activities above it, this one included, are
		// removed instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	/**
	 * Opens help without finishing, so returning resumes at the same step with the voice stopped.
	 */
	public void onSmallHelpClick(View v) { // control the actions for small help button
		stopVoice();
		startActivity(new Intent(this, Help.class));
	}
	
	/**
	 * stop leaves the player in its stopped state, which cannot simply restart; this works only
	 * because playVoice resets and re-prepares before every start.
	 */
	@Override
	public void onStop() { // stop voice when the activity stops
		super.onStop();
		stopVoice();
	}
	
	/**
	 * Called when the user leaves by choice, such as with the home key, so the voice stops before
	 * onStop runs.
	 */
	@Override
	public void onUserLeaveHint() { // stop voice when the activity leaves
		super.onUserLeaveHint();
		stopVoice();
	}
	
	/**
	 * Toggles soundEnabled. Turning sound off stops the clip; turning it on replays the current
	 * step's clip from the beginning rather than resuming where it stopped.
	 */
	public void onVoiceToggleClick(View v) { // control the actions for voice toggle button, turn voice on and off
		if(soundEnabled) {
			soundEnabled = false;
			stopVoice();
		} else {
			soundEnabled = true;
			playVoice(stepIndex);
		}
	}
}
