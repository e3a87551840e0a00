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
 * Runs a stepped walkthrough whose index runs from 0 to 11, where Back and Next move the index and
 * each step pairs a voice clip with a picture. Both are read from the APK expansion zip, except
 * the default picture, which is a bundled drawable. One MediaPlayer is reused for every clip, and
 * its data source is swapped on each step change.
 */
public class Collection1Pterodactyl extends Activity{
	/**
	 * When false, playVoice does nothing. It is flipped only by onVoiceToggleClick and starts as
	 * true in onCreate.
	 */
	private boolean voiceEnabled;
	/**
	 * Current step. onBackClick and onNextClick clamp it to the range 0 to 11, and it is used both
	 * as the voice index and as the picture index.
	 */
	private int stepIndex;
	ImageButton levelButtonOne;
	ImageView levelImageOne;
	ImageButton levelButtonTwo;
	ImageView pictureView;
	/**
	 * Null when the expansion zip cannot be opened. In that case no player is created, so
	 * playVoice returns at once, and every picture lookup in showStep fails into its catch block.
	 */
	ZipResourceFile assetLoader;
	/**
	 * Descriptor for the clip the player is currently reading. It is closed before being replaced
	 * in playVoice and again in onDestroy.
	 */
	AssetFileDescriptor voiceAsset;
	FileDescriptor voiceDescriptor;
	MediaPlayer mediaPlayer;
	/**
	 * Set by showStep just before loadPicture, which reads it and closes it. Because of that, the
	 * two methods must be called in this order.
	 */
	InputStream pictureStream;
	String expansionPath;

	/**
	 * Builds the screen, finds the three views that show the step level and the picture view, then
	 * opens the expansion zip and starts the step 0 voice right away. No picture is loaded here,
	 * so the layout's own images remain until the first Back or Next.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE blocks screenshots and showing the window on non-secure displays. It is only
		// applied from Honeycomb on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_collection1pterodactyl);
		voiceEnabled = true;
		this.stepIndex = 0;
		this.levelButtonOne=(ImageButton) this.findViewById(R.id.imageButton3);
		this.levelImageOne=(ImageView) this.findViewById(R.id.imageView1);
		this.levelButtonTwo=(ImageButton) this.findViewById(R.id.imageButton6);
		this.pictureView=(ImageView) this.findViewById(R.id.imageView2);
		// Makes the hardware volume keys adjust the music stream, which is the stream the player
		// uses.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		expansionPath = Helpers.getExpansionAPKFileName(this, true, 32);
		try {
			// The two numbers are the main and patch expansion versions passed to the library. It
			// returns null instead of throwing when no matching file is found.
			assetLoader = APKExpansionSupport.getAPKExpansionZipFile(this, 32, 1);
			if (assetLoader != null) {
				voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1pterodactylstep0voice.aac");
				voiceDescriptor = voiceAsset.getFileDescriptor();
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// The clip sits inside the zip file, so the start offset and length restrict
				// playback to that entry's bytes within the shared file descriptor.
				mediaPlayer.setDataSource(voiceDescriptor, voiceAsset.getStartOffset(), voiceAsset.getLength());
				// prepare() is synchronous and runs on the UI thread before start() may be called.
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Releases the player and closes the current clip descriptor. The empty catch also absorbs the
	 * case where voiceAsset was never set because the zip failed to open.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			voiceAsset.close();
		} catch (Exception e) {

		}
		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = null;
		finish();
	}

	/**
	 * Stops playback whenever the activity is no longer visible. The next playVoice resets the
	 * player, so a stopped player can be reused later.
	 */
	@Override
	public void onStop() {
		super.onStop();
		stopVoice();
	}
	
