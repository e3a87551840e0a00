/*
 * Walks the user through thirteen steps, numbered 0 to 12, pairing each step with a spoken clip
 * and a picture read from an APK expansion zip. onCreate opens the zip, builds one MediaPlayer and
 * plays the step 0 clip. The Next and Back handlers move currentLevel within 0..12, call playVoice
 * and loadPicture for the new step, and pass the step number to three views as their drawable
 * level. playVoice reuses the single player and swaps voiceAssetDescriptor, while loadPicture
 * fills pictureStream for showPicture to decode, so both depend on fields set in onCreate. onStop,
 * onUserLeaveHint and every button that leaves the screen except More Apps stop the clip, and
 * onDestroy releases the player.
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
 * The public methods that take one View match the signature Android needs for android:onClick
 * handlers declared in a layout; this class sets no click listeners in code.
 */
public class Collection1Cat extends Activity {
	/**
	 * Step indicator buttons and views, four in total
	 */
	ImageButton levelButton3, levelButton6;
	/**
	 * levelImageView gets the step number as its image level alongside the two buttons, while
	 * pictureView shows the step picture set by showPicture or by the default branch of
	 * loadPicture.
	 */
	ImageView levelImageView, pictureView;
	/**
	 * One player is created in onCreate and reused for every clip. Each method that touches it
	 * either checks it for null or runs only after such a check.
	 */
	MediaPlayer voicePlayer;
	/**
	 * Descriptor of the current voice asset
	 */
	AssetFileDescriptor voiceAssetDescriptor;
	/**
	 * Raw descriptor taken from voiceAssetDescriptor. The clip is read from it using that asset's
	 * start offset and length, because the entry sits inside the larger zip file.
	 */
	FileDescriptor voiceFileDescriptor;
	/**
	 * Store expansion file name
	 */
	String expansionFilePath;
	/**
	 * Current drawing step
	 */
	private int currentLevel;
	/**
	 * Gates playVoice and onRepeatClick. It starts true in onCreate and only onVoiceToggleClick
	 * changes it.
	 */
	private boolean voiceEnabled;
	/**
	 * Stays null if the call in onCreate returned null or threw. playVoice then has no player and
	 * does nothing, while loadPicture's catch absorbs the resulting exception.
	 */
	ZipResourceFile assetLoader;
	/**
	 * Set by loadPicture just before showPicture decodes and closes it, so it holds an open stream
	 * only between those two calls.
	 */
	InputStream pictureStream;
	
	@Override
  	public void onCreate(Bundle savedInstanceState) {
	    // The layout must be set before findViewById below can find the indicator and picture
	    // views.
	    super.onCreate(savedInstanceState);
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	// FLAG_SECURE makes the system treat the window content as secure, keeping it out of
	    	// screenshots and non-secure displays. The flag is set only on Honeycomb or later.
	    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
	    setContentView(R.layout.activity_collection1cat);
	    // Starts with voice on and at step 0, which matches the clip started at the end of
	    // onCreate.
	    voiceEnabled = true;
	    currentLevel = 0;
	    // Load the image buttons and image views from the layout
	    levelButton3 = (ImageButton)findViewById(R.id.imageButton3);
	    levelImageView = (ImageView)findViewById(R.id.imageView1);
	    levelButton6 = (ImageButton)findViewById(R.id.imageButton6);
	    pictureView = (ImageView)findViewById(R.id.imageView2);
	    // Load content
	    // Adjust volume to control music
	    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    // Helpers builds the file name of the main expansion file for version code 32; true
	    // selects the main file rather than the patch file.
	    expansionFilePath = Helpers.getExpansionAPKFileName(this, true, 32);
	    try {
	    	// Passes 32 and 1 as the main and patch expansion versions. All audio setup below runs
	    	// only when a zip comes back.
	    	assetLoader = APKExpansionSupport.getAPKExpansionZipFile(this, 32, 1);
	    	if (assetLoader != null) {
	    		// Every entry path starts with main.32.com.dorlalia/. Clips live under raw as
	    		// collection1catstepNvoice.aac, one for each step N.
	    		voiceAssetDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1catstep0voice.aac");
	    		voiceFileDescriptor = voiceAssetDescriptor.getFileDescriptor();
	    		voicePlayer = new MediaPlayer();
	    		voicePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	    		// A new player is already idle, so setDataSource can be called without the reset
	    		// that playVoice needs. The offset and length limit playback to this one entry of
	    		// the zip.
	    		voicePlayer.setDataSource(voiceFileDescriptor, voiceAssetDescriptor.getStartOffset(), voiceAssetDescriptor.getLength());
	    		// prepare blocks until the clip is ready, and start may only follow a successful
	    		// prepare.
	    		voicePlayer.prepare();
	    		voicePlayer.start();
	    	}
	    } catch (IOException ex) {
	    	// An IOException while opening the zip or the clip is only printed, and the activity
	    	// still opens. voicePlayer is then either null or created but not started.
	    	ex.printStackTrace();
	    }
  	}
  	
