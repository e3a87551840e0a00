/*
 * An Activity that walks through a sequence of sixteen steps, numbered 0 to 15, each with a spoken
 * clip and a picture read from the app's APK expansion zip archive. The field step is the shared
 * cursor: the back and next handlers move it, then call playVoice for the clip, set the level of
 * three views, and call loadStepImage for the picture. One MediaPlayer is created in onCreate and
 * reused for every clip by resetting and reloading it, and it is stopped whenever the screen is
 * left or hidden. onDestroy releases it. loadStepImage must fill imageStream before showStepImage
 * reads and closes it.
 */
package com.dorlalia;

import android.annotation.SuppressLint;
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

public class Collection1Horse extends Activity {

	/**
	 * Opened once in onCreate from the expansion archive with main version 32 and patch version 1;
	 * stays null if the library finds no such archive, and then no player is created either.
	 */
	ZipResourceFile assetStore;
	/**
	 * Descriptor of the whole archive file that the current clip lives in; it is only meaningful
	 * together with the offset and length held by voiceFile.
	 */
	FileDescriptor voiceDescriptor;
	/**
	 * Current clip's handle into the archive. playVoice and onDestroy close it before it is
	 * replaced or dropped.
	 */
	AssetFileDescriptor voiceFile; 
	/**
	 * Handed from loadStepImage to showStepImage, which decodes and then closes it, so each stream
	 * is read only once.
	 */
	InputStream imageStream;

	/**
	 * Current step, kept between 0 and 15 by the back and next handlers; it picks both the clip
	 * and the picture.
	 */
	private int step;
	/**
	 * When false, playVoice does nothing, so navigation and repeat stay silent until the toggle
	 * turns voice back on.
	 */
	private boolean voiceEnabled;
	ImageView pictureView;
	ImageView stepImageView;
	ImageButton stepBackButton;
	ImageButton stepNextButton;

	/**
	 * Null until onCreate finds the archive, and set back to null in onDestroy after release;
	 * stopVoice and playVoice check for null before using it.
	 */
	MediaPlayer player;
	String expansionPath;

	/**
	 * Does nothing when no player was created. Afterwards it stays Stopped until playVoice resets
	 * and reloads it.
	 */
	private void stopVoice() {
		// Stops the voice playback
		if (player != null)
			player.stop();
	}

	/**
	 * Plays the clip for the given step by returning the shared player to its idle state, pointing
	 * it at that step's entry in the archive, preparing it and starting it. Steps 0 to 15 each map
	 * to one clip, and any other value matches no case.
	 */
	private void playVoice(int currentStep) {
		if (voiceEnabled && player != null) {
			// The previous clip's handle is closed before a new one is opened. Errors from the
			// close, including a close of an already closed handle, are swallowed so playback can
			// still go on.
			try {voiceFile.close();} catch (Exception e) {}
			switch (currentStep) {
			case 0: {
				// reset is needed because setDataSource is only allowed on an idle player, and the
				// player may be playing, stopped or finished from the last clip.
				player.reset();
				voiceFile = assetStore.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1horsestep0voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				player.start();
				break;
			}
			case 1: {
				player.reset();
				voiceFile = assetStore.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1horsestep1voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				player.start();
				break;
			}
			case 2: {
				player.reset();
				voiceFile = assetStore.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1horsestep2voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				player.start();
				break;
			}
			case 3: {
				player.reset();
				voiceFile = assetStore.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1horsestep3voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				player.start();
				break;
			}
			case 4: {
				player.reset();
				voiceFile = assetStore.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1horsestep4voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				player.start();
				break;
			}
			case 5: {
				player.reset();
				voiceFile = assetStore.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1horsestep5voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				player.start();
				break;
			}
			case 6: {
				player.reset();
				voiceFile = assetStore.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1horsestep6voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				player.start();
				break;
			}
			case 7: {
				player.reset();
				voiceFile = assetStore.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1horsestep7voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				player.start();
				break;
			}
			case 8: {
				player.reset();
				voiceFile = assetStore.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1horsestep8voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				player.start();
				break;
			}
			case 9: {
				player.reset();
				voiceFile = assetStore.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1horsestep9voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				player.start();
				break;
			}
			case 10: {
				player.reset();
				voiceFile = assetStore.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1horsestep10voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				player.start();
				break;
			}
			case 11: {
				player.reset();
				voiceFile = assetStore.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1horsestep11voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				player.start();
				break;
			}
			case 12: {
				player.reset();
				voiceFile = assetStore.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1horsestep12voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				player.start();
				break;
			}
			case 13: {
				player.reset();
				voiceFile = assetStore.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1horsestep13voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				player.start();
				break;
			}
			case 14: {
				player.reset();
				voiceFile = assetStore.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1horsestep14voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				player.start();
				break;
			}
			case 15: {
				player.reset();
				voiceFile = assetStore.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1horsestep15voice.aac");
				voiceDescriptor = voiceFile.getFileDescriptor();
				prepareVoice();
				player.start();
				break;
			}
			}
		}
	}

