/*
 * Runs a walkthrough screen of steps 0 to 13. The Next and Back buttons move stepIndex, and each
 * move replays a spoken clip and swaps the step picture. Clips, and the pictures for steps 1 to
 * 12, are read from an expansion zip opened in onCreate; the picture folder is chosen by the
 * screen's size class. One MediaPlayer is created in onCreate and reused: playVoice resets it,
 * points it at a new asset through prepareVoice and starts it, while lifecycle callbacks and most
 * navigation buttons stop it. The screen also loads a banner ad and passes pause, resume and
 * destroy on to it.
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

public class Collection1Fish extends Activity
{
	String expansionPath;
	/**
	 * Set by showStep just before it calls showStepImage, which decodes and closes it, so the
	 * stream is only meaningful between those two calls.
	 */
	InputStream stepImageStream;
	/**
	 * Opened once in onCreate with main version 32 and patch version 1; when it comes back null,
	 * onCreate creates no player either.
	 */
	ZipResourceFile expansionFile;
	/**
	 * Descriptor for the clip now loaded into voicePlayer; playVoice closes it before opening the
	 * next one, and onDestroy closes it before the player is released.
	 */
	AssetFileDescriptor voiceDescriptor;
	FileDescriptor voiceFileDescriptor;
	/**
	 * Starts true in onCreate; while it is false, playVoice does nothing, so navigation changes
	 * the picture without sound.
	 */
	private boolean voiceEnabled;
	/**
	 * Current step, held within 0 to 13 by the clamps in onNextClick and onBackClick, and shared
	 * by playVoice, showStep and the three level views.
	 */
	private int stepIndex;
	ImageView stepImageView;
	ImageView levelView;
	/**
	 * Created once in onCreate and reused for every clip; it stays null when the expansion file
	 * was not found and is set to null after release in onDestroy, so every use checks it first.
	 */
	MediaPlayer voicePlayer;
	ImageButton levelButton;
	private AdView adView;
	ImageButton levelButtonAlt;
	
	/**
	 * stop leaves the player stopped, and it cannot start again until it is reset and prepared,
	 * which playVoice always does before calling start.
	 */
	private void stopVoice()
	{
		if (voicePlayer != null)
			voicePlayer.stop();
	}
	
	/**
	 * Loads and plays the clip for step index. The old descriptor is closed first. Each case then
	 * resets the player, opens the new entry, prepares it synchronously through prepareVoice and
	 * starts it. An index outside 0 to 13 matches no case, so after the close nothing plays.
	 */
	private void playVoice(int index)
	{
		if (voiceEnabled && voicePlayer != null)
		{
			// Any error from closing, including a null descriptor, is swallowed so a failed
			// earlier load cannot block the next clip.
			try {voiceDescriptor.close();} catch (Exception e) {}
			// The cases differ only in the step number inside the asset path; for example index 4
			// opens the step4 voice clip in the raw folder of the expansion file.
			switch (index)
			{
				case 0: 
				{
					// reset is needed because the player still holds the previous source, and
					// setDataSource is only allowed once the player is back in its idle state.
					voicePlayer.reset();
					voiceDescriptor = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep0voice.aac");
					voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
					prepareVoice();
					voicePlayer.start();
					break;
				}
				case 1: 
				{
					voicePlayer.reset();
					voiceDescriptor = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep1voice.aac");
					voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
					prepareVoice();
					voicePlayer.start();
					break;
				}
				case 2: 
				{
					voicePlayer.reset();
					voiceDescriptor = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep2voice.aac");
					voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
					prepareVoice();
					voicePlayer.start();
					break;
				}
				case 3: 
				{
					voicePlayer.reset();
					voiceDescriptor = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep3voice.aac");
					voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
					prepareVoice();
					voicePlayer.start();
					break;
				}
				case 4: 
				{
					voicePlayer.reset();
					voiceDescriptor = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep4voice.aac");
					voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
					prepareVoice();
					voicePlayer.start();
					break;
				}
				case 5: 
				{
					voicePlayer.reset();
					voiceDescriptor = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep5voice.aac");
					voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
					prepareVoice();
					voicePlayer.start();
					break;
				}
				case 6: 
				{
					voicePlayer.reset();
					voiceDescriptor = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep6voice.aac");
					voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
					prepareVoice();
					voicePlayer.start();
					break;
				}
				case 7: 
				{
					voicePlayer.reset();
					voiceDescriptor = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep7voice.aac");
					voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
					prepareVoice();
					voicePlayer.start();
					break;
				}
				case 8: 
				{
					voicePlayer.reset();
					voiceDescriptor = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep8voice.aac");
					voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
					prepareVoice();
					voicePlayer.start();
					break;
				}
				case 9: 
				{
					voicePlayer.reset();
					voiceDescriptor = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep9voice.aac");
					voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
					prepareVoice();
					voicePlayer.start();
					break;
				}
				case 10: 
				{
					voicePlayer.reset();
					voiceDescriptor = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep10voice.aac");
					voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
					prepareVoice();
					voicePlayer.start();
					break;
				}
				case 11: 
				{
					voicePlayer.reset();
					voiceDescriptor = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep11voice.aac");
					voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
					prepareVoice();
					voicePlayer.start();
					break;
				}
				case 12: 
				{
					voicePlayer.reset();
					voiceDescriptor = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep12voice.aac");
					voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
					prepareVoice();
					voicePlayer.start();
					break;
				}
				case 13: 
				{
					voicePlayer.reset();
					voiceDescriptor = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep13voice.aac");
					voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
					prepareVoice();
					voicePlayer.start();
					break;
				}
			}
		}
	}
	
	/**
	 * Uses voiceFileDescriptor and voiceDescriptor, which playVoice must set before calling it.
	 * The file descriptor refers to the whole expansion file, so the start offset and length
	 * select just the clip's bytes inside it. prepare blocks until the clip is ready. Failures are
	 * printed, not thrown, and playVoice still goes on to call start.
	 */
	private void prepareVoice()
	{
		try
		{
			voicePlayer.setDataSource(voiceFileDescriptor, voiceDescriptor.getStartOffset(), voiceDescriptor.getLength());
			voicePlayer.prepare();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Tagging the bitmap as DENSITY_NONE draws it at its own pixel size, not scaled for screen
	 * density. If the stream cannot be decoded, decodeStream yields null. The resulting exception
	 * reaches the catch in showStep, and the view keeps its previous image.
	 */
	@SuppressWarnings("deprecation")
	public void showStepImage()
	{
		// decodeStream reads the stream that showStep just opened for the chosen screen size.
		Bitmap fimage = BitmapFactory.decodeStream(stepImageStream);
		// Closed straight after decoding, whether or not a bitmap was produced, so the zip entry
		// stream is always released.
		try {stepImageStream.close();} catch (Exception e) {}
		fimage.setDensity(Bitmap.DENSITY_NONE);
		BitmapDrawable drawable = new BitmapDrawable(this.getResources(),fimage);
		// The view's picture is replaced only at this point, after a bitmap has been built.
		stepImageView.setImageDrawable(drawable);
	}
	
	/**
	 * Shows the picture for step index. Steps 1 to 12 come from the expansion file, in a folder
	 * picked by screen size. Any other index, including 0 and 13, reaches the default case and
	 * uses a picture bundled as an app resource. Exceptions from opening or decoding are printed
	 * and the view keeps its old picture.
	 */
	public void showStep(int index)
	{
		switch (index)
		{
			case 1: 
			{
				try 
				{
					// Masking screenLayout keeps only its size bits, which are compared with
					// small, normal and large in turn; any other value, such as xlarge or
					// undefined, falls through to the xlarge folder. A normal-size phone, for
					// example, takes the drawable-normal path.
					if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) 
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1fishstep1.png");
					}
					else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1fishstep1.png");
					}
					else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1fishstep1.png");
					} 
					else
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1fishstep1.png");
					}
					// Reached only after one of the four branches has set stepImageStream.
					showStepImage();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
			case 2: 
			{
				try 
				{
					if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) 
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1fishstep2.png");
					}
					else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1fishstep2.png");
					}
					else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1fishstep2.png");
					} 
					else
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1fishstep2.png");
					}
					showStepImage();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
			case 3: 
			{
				try 
				{
					if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) 
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1fishstep3.png");
					}
					else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1fishstep3.png");
					}
					else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1fishstep3.png");
					} 
					else
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1fishstep3.png");
					}
					showStepImage();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
			case 4: 
			{
				try 
				{
					if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) 
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1fishstep4.png");
					}
					else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1fishstep4.png");
					}
					else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1fishstep4.png");
					} 
					else
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1fishstep4.png");
					}
					showStepImage();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
			case 5: 
			{
				try 
				{
					if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) 
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1fishstep5.png");
					}
					else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1fishstep5.png");
					}
					else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1fishstep5.png");
					} 
					else
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1fishstep5.png");
					}
					showStepImage();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
			case 6: 
			{
				try 
				{
					if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) 
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1fishstep6.png");
					}
					else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1fishstep6.png");
					}
					else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1fishstep6.png");
					} 
					else
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1fishstep6.png");
					}
					showStepImage();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
			case 7: 
			{
				try 
				{
					if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) 
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1fishstep7.png");
					}
					else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1fishstep7.png");
					}
					else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1fishstep7.png");
					} 
					else
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1fishstep7.png");
					}
					showStepImage();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
			case 8: 
			{
				try 
				{
					if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) 
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1fishstep8.png");
					}
					else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1fishstep8.png");
					}
					else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1fishstep8.png");
					} 
					else
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1fishstep8.png");
					}
					showStepImage();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
			case 9: 
			{
				try 
				{
					if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) 
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1fishstep9.png");
					}
					else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1fishstep9.png");
					}
					else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1fishstep9.png");
					} 
					else
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1fishstep9.png");
					}
					showStepImage();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
			case 10: 
			{
				try 
				{
					if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) 
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1fishstep10.png");
					}
					else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1fishstep10.png");
					}
					else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1fishstep10.png");
					} 
					else
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1fishstep10.png");
					}
					showStepImage();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
			case 11: 
			{
				try 
				{
					if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) 
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1fishstep11.png");
					}
					else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1fishstep11.png");
					}
					else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1fishstep11.png");
					} 
					else
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1fishstep11.png");
					}
					showStepImage();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
			case 12: 
			{
				try 
				{
					if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) 
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-small/collection1fishstep12.png");
					}
					else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-normal/collection1fishstep12.png");
					}
					else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-large/collection1fishstep12.png");
					} 
					else
					{
						stepImageStream = expansionFile.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1fishstep12.png");
					}
					showStepImage();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
			default: 
			{
				// Loaded from the app's own resources instead of the expansion file, so this case
				// does not depend on expansionFile.
				stepImageView.setImageResource(R.drawable.collection1fishstep13);
				break;
			}
		}
	}
	
	/**
	 * Stops the clip before leaving; this activity is not finished, so returning to it finds the
	 * same step.
	 */
	public void onAboutMeClick(View v)
	{
		this.stopVoice();
		Intent goAboutMe = new Intent(this,AboutMe.class);
		startActivity(goAboutMe);
	}

	/**
	 * Moves one step back. From step 0 the index would become -1, so it is clamped to 0, the clip
	 * is stopped and the activity finishes; otherwise the previous step's clip plays.
	 */
	public void onBackClick(View v)
	{
		stepIndex--;
		if (stepIndex < 0)
		{
			stepIndex = 0;
			this.stopVoice();
			finish();
		}
		else this.playVoice(stepIndex);
		// These updates still run after finish, which does not return early; at the clamp they
		// show step 0 again. All three views get the same level so they stay matched.
		levelButton.setImageLevel(stepIndex);
		levelView.setImageLevel(stepIndex);
		levelButtonAlt.setImageLevel(stepIndex);
		showStep(stepIndex);
	}

	/**
	 * Leaves without touching stepIndex; the clip is stopped first so it does not keep playing
	 * after the screen closes.
	 */
	public void onBackToCharPicker1Click(View v)
	{
		this.stopVoice();
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// FLAG_SECURE, applied from Honeycomb onward, stops the window's content from showing in
		// screenshots or on non-secure displays.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_collection1fish);  
		// Look up the AdView as a resource and load a request.
	    adView = (AdView) this.findViewById(R.id.ad);
	    // The listed test devices, and the emulator, are served test ads instead of live ones.
	    AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .addTestDevice("443305DE3391F107BE53B8B0EEC3D565")
	        .addTestDevice("F419DD74088AA66ABE185AE12E165C8B")
	        .addTestDevice("FA0DEA9216511721E2BB492ABE7820E4")
	        .build();
	    adView.loadAd(adRequest);
		// Voice starts on and the walkthrough starts at step 0, whose clip is played further
		// below.
		voiceEnabled = true;
		stepIndex = 0;
		// The three level views and the picture view are looked up once here; onNextClick,
		// onBackClick and showStep all rely on them being set.
		levelButton = (ImageButton) findViewById(R.id.imageButton3);
		levelView = (ImageView) findViewById(R.id.imageView1);
		levelButtonAlt = (ImageButton) findViewById(R.id.imageButton6);
		stepImageView = (ImageView) findViewById(R.id.imageView2);
		// The hardware volume keys then adjust the music stream, which is also the stream the
		// player is set to use.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		expansionPath = Helpers.getExpansionAPKFileName(this, true, 32);
		try
		{
			// The two numbers are the main and patch expansion versions. When the result is null
			// nothing below runs and voicePlayer stays null, so every clip request is skipped.
			expansionFile = APKExpansionSupport.getAPKExpansionZipFile(this, 32, 1);
			if (expansionFile != null)
			{
				// The step 0 clip is set up directly instead of through playVoice, because the
				// player does not exist yet and a new player already starts in the idle state.
				voiceDescriptor = expansionFile.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1fishstep0voice.aac");
				voiceFileDescriptor = voiceDescriptor.getFileDescriptor();
				voicePlayer = new MediaPlayer();
				voicePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				voicePlayer.setDataSource(voiceFileDescriptor, voiceDescriptor.getStartOffset(), voiceDescriptor.getLength());
				// prepare runs synchronously on the UI thread, and playback then starts without
				// any user action.
				voicePlayer.prepare();
				voicePlayer.start();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy()
	{
	  // Destroy the AdView.
	  if (adView != null)
	  {
	    adView.destroy();
	  }
	  super.onDestroy();
	  // Closed with errors ignored, since the descriptor is null if the expansion file was never
	  // opened.
	  try
	  {
		  voiceDescriptor.close();
	  }
	  catch (Exception e)
	  {
		  
	  }
	  if (voicePlayer != null)
	  {
	    // release frees the player's native resources; setting the field to null afterwards makes
	    // the guards in stopVoice and playVoice skip any later call.
	    voicePlayer.release();
	  }
	  voicePlayer = null;
	  finish();
	}

	public void onMoreAppsClick(View v)
	{
		// Opens the store's developer page through whichever app handles view intents for that
		// address.
		Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789");
		Intent goMoreApps = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(goMoreApps);
	}

	/**
	 * Moves one step forward. Past step 13 the index is clamped back to 13, the clip is stopped
	 * and the activity finishes. For example, at step 12 a tap moves to 13 and plays its clip; a
	 * second tap makes 14, which is clamped and ends the screen.
	 */
	public void onNextClick(View v)
	{
		stepIndex++;
		if (stepIndex > 13) 
		{
			stepIndex = 13;
			this.stopVoice();
			finish();
		}
		else this.playVoice(stepIndex);
		// As in onBackClick, these run even after finish; step 13 has no expansion picture and
		// shows the default resource.
		levelButton.setImageLevel(stepIndex);
		levelView.setImageLevel(stepIndex);
		levelButtonAlt.setImageLevel(stepIndex);
		showStep(stepIndex);
	}
	
	/**
	 * Only the ad is paused here; the clip keeps playing until onStop or onUserLeaveHint stops it.
	 */
	@Override
	public void onPause()
	{
	  // Pause the AdView.
	  if (adView != null)
	  {
	    adView.pause();
	  }
	  super.onPause();
	}
	
	public void onRepeatClick(View v)
	{
		// Restarts the current step's clip from its beginning, because playVoice resets the player
		// and reloads the clip.
		if (voiceEnabled) this.playVoice(stepIndex);
	}
	
	@Override
	public void onResume()
	{
	  super.onResume();
	  // Resume the AdView.
	  if (adView != null)
	  {
	    adView.resume();
	  }
	}

	/**
	 * With FLAG_ACTIVITY_CLEAR_TOP, if DorlaLia is already in the task, every activity above
	 * it, this one included, is finished. The user does not return here with Back.
	 */
	public void onSmallHeaderClick(View v)
	{
		// The clip is stopped before the launch, since this screen will be finished or covered by
		// it.
		this.stopVoice();
		Intent intent = new Intent(this.getApplicationContext(), DorlaLia.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void onSmallHelpClick(View v)
	{
		// Stops the clip and opens help; this activity stays underneath at its current step.
		this.stopVoice();
		Intent goHelp = new Intent(this,Help.class);
		startActivity(goHelp);
	}
	
	@Override
	public void onStop()
	{
		// Stopping here covers every way the screen becomes hidden, such as another app coming
		// forward; onDestroy later releases the player.
		super.onStop();
		stopVoice();
	}

	@Override
	public void onUserLeaveHint()
	{
		super.onUserLeaveHint();
		// Called when the user leaves by choice, for example with the Home key, before onPause, so
		// the clip goes silent earlier than onStop would make it.
		this.stopVoice();
	}

	/**
	 * Flips voiceEnabled. Turning voice off stops the clip; turning it on replays the current
	 * step's clip from the start rather than resuming where it stopped, since playVoice reloads
	 * it.
	 */
	public void onVoiceToggleClick(View v)
	{
		if (voiceEnabled)
		{
			voiceEnabled = false;
			this.stopVoice();
		}
		else
		{
			voiceEnabled = true;
			this.playVoice(stepIndex);
		}
	}
}