	/**
	 * stop leaves the player in a state that start alone cannot resume from. playVoice therefore
	 * resets the player and prepares it again before the next start.
	 */
	private void stopVoice() {
		if (voicePlayer != null)
			voicePlayer.stop();
	}
	
	/**
	 * Plays the clip for a stepNumber from 0 to 12 from its beginning, replacing whatever clip was
	 * loaded. Any other number only closes the previous descriptor and leaves the player as it
	 * was.
	 */
	private void playVoice(int stepNumber) {
		if (voiceEnabled && voicePlayer != null) {
			// Closes the previous clip's descriptor before opening the next, so only one is open
			// at a time. Any failure while closing is ignored.
			try {voiceAssetDescriptor.close();} catch (Exception e) {}
			switch (stepNumber) {
				// Each case repeats the same four steps, with only the file name changing. reset
				// returns the player to idle so setDataSource is allowed again, then the step's
				// clip is opened, prepared and started; for example, step 5 loads
				// collection1catstep5voice.aac.
				case 0:
					voicePlayer.reset();
					voiceAssetDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1catstep0voice.aac");
		    		voiceFileDescriptor = voiceAssetDescriptor.getFileDescriptor();
		    		preparePlayer();
		    		voicePlayer.start();
		    		break;
		    	case 1:
		    		voicePlayer.reset();
		    		voiceAssetDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1catstep1voice.aac");
		    		voiceFileDescriptor = voiceAssetDescriptor.getFileDescriptor();
		    		preparePlayer();
		    		voicePlayer.start();
		    		break;
		    	case 2:
		    		voicePlayer.reset();
		    		voiceAssetDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1catstep2voice.aac");
		    		voiceFileDescriptor = voiceAssetDescriptor.getFileDescriptor();
		    		preparePlayer();
		    		voicePlayer.start();
		    		break;
		    	case 3:
		    		voicePlayer.reset();
		    		voiceAssetDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1catstep3voice.aac");
		    		voiceFileDescriptor = voiceAssetDescriptor.getFileDescriptor();
		    		preparePlayer();
		    		voicePlayer.start();
		    		break;
		    	case 4:
		    		voicePlayer.reset();
		    		voiceAssetDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1catstep4voice.aac");
		    		voiceFileDescriptor = voiceAssetDescriptor.getFileDescriptor();
		    		preparePlayer();
		    		voicePlayer.start();
		    		break;		    		
		    	case 5:
		    		voicePlayer.reset();
		    		voiceAssetDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1catstep5voice.aac");
		    		voiceFileDescriptor = voiceAssetDescriptor.getFileDescriptor();
		    		preparePlayer();
		    		voicePlayer.start();
		    		break;
		    	case 6:
		    		voicePlayer.reset();
		    		voiceAssetDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1catstep6voice.aac");
		    		voiceFileDescriptor = voiceAssetDescriptor.getFileDescriptor();
		    		preparePlayer();
		    		voicePlayer.start();
		    		break;
		    	case 7:
		    		voicePlayer.reset();
		    		voiceAssetDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1catstep7voice.aac");
		    		voiceFileDescriptor = voiceAssetDescriptor.getFileDescriptor();
		    		preparePlayer();
		    		voicePlayer.start();
		    		break;						    							    		
		    	case 8:
		    		voicePlayer.reset();
		    		voiceAssetDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1catstep8voice.aac");
		    		voiceFileDescriptor = voiceAssetDescriptor.getFileDescriptor();
		    		preparePlayer();
		    		voicePlayer.start();
		    		break;		
		    	case 9:
		    		voicePlayer.reset();
		    		voiceAssetDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1catstep9voice.aac");
		    		voiceFileDescriptor = voiceAssetDescriptor.getFileDescriptor();
		    		preparePlayer();
		    		voicePlayer.start();
		    		break;
		    	case 10:
		    		voicePlayer.reset();
		    		voiceAssetDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1catstep10voice.aac");
		    		voiceFileDescriptor = voiceAssetDescriptor.getFileDescriptor();
		    		preparePlayer();
		    		voicePlayer.start();
		    		break;
		    	case 11:
		    		voicePlayer.reset();
		    		voiceAssetDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1catstep11voice.aac");
		    		voiceFileDescriptor = voiceAssetDescriptor.getFileDescriptor();
		    		preparePlayer();
		    		voicePlayer.start();
		    		break;
		    	case 12:
		    		voicePlayer.reset();
		    		voiceAssetDescriptor = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1catstep12voice.aac");
		    		voiceFileDescriptor = voiceAssetDescriptor.getFileDescriptor();
		    		preparePlayer();
		    		voicePlayer.start();
		    		break;
			}
		}
	}
	