	/**
	 * Called when the user leaves via Home or a similar action, so the voice is cut before onStop
	 * arrives.
	 */
	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		stopVoice();
	}

	/**
	 * Chooses the picture for step i. Steps 1 to 10 are read from the expansion zip, and any other
	 * index, including 0 and 11, falls to the default and shows the bundled step 11 drawable.
	 */
	@SuppressWarnings("deprecation")
	public void showStep(int i)
	{
		switch(i)
		{
		case 1:
		{
			try {
				// The masked screenLayout bits pick one of four folders. For example, a typical
				// phone reports SIZE_NORMAL and reads drawable-normal, while xlarge or an
				// undefined size falls through to the drawable-xlarge branch.
				if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1pterodactylstep1.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1pterodactylstep1.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1pterodactylstep1.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1pterodactylstep1.png");
				}
				// Any failure here, such as a missing entry or a null loader, is printed, and the
				// previous picture stays on screen.
				loadPicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}			
		case 2:
		{
			try {
				if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1pterodactylstep2.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1pterodactylstep2.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1pterodactylstep2.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1pterodactylstep2.png");
				}
				loadPicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}			
		case 3:
		{
			try {
				if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1pterodactylstep3.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1pterodactylstep3.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1pterodactylstep3.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1pterodactylstep3.png");
				}
			loadPicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}			
		case 4:
		{
			try {
				if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1pterodactylstep4.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1pterodactylstep4.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1pterodactylstep4.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1pterodactylstep4.png");
				}
				loadPicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}			
		case 5:
		{
			try {
				if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1pterodactylstep5.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1pterodactylstep5.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1pterodactylstep5.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1pterodactylstep5.png");
				}
				loadPicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}			
		case 6:
		{
			try {
				if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1pterodactylstep6.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1pterodactylstep6.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1pterodactylstep6.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1pterodactylstep6.png");
				}
				loadPicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}			
		case 7:
		{
			try {
				if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1pterodactylstep7.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1pterodactylstep7.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1pterodactylstep7.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1pterodactylstep7.png");
				}
				loadPicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}			
		case 8:
		{
			try {
				if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1pterodactylstep8.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1pterodactylstep8.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1pterodactylstep8.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1pterodactylstep8.png");
				}
				loadPicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}			
		case 9:
		{
			try {
				if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1pterodactylstep9.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1pterodactylstep9.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1pterodactylstep9.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1pterodactylstep9.png");
				}
				loadPicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}			
		case 10:
		{
			try {
				if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection1pterodactylstep10.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection1pterodactylstep10.png");
				} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection1pterodactylstep10.png");
				} else {
					pictureStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection1pterodactylstep10.png");
				}
				loadPicture();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}			
		// Covers 0, 11 and any other index, none of which need the expansion zip.
		default:
		{
			pictureView.setImageResource(R.drawable.collection1pterodactylstep11);
			break;
		}
		}
	}
	/**
	 * Decodes pictureStream into a bitmap and closes the stream. Because decodeStream returns null
	 * for undecodable data, the following setDensity call would then throw, and showStep's catch
	 * absorbs that.
	 */
	public void loadPicture()
	{
		Bitmap peteBitmap = BitmapFactory.decodeStream(pictureStream);
		try {pictureStream.close();} catch (Exception e) {}
		// DENSITY_NONE stops the bitmap from being rescaled for screen density, so it draws at its
		// pixel size. Screen fitting comes from the per-size folder chosen in showStep.
		peteBitmap.setDensity(Bitmap.DENSITY_NONE);
		BitmapDrawable peteDrawable = new BitmapDrawable(this.getResources(), peteBitmap);
		pictureView.setImageDrawable(peteDrawable);
	}
	
	/**
	 * Returns to the DorlaLia screen after silencing the voice, so audio does not keep playing
	 * behind it.
	 */
	public void onSmallHeaderClick(View view)
	{
		stopVoice();
		Intent mainIntent = new Intent(this.getApplicationContext(),DorlaLia.class);
		// CLEAR_TOP finishes every activity above an existing DorlaLia in the task, this one
		// included.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainIntent);
	}
	
	public void onAboutMeClick(View view)
	{
		stopVoice();
		Intent intent = new Intent(this,AboutMe.class);
		startActivity(intent);
	}
	
	public void onSmallHelpClick(View view)
	{
		stopVoice();
		Intent intent = new Intent(this,Help.class);
		startActivity(intent);
		
	}
	
	/**
	 * Leaves this screen without touching stepIndex and stops the voice first, because onStop of
	 * the finishing activity could arrive later.
	 */
	public void onBackToCharPicker1Click(View view)
	{
		stopVoice();
		finish();
	}
	
	/**
	 * Replays the current step's clip from the start, since playVoice always resets and
	 * re-prepares the player.
	 */
	public void onRepeatClick(View view)
	{
		if(voiceEnabled)
			playVoice(this.stepIndex);
	}
	
	/**
	 * Turning voice off stops the player. Turning it back on immediately replays the current
	 * step's clip rather than resuming the earlier position.
	 */
	public void onVoiceToggleClick(View view)
	{
		if(voiceEnabled)
		{
			voiceEnabled = false;
			stopVoice();
		}else
		{
			voiceEnabled = true;
			playVoice(this.stepIndex);
		}
	}
	
	/**
	 * Opens the address with a generic VIEW intent, so whichever installed app handles it is
	 * launched. Unlike the other navigation handlers, it leaves the voice playing.
	 */
	public void onMoreAppsClick(View view)
	{
		Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	/**
	 * Moves one step back. Stepping below 0 clamps the index to 0, stops the voice and finishes,
	 * but the level and picture updates below still run. For example, with stepIndex 3 the index
	 * becomes 2, the step 2 clip plays, all three views get image level 2 and the step 2 picture
	 * is loaded.
	 */
	public void onBackClick(View view)
	{
		stepIndex--;
		if(stepIndex<0)
		{
			stepIndex = 0;
			stopVoice();
			finish();
		}else
			playVoice(this.stepIndex);
		// Image level is what level-aware drawables use to pick their frame, so these three views
		// follow the step number.
		levelButtonOne.setImageLevel(stepIndex);
		levelImageOne.setImageLevel(stepIndex);
		levelButtonTwo.setImageLevel(stepIndex);
		showStep(this.stepIndex);
	}
	
	/**
	 * Moves one step forward, with 11 as the last step. For example, pressing Next at 11 makes the
	 * index 12, which is clamped back to 11, then the voice stops and the activity finishes
	 * instead of playing a clip.
	 */
	public void onNextClick(View view)
	{
		stepIndex++;
		if(stepIndex>11)
		{
			stepIndex = 11;
			stopVoice();
			finish();
		}else
			playVoice(this.stepIndex);
		levelButtonOne.setImageLevel(stepIndex);
		levelImageOne.setImageLevel(stepIndex);
		levelButtonTwo.setImageLevel(stepIndex);
		showStep(this.stepIndex);
	}
	
	/**
	 * Only stops the player. Resetting is left to playVoice, which must then run reset,
	 * setDataSource, prepare and start in that order.
	 */
	private void stopVoice()
	{
		if (mediaPlayer != null)
			mediaPlayer.stop();
	}
	
	/**
	 * Replaces the current clip with the one for voiceIndex and plays it. The old descriptor is
	 * closed before the switch, so an index outside 0 to 11 leaves the player with no newly opened
	 * clip.
	 */
	private void playVoice(int voiceIndex)
	{
		if(voiceEnabled && mediaPlayer != null){
			try {voiceAsset.close();} catch (Exception e) {}
			switch(voiceIndex)
			{
			case 0:
				// reset() returns the player to its idle state, which setDataSource needs. Without
				// it, a second data source could not be set on a player that had already been
				// prepared or stopped.
				mediaPlayer.reset();
				voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1pterodactylstep0voice.aac");
				voiceDescriptor = voiceAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			case 1:
				mediaPlayer.reset();
				voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1pterodactylstep1voice.aac");
				voiceDescriptor = voiceAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			case 2:
				mediaPlayer.reset();
				voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1pterodactylstep2voice.aac");
				voiceDescriptor = voiceAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			case 3:
				mediaPlayer.reset();
				voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1pterodactylstep3voice.aac");
				voiceDescriptor = voiceAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			case 4:
				mediaPlayer.reset();
				voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1pterodactylstep4voice.aac");
				voiceDescriptor = voiceAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			case 5:
				mediaPlayer.reset();
				voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1pterodactylstep5voice.aac");
				voiceDescriptor = voiceAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			case 6:
				mediaPlayer.reset();
				voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1pterodactylstep6voice.aac");
				voiceDescriptor = voiceAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			case 7:
				mediaPlayer.reset();
				voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1pterodactylstep7voice.aac");
				voiceDescriptor = voiceAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			case 8:
				mediaPlayer.reset();
				voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1pterodactylstep8voice.aac");
				voiceDescriptor = voiceAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			case 9:
				mediaPlayer.reset();
				voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1pterodactylstep9voice.aac");
				voiceDescriptor = voiceAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			case 10:
				mediaPlayer.reset();
				voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1pterodactylstep10voice.aac");
				voiceDescriptor = voiceAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			case 11:
				mediaPlayer.reset();
				voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection1pterodactylstep11voice.aac");
				voiceDescriptor = voiceAsset.getFileDescriptor();
				prepareAudio();
				mediaPlayer.start();
				break;
			}
		}
	}
	/**
	 * Points the player at the entry described by voiceAsset and voiceDescriptor, both of which
	 * the caller must have set just before. Any error is only printed, so the caller's start()
	 * still runs afterwards.
	 */
	private void prepareAudio()
	{
		try {
			mediaPlayer.setDataSource(voiceDescriptor, voiceAsset.getStartOffset(), voiceAsset.getLength());
			mediaPlayer.prepare();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