	/**
	 * Loads the clip named by voiceDescriptor and voiceFile into the player and prepares it
	 * synchronously, so the following start call can begin playback at once. Failures are only
	 * printed.
	 */
	private void prepareVoice() {
		try {
			// The descriptor is for the whole archive, so the start offset and length limit
			// playback to this entry's bytes. Without them the player would read from the start of
			// the archive file.
			player.setDataSource(voiceDescriptor, voiceFile.getStartOffset(),
					voiceFile.getLength());
			player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes imageStream into a bitmap, closes the stream and shows the bitmap in pictureView. It
	 * must run only after loadStepImage has set imageStream.
	 */
	public void showStepImage() {
	Bitmap stepBitmap = BitmapFactory.decodeStream(imageStream);
	// The stream is closed right after decoding because it was opened for this one picture; the
	// next step opens a fresh one.
	try {imageStream.close();} catch (Exception e) {}
	// With no density on the bitmap the drawable does not rescale it, so the picture is shown at
	// the pixel size of the size-specific file that loadStepImage chose.
	stepBitmap.setDensity(Bitmap.DENSITY_NONE);
	BitmapDrawable bd = new BitmapDrawable(getResources(), stepBitmap);
	pictureView.setImageDrawable(bd);
			}

	/**
	 * Picks the picture for steps 1 to 14 from the archive, choosing the folder that matches the
	 * screen size bucket, then displays it through showStepImage. Every other step value, 0 and 15
	 * included, falls to the default case.
	 */
	public void loadStepImage(int imgStep) {
		switch (imgStep) {
		case 1: {
			try {
				// screenLayout packs several flags, so it is masked down to the size bits before
				// comparing. For example, a large-screen tablet yields SCREENLAYOUT_SIZE_LARGE and
				// loads from drawable-large.
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-small/collection1horsestep1.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-normal/collection1horsestep1.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-large/collection1horsestep1.png");
				} else {
					// Every size that is not small, normal or large, including an undefined size,
					// takes the xlarge picture.
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1horsestep1.png");
				}
				// Reached only if opening the stream succeeded. Otherwise the exception skips
				// display and the previous picture stays on screen.
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 2: {
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-small/collection1horsestep2.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-normal/collection1horsestep2.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-large/collection1horsestep2.png");
				} else {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1horsestep2.png");
				}
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 3: {
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-small/collection1horsestep3.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-normal/collection1horsestep3.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-large/collection1horsestep3.png");
				} else {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1horsestep3.png");
				}
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 4: {
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-small/collection1horsestep4.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-normal/collection1horsestep4.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-large/collection1horsestep4.png");
				} else {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1horsestep4.png");
				}
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 5: {
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-small/collection1horsestep5.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-normal/collection1horsestep5.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-large/collection1horsestep5.png");
				} else {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1horsestep5.png");
				}
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 6: {
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-small/collection1horsestep6.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-normal/collection1horsestep6.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-large/collection1horsestep6.png");
				} else {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1horsestep6.png");
				}
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 7: {
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-small/collection1horsestep7.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-normal/collection1horsestep7.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-large/collection1horsestep7.png");
				} else {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1horsestep7.png");
				}
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 8: {
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-small/collection1horsestep8.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-normal/collection1horsestep8.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-large/collection1horsestep8.png");
				} else {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1horsestep8.png");
				}
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 9: {
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-small/collection1horsestep9.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-normal/collection1horsestep9.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-large/collection1horsestep9.png");
				} else {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1horsestep9.png");
				}
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 10: {
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-small/collection1horsestep10.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-normal/collection1horsestep10.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-large/collection1horsestep10.png");
				} else {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1horsestep10.png");
				}
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 11: {
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-small/collection1horsestep11.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-normal/collection1horsestep11.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-large/collection1horsestep11.png");
				} else {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1horsestep11.png");
				}
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 12: {
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-small/collection1horsestep12.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-normal/collection1horsestep12.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-large/collection1horsestep12.png");
				} else {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1horsestep12.png");
				}
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 13: {
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-small/collection1horsestep13.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-normal/collection1horsestep13.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-large/collection1horsestep13.png");
				} else {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1horsestep13.png");
				}
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 14: {
			try {
				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-small/collection1horsestep14.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-normal/collection1horsestep14.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-large/collection1horsestep14.png");
				} else {
					imageStream = assetStore
							.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1horsestep14.png");
				}
				showStepImage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// The default case reads a picture bundled in the app's own resources instead of the
		// archive, and it applies to every step outside 1 to 14.
		default:
			pictureView.setImageResource(R.drawable.collection1horsestep15);
			break;
		}
	}

	/**
	 * Sets up the screen, resets the cursor to step 0 with voice on, opens the expansion archive,
	 * and starts the step 0 clip at once. Nothing here calls loadStepImage, so pictureView starts
	 * with whatever the layout gives it.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window out of screenshots and non-secure displays; it is only
		// applied from API level 11 up.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_collection1horse);
		voiceEnabled = true;
		step = 0;
		stepBackButton = (ImageButton) findViewById(R.id.imageButton3);
		stepImageView = (ImageView) findViewById(R.id.imageView1);
		stepNextButton = (ImageButton) findViewById(R.id.imageButton6);
		pictureView = (ImageView) findViewById(R.id.imageView2);

		// Lets the hardware volume keys adjust the music stream, which is the stream the player is
		// set to below.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    expansionPath = Helpers.getExpansionAPKFileName(this, true, 32);
		// setup media player for voice
    try {
        assetStore = APKExpansionSupport.getAPKExpansionZipFile(this, 32, 1);
    	// Without the archive no player is built, so every voice method does nothing, since each
    	// one checks for a null player.
    	if (assetStore != null) {
		voiceFile = assetStore
				.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1horsestep0voice.aac");
		voiceDescriptor = voiceFile.getFileDescriptor();
    	player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Same offset and length rule as prepareVoice: the descriptor covers the whole archive,
        // and these values select just the step 0 clip.
        player.setDataSource(voiceDescriptor, voiceFile.getStartOffset(), voiceFile.getLength());
        player.prepare();
		player.start();	}
    } catch (IOException e) { e.printStackTrace(); }
	}

	/**
	 * Silences the clip before opening the AboutMe screen so it does not keep talking over it.
	 */
	public void onAboutMeClick(View view) {
		stopVoice();
		Intent aboutMeIntent = new Intent(this, AboutMe.class);
		startActivity(aboutMeIntent);
	}

	/**
	 * Moves one step back. Going below step 0 clamps the step to 0, stops the voice and closes the
	 * screen instead of playing a clip.
	 */
	public void onBackClick(View view) {
		step--;
		// For example, at step 0 the decrement gives -1, so the step becomes 0 and the screen
		// finishes. At step 3 it gives 2, and the step 2 clip plays.
		if (step < 0) {
			step = 0;
			stopVoice();
			finish();
		} else {
			playVoice(step);
		}
		// The three views get the step as their drawable level, so a level-aware drawable can
		// change with the step. The update also runs when the screen is finishing.
		stepBackButton.setImageLevel(step);
		stepImageView.setImageLevel(step);
		stepNextButton.setImageLevel(step);
		loadStepImage(step);
	}

	/**
	 * Stops the voice and closes this screen, going back to whatever screen is below it.
	 */
	public void onBackToCharPicker1Click(View view) {
		stopVoice();
		finish();
	}

	/**
	 * Frees the clip handle and the player. Setting player to null keeps any later stopVoice or
	 * playVoice call from touching the released object.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception from the close, including the one thrown when voiceFile was never set, is
		// ignored so the player release below still runs.
		try { voiceFile.close(); } catch (Exception e) { }
		if (player != null)
			player.release();
		player = null;
		finish();
	}

	/**
	 * Opens a store web address in whatever app handles ACTION_VIEW for it.
	 */
	public void onMoreAppsClick(View view) {
		Uri uri = Uri
				.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/**
	 * Moves one step forward. Going past step 15 clamps the step to 15, stops the voice and closes
	 * the screen.
	 */
	public void onNextClick(View view) {
		step++;
		// For example, at step 15 the increment gives 16, so the step becomes 15 and the screen
		// finishes. At step 14 it gives 15, and the step 15 clip plays with the resource picture
		// from the default case.
		if (step > 15) {
			step = 15;
			stopVoice();
			finish();
		} else {
			playVoice(step);
		}
		stepBackButton.setImageLevel(step);
		stepImageView.setImageLevel(step);
		stepNextButton.setImageLevel(step);
		loadStepImage(step);
	}

	/**
	 * Plays the current step's clip again from the beginning. The check here repeats the one
	 * inside playVoice.
	 */
	public void onRepeatClick(View view) {
		if (voiceEnabled) {
			playVoice(step);
		}
	}

	/**
	 * Stops the voice and returns to the DorlaLia screen.
	 */
	public void onSmallHeaderClick(View view) {
		stopVoice();
		Intent charPickIntent = new Intent(getApplicationContext(),
				DorlaLia.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if a DorlaLia instance is already in the task, the
		// activities above it, this one included, are finished instead of a new copy being stacked
		// on top.
		charPickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(charPickIntent);
	}

	/**
	 * Stops the voice before showing the Help screen.
	 */
	public void onSmallHelpClick(View view) {
		stopVoice();
		Intent helpIntent = new Intent(this, Help.class);
		startActivity(helpIntent);
	}

	/**
	 * Stops the voice whenever the screen is no longer visible, so the clip does not keep playing
	 * in the background.
	 */
	@Override
	public void onStop() {
		super.onStop();
		stopVoice();
	}

	/**
	 * Called when the user chooses to leave, for example with the Home key; it stops the clip
	 * without waiting for onStop.
	 */
	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		stopVoice();
	}

	/**
	 * Toggles voice. Turning it off stops the clip at once, and turning it on replays the current
	 * step's clip from the start.
	 */
	public void onVoiceToggleClick(View view) {
		if (voiceEnabled) {
			voiceEnabled = false;
			stopVoice();
		} else {
			voiceEnabled = true;
			playVoice(step);
		}
	}

}