	/**
	 * Points the player at the current voiceAssetDescriptor range and prepares it synchronously.
	 * Callers must first set both descriptor fields and reset the player. Any exception is only
	 * printed.
	 */
	private void preparePlayer() {
		try {
			voicePlayer.setDataSource(voiceFileDescriptor, voiceAssetDescriptor.getStartOffset(), voiceAssetDescriptor.getLength());
			voicePlayer.prepare();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/** Helper function to properly display the rendered picture */
	public void showPicture() {
		// Decode stream 
		Bitmap picture = BitmapFactory.decodeStream(pictureStream);
		// The stream is closed right after decoding, whether or not the decode succeeded. If the
		// bitmap is null, setDensity below throws and loadPicture's catch takes it. DENSITY_NONE
		// keeps the bitmap at its pixel size with no density scaling, because loadPicture already
		// picked the folder that matches the screen size.
		try {pictureStream.close();} catch (Exception e) {}
		// Set density
		picture.setDensity(Bitmap.DENSITY_NONE);
		// Convert into drawable
		BitmapDrawable pictureDrawable = new BitmapDrawable(getResources(), picture);
		// Set view to draw picture 
		pictureView.setImageDrawable(pictureDrawable);
	}
	
	/** Helper function to load the respective picture when
	 required */
	public void loadPicture(int levelNumber) {
		// Steps 1 to 11 read a PNG from the expansion zip, choosing its folder by the screen size.
		// Every other value, including 0 and 12 from the step handlers, shows the
		// collection1catstep12 drawable from the app's resources. For example, on a large screen,
		// step 3 reads drawable-large/collection1catstep3.png.
		switch (levelNumber) {
		case 1:
    		try {
    			// SCREENLAYOUT_SIZE_MASK keeps only the size bits of screenLayout. Small, normal
    			// and large map to their own folders, and any other value, such as xlarge or
    			// undefined, falls through to drawable-xlarge.
    			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    				pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1catstep1.png");
			    } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1catstep1.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1catstep1.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1catstep1.png");
				}
    			// showPicture runs inside the try, so a missing entry or a failed decode ends in
    			// the catch and the previous picture stays on screen.
    			showPicture();
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		}
    		break;
		// Same four-way size choice as step 1, with file names ending in step2.
		case 2:
    		try {
    			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    				pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1catstep2.png");
			    } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1catstep2.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1catstep2.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1catstep2.png");
				}
    			showPicture();
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		}
    		break;
		case 3:
    		try {
    			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    				pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1catstep3.png");
    			} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1catstep3.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1catstep3.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1catstep3.png");
				}
    			showPicture();
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		}
    		break;
		case 4:
    		try {
    			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    				pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1catstep4.png");
			    } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1catstep4.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1catstep4.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1catstep4.png");
				}
    			showPicture();
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		}
    		break;		
		case 5:
    		try {
    			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    				pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1catstep5.png");
			    } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1catstep5.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1catstep5.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1catstep5.png");
				}
    			showPicture();
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		}
    		break;
		case 6:
    		try {
    			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    				pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1catstep6.png");
			    } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1catstep6.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1catstep6.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1catstep6.png");
				}
    			showPicture();
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		}
    		break;						    					
		case 7:
    		try {
    			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    				pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1catstep7.png");
			    } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1catstep7.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1catstep7.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1catstep7.png");
				}
    			showPicture();
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		}
    		break;	    				
    	// From here through step 11 the cases differ only in the step number in the file name.
    	case 8:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    				pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1catstep8.png");
			    } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1catstep8.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1catstep8.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1catstep8.png");
				}
				showPicture();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
    	case 9:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    				pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1catstep9.png");
			    } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1catstep9.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1catstep9.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1catstep9.png");
				}
				showPicture();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
    	case 10:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    				pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1catstep10.png");
			    } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1catstep10.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1catstep10.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1catstep10.png");
				}
				showPicture();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;    	
    	case 11:
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
    				pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1catstep11.png");
			    } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			    	pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1catstep11.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1catstep11.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1catstep11.png");
				}
				showPicture();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		// Because this picture comes from the app's resources, it still shows when the expansion
		// zip could not be opened.
		default:
			pictureView.setImageResource(R.drawable.collection1catstep12);
		break;
		}
	}
	
	/**
	 * Stops the clip once the activity is no longer visible. The player is kept, so a later
	 * playVoice can reset and reuse it.
	 */
	@Override
  	public void onStop() {
		super.onStop();
		stopVoice();
	}

	/**
	 * Android calls this before onPause when the user chooses to leave, for example by pressing
	 * Home, so the clip stops a little earlier than onStop would stop it.
	 */
	@Override
	public void onUserLeaveHint() {
	   super.onUserLeaveHint();
	   stopVoice();
	}
	
	@Override
	public void onDestroy() {
	   super.onDestroy();
	   try {
		   // If the descriptor is null because the zip never opened, this throws, and the empty
		   // catch ignores it.
		   voiceAssetDescriptor.close();
	   } catch (Exception ex) {
		   
	   }
	   if (voicePlayer != null)
		   voicePlayer.release();
	   // With the field cleared, any later stopVoice or playVoice call does nothing instead of
	   // touching a released player.
	   voicePlayer = null;
	   finish();
	}
	
	/** Called when the user touches the Repeat button */
	public void onRepeatClick(View view) {
		// playVoice checks voiceEnabled as well, so this test only skips the call.
		if (voiceEnabled) {
			playVoice(currentLevel);
		}
	}
	
	/** Called when the user touches the Voice on/off button */
	public void onVoiceToggleClick(View view) {
		// Turning voice off stops the clip right away. Turning it back on restarts the current
		// step's clip from the beginning instead of resuming it.
		if (voiceEnabled) {
			voiceEnabled = false;
			stopVoice();
		} else {
			voiceEnabled = true;
			playVoice(currentLevel);
		}
	}
	
	/** Called when the user touches the back button */
	public void onBackToCharPicker1Click(View view) {
		// Stops the clip before finishing, rather than waiting for onStop, which only runs once
		// the activity is no longer visible.
		stopVoice();
		finish();
	}
	
	/** Called when the user touches the small header */
	public void onSmallHeaderClick(View view) {
		// Stops the clip before the new activity comes forward, because this activity is not
		// finished here.
		stopVoice();
		Intent intent = new Intent(getApplicationContext(), DorlaLia.class);
		// If DorlaLia is already in the task, the activities above it, including this one, are
		// finished rather than stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	
	/** Called when the user touches the about me button */
	public void onAboutMeClick(View view) {
		// Stops the clip first; this activity stays in the back stack and can be returned to.
		stopVoice();
		Intent intent = new Intent(this, AboutMe.class);
		startActivity(intent);
	}
	
	/** Called when the user touches the more apps button */
	public void onMoreAppsClick(View view) {
		// Opens a developer page on the Play web store through ACTION_VIEW. Unlike the other
		// navigation handlers, this one does not call stopVoice and leaves stopping to onStop.
		Uri marketUri = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
		Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
		startActivity(intent);
	}
	
	/** Called when the user touches the help button */
	public void onSmallHelpClick(View view) {
		// Stops the clip first, then opens the help screen on top of this one.
		stopVoice();
		Intent intent = new Intent(this, Help.class);
		startActivity(intent);
	}
	
	/** Called when the user touches the back button */
	public void onBackClick(View view) {
		// Example: at step 0, currentLevel becomes -1, is clamped back to 0, and the activity
		// finishes. The lines after the if still run, setting level 0 and showing the default
		// picture. At step 4 it becomes 3, and the step 3 clip plays.
		currentLevel--;
		if (currentLevel < 0) {
			currentLevel = 0;
			stopVoice();
			finish();
		} else {
			playVoice(currentLevel);
		}
		// The three indicator views take the step as their drawable level, so they follow
		// currentLevel after every move.
		levelButton3.setImageLevel(currentLevel);
		levelImageView.setImageLevel(currentLevel);
		levelButton6.setImageLevel(currentLevel);
		// Called after the clamp, so loadPicture always gets 0..12 from here. Step 0 goes to its
		// default branch.
		loadPicture(currentLevel);
	}
	
	/** Called when the user touches the next button */
	public void onNextClick(View view) {
		// Example: at step 12, currentLevel becomes 13, is clamped back to 12, and the activity
		// finishes. Moving from 7 to 8 instead plays the step 8 clip.
		currentLevel++;
		if (currentLevel > 12) {
			currentLevel = 12;
			stopVoice();
			finish();
		} else {
			playVoice(currentLevel);
		}
		levelButton3.setImageLevel(currentLevel);
		levelImageView.setImageLevel(currentLevel);
		levelButton6.setImageLevel(currentLevel);
		// At step 12, whether reached normally or by the clamp, loadPicture's default branch shows
		// the last picture from the app's resources.
		loadPicture(currentLevel);
		
	}

}
