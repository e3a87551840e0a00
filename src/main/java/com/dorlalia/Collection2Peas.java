/*
 * Runs a 15-step guided sequence, numbered 0 to 14, where each step can play a voice clip and show
 * a picture, moved by Next and Back buttons. Voice clips and most step pictures are read from an
 * expansion zip opened once in onCreate, and that zip handle is shared by playVoice and showStep.
 * Each button handler changes the shared level, then in order replays audio, updates three
 * indicator views and swaps the picture. One MediaPlayer is reused for every clip, so each new
 * clip goes through reset, setDataSource and prepare before start. Lifecycle callbacks and
 * navigation handlers stop playback, and onDestroy releases the player.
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

public class Collection2Peas extends Activity {
	/**
	 * Current step index, kept in 0..14 by onNextClick and onBackClick; it picks the voice clip,
	 * the picture and the indicator image level.
	 */
	private int level;
	
	/**
	 * When false, playVoice does nothing, so Next, Back and Repeat stay silent until
	 * onVoiceToggleClick sets it back to true.
	 */
	private boolean audioEnabled;
	String expansionPath;
	/**
	 * Created only in onCreate when the expansion zip opens, and set to null in onDestroy after
	 * release; every use checks for null first.
	 */
	MediaPlayer voicePlayer;
	FileDescriptor voiceFileDescriptor;
	/**
	 * Holds the open descriptor of the clip being played; it stays open while the player uses it
	 * and is closed only when the next clip is loaded or in onDestroy.
	 */
	AssetFileDescriptor voiceAsset;
	/**
	 * Shared handle to the expansion zip; if it is null, playVoice is skipped because no player
	 * was created, and showStep's zip reads fail inside their try blocks.
	 */
	ZipResourceFile assetLoader;
	/**
	 * Set by showStep and consumed and closed by showStepPicture, so it is only valid between
	 * those two calls.
	 */
	InputStream stepImageStream;
	ImageView stepImage;
	ImageButton firstIndicatorButton;
	ImageView firstIndicator;
	ImageButton secondIndicatorButton;
	
	/**
	 * Does nothing when voicePlayer was not created in onCreate, as when the expansion zip could
	 * not be opened. After stop() the player has to be reset and prepared again before it can play, which
	 * playVoice does.
	 */
	private void stopVoice(){
		if (voicePlayer != null)
			voicePlayer.stop();
	}
	
	/**
	 * Valid levels are 0..14, one clip per level. For any other value the previous descriptor is
	 * still closed, but no new clip is loaded and the player keeps its state.
	 */
	private void playVoice(int level){
		if(audioEnabled && voicePlayer != null){
			// The previous clip's descriptor is closed before a new one is opened, so only one
			// stays open at a time; a failure or a null asset is ignored here.
			try {voiceAsset.close();} catch (Exception e) {}
			switch(level){
				case 0:
					// reset() puts the player back in its idle state, which setDataSource
					// requires. This matters after stop(), after an earlier clip, or while a clip
					// is still playing, since it also cuts that clip off.
					voicePlayer.reset();
					// The zip entry name is built from the level, e.g. level 3 reads
					// collection2peasstep3voice.aac; every case follows the same reset, load,
					// prepare, start order.
					voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2peasstep0voice.aac");
					voiceFileDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
					voicePlayer.start();
					break;
				case 1:
					voicePlayer.reset();
					voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2peasstep1voice.aac");
					voiceFileDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
					voicePlayer.start();
					break;
				 case 2:
				    voicePlayer.reset();
				    voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2peasstep2voice.aac");
					voiceFileDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
				    voicePlayer.start();
					break;
				 case 3:
				    voicePlayer.reset();
				    voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2peasstep3voice.aac");
					voiceFileDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
				    voicePlayer.start();
					break;
				 case 4:
				    voicePlayer.reset();
				    voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2peasstep4voice.aac");
					voiceFileDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
				    voicePlayer.start();
					break;
				 case 5:
				    voicePlayer.reset();
				    voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2peasstep5voice.aac");
					voiceFileDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
				    voicePlayer.start();
					break;
				 case 6:
				    voicePlayer.reset();
				    voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2peasstep6voice.aac");
					voiceFileDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
				    voicePlayer.start();
					break;
				 case 7:
				    voicePlayer.reset();
				    voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2peasstep7voice.aac");
					voiceFileDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
				    voicePlayer.start();
					break;
				 case 8:
				    voicePlayer.reset();
				    voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2peasstep8voice.aac");
					voiceFileDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
				    voicePlayer.start();
					break;
				 case 9:
				    voicePlayer.reset();
				    voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2peasstep9voice.aac");
					voiceFileDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
				    voicePlayer.start();
					break;
				 case 10:
				    voicePlayer.reset();
				    voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2peasstep10voice.aac");
					voiceFileDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
				    voicePlayer.start();
					break;
				 case 11:
				    voicePlayer.reset();
				    voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2peasstep11voice.aac");
					voiceFileDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
				    voicePlayer.start();
					break;
				 case 12:
				    voicePlayer.reset();
				    voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2peasstep12voice.aac");
					voiceFileDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
				    voicePlayer.start();
					break;
				 case 13:
				    voicePlayer.reset();
				    voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2peasstep13voice.aac");
					voiceFileDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
				    voicePlayer.start();
					break;
				 case 14:
				    voicePlayer.reset();
				    voiceAsset = assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2peasstep14voice.aac");
					voiceFileDescriptor = voiceAsset.getFileDescriptor();
					prepareVoice();
				    voicePlayer.start();
					break;
			}
		}
	}
	
	/**
	 * Reads the current voiceAsset and voiceFileDescriptor, so callers must set both first. The
	 * start offset and length pick the clip's bytes out of the larger zip file instead of playing
	 * from byte zero. Failures are only printed, and the caller goes on to start().
	 */
	private void prepareVoice(){
		try{
			voicePlayer.setDataSource(voiceFileDescriptor, voiceAsset.getStartOffset(), voiceAsset.getLength());
			voicePlayer.prepare();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Callers must set stepImageStream first. If decodeStream returns null for data it cannot
	 * decode, setDensity throws, and the exception reaches the try block in showStep.
	 */
	public void showStepPicture() {	
		Bitmap stepBitmap = BitmapFactory.decodeStream(stepImageStream);
		// The stream is closed right after decoding because the decoded bitmap no longer needs it.
		try {stepImageStream.close();} catch (Exception e) {}
		//Turn off density scaling.
		stepBitmap.setDensity(Bitmap.DENSITY_NONE);
		BitmapDrawable bmpDraw = new BitmapDrawable(getResources(), stepBitmap);
		stepImage.setImageDrawable(bmpDraw);		
	}
	
	/**
	 * Levels 1..13 load a PNG from the zip, chosen by screen size. Any other level, including 0
	 * and 14, falls to the default branch and shows the drawable packaged with the app. Any
	 * exception while loading is printed, and the picture on screen stays as it was.
	 */
	public void showStep(int level){
		switch(level){
			case 1:
				try{
					// Masking screenLayout with SCREENLAYOUT_SIZE_MASK leaves only the size
					// bucket. Small, normal and large each get their own folder, and any other
					// bucket, such as xlarge or undefined, uses the xlarge folder.
					if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
						// For level 1 on a small screen this reads
						// drawable-small/collection2peasstep1.png; each later case swaps in its
						// own step number.
						stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2peasstep1.png");
					}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
						stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2peasstep1.png");
					}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
						stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2peasstep1.png");
					}else {
						stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2peasstep1.png");
					}
					showStepPicture();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
				case 2:
					try{
						if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2peasstep2.png");
						}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2peasstep2.png");
						}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2peasstep2.png");
						}else {
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2peasstep2.png");
						}
						showStepPicture();
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				case 3:
					try{
						if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2peasstep3.png");
						}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2peasstep3.png");
						}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2peasstep3.png");
						}else {
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2peasstep3.png");
						}
						showStepPicture();
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				case 4:
					try{
						if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2peasstep4.png");
						}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2peasstep4.png");
						}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2peasstep4.png");
						}else {
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2peasstep4.png");
						}
						showStepPicture();
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				case 5:
					try{
						if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2peasstep5.png");
						}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2peasstep5.png");
						}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2peasstep5.png");
						}else {
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2peasstep5.png");
						}
						showStepPicture();
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				case 6:
					try{
						if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2peasstep6.png");
						}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2peasstep6.png");
						}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2peasstep6.png");
						}else {
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2peasstep6.png");
						}
						showStepPicture();
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				case 7:
					try{
						if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2peasstep7.png");
						}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2peasstep7.png");
						}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2peasstep7.png");
						}else {
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2peasstep7.png");
						}
						showStepPicture();
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				case 8:
					try{
						if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2peasstep8.png");
						}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2peasstep8.png");
						}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2peasstep8.png");
						}else {
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2peasstep8.png");
						}
						showStepPicture();
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				case 9:
					try{
						if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2peasstep9.png");
						}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2peasstep9.png");
						}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2peasstep9.png");
						}else {
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2peasstep9.png");
						}
						showStepPicture();
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				case 10:
					try{
						if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2peasstep10.png");
						}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2peasstep10.png");
						}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2peasstep10.png");
						}else {
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2peasstep10.png");
						}
						showStepPicture();
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				case 11:
					try{
						if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2peasstep11.png");
						}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2peasstep11.png");
						}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2peasstep11.png");
						}else {
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2peasstep11.png");
						}
						showStepPicture();
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				case 12:
					try{
						if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2peasstep12.png");
						}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2peasstep12.png");
						}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2peasstep12.png");
						}else {
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2peasstep12.png");
						}
						showStepPicture();
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				case 13:
					try{
						if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-small/collection2peasstep13.png");
						}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-normal/collection2peasstep13.png");
						}else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-large/collection2peasstep13.png");
						}else {
							stepImageStream = assetLoader.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2peasstep13.png");
						}
						showStepPicture();
					}catch(Exception e){
						e.printStackTrace();
					}
					break;
				default:
					// This resource comes from the app's own resources rather than the zip, so it
					// needs no stream and cannot fail a zip read.
					stepImage.setImageResource(R.drawable.collection2peasstep14);
			}
	}
	
	/**
	 * Playback is stopped before the new activity opens, so the clip does not keep running while
	 * the About screen is shown.
	 */
	public void onAboutMeClick(View view){
		stopVoice();
		Intent intent = new Intent(this, AboutMe.class);
		startActivity(intent);
	}
	
	/**
	 * Going back from level 0 makes level -1, which is clamped to 0, and then the activity
	 * finishes. For a normal step the voice is replayed first, then the indicators and picture are
	 * updated.
	 */
	public void onBackClick(View view){
		level -= 1;
		if(level<0){
			level = 0;
			stopVoice();
			this.finish();
		}else{
			playVoice(level);
		}
		// These three updates also run on the finishing path, so with level 0 they set image level
		// 0 and the default picture just before the activity closes.
		firstIndicatorButton.setImageLevel(level);
		firstIndicator.setImageLevel(level);
		secondIndicatorButton.setImageLevel(level);
		showStep(level);
	}
	
	/**
	 * Leaves the step sequence at once from any level, stopping audio first so the clip does not
	 * outlive the activity.
	 */
	public void onBackToCharPicker1Click(View view){
		stopVoice();
		this.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE stops the window content from appearing in screenshots or on non-secure
		// displays; the flag is only set on Honeycomb or later.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
		setContentView(R.layout.activity_collection2peas);
		// Every visit starts at level 0 with audio on. onCreate does not call showStep, so the
		// first picture is whatever the layout sets.
		audioEnabled = true;
		level = 0;
		firstIndicatorButton = (ImageButton) findViewById(R.id.imageButton3);
		firstIndicator = (ImageView) findViewById(R.id.imageView1);
		secondIndicatorButton = (ImageButton) findViewById(R.id.imageButton6);
		stepImage = (ImageView) findViewById(R.id.imageView2);		
		// Hardware volume keys then adjust the music stream, which is the stream the player is set
		// to use below.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		expansionPath = Helpers.getExpansionAPKFileName(this, true, 32);
		try {
			// The zip handle may be null, and then no player is created. Later stopVoice and
			// playVoice calls find voicePlayer null and do nothing.
			assetLoader = APKExpansionSupport.getAPKExpansionZipFile(this, 32, 1);
			if (assetLoader != null){
				// The step 0 clip is loaded and started directly here with the same offset and
				// length scheme as prepareVoice, so the first clip plays without calling
				// playVoice.
				voiceAsset = 
					assetLoader.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2peasstep0voice.aac");
				voiceFileDescriptor = voiceAsset.getFileDescriptor();
				voicePlayer = new MediaPlayer();
				voicePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				voicePlayer.setDataSource(voiceFileDescriptor, voiceAsset.getStartOffset(), voiceAsset.getLength());
				voicePlayer.prepare();
				voicePlayer.start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The open descriptor is closed and the player released here, and voicePlayer is set to null
	 * so that later stopVoice calls skip it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			voiceAsset.close();
		}catch(Exception e){}
		if (this.voicePlayer != null)
			this.voicePlayer.release();
		this.voicePlayer = null;
		finish();
	}

	/**
	 * Opens the store page in whichever app handles ACTION_VIEW for the link. Unlike the other
	 * navigation handlers it does not call stopVoice; onStop stops playback once the new activity
	 * covers this one.
	 */
	public void onMoreAppsClick(View view){
		Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/**
	 * Moving past the last step gives 15, which is clamped to 14, and then the activity finishes.
	 * Otherwise the clip for the new level plays; for example, going from 13 to 14 plays step 14's
	 * clip and shows the default picture.
	 */
	public void onNextClick(View view){
		level += 1;
		if(level>14){
			level = 14;
			stopVoice();
			this.finish();
		}else{
			playVoice(level);
		}
		// The same level is passed to the three indicator views' drawables through setImageLevel,
		// so they always show the same step as the picture.
		firstIndicatorButton.setImageLevel(level);
		firstIndicator.setImageLevel(level);
		secondIndicatorButton.setImageLevel(level);
		showStep(level);
	}
	
	/**
	 * Replays the current level's clip from the start; playVoice resets the player, so this works
	 * even after the clip has finished or been stopped.
	 */
	public void onRepeatClick(View view){
		if(audioEnabled){
			playVoice(level);	
		}
	}
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing DorlaLia instance to the front of the task.
	 * Activities above it, including this one, are finished.
	 */
	public void onSmallHeaderClick(View view) {
		// Playback is stopped first because this activity is finished by the clear-top launch and
		// would otherwise leave its clip playing.
		stopVoice();
		Intent intent = new Intent(getApplicationContext(), DorlaLia.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	}

	/**
	 * Audio is stopped before Help opens. Coming back does not replay it until the user presses
	 * Repeat, Next or Back.
	 */
	public void onSmallHelpClick(View view){
		stopVoice();
		Intent intent = new Intent(this, Help.class);
		startActivity(intent);
	}

	/**
	 * Stopping here keeps audio from playing while the activity is hidden. The player stays
	 * allocated, and playVoice's reset makes it usable again.
	 */
	@Override
	public void onStop(){
		super.onStop();
		stopVoice();
	}

	/**
	 * Called when the user leaves on their own, for example with the Home key, so audio stops
	 * before the activity is hidden.
	 */
	@Override
	public void onUserLeaveHint(){
		super.onUserLeaveHint();
		stopVoice();
	}
	
	/**
	 * Turning audio off stops the current clip right away. Turning it on replays the current
	 * level's clip from the start instead of resuming where it stopped.
	 */
	public void onVoiceToggleClick(View view){
		if(audioEnabled){
			audioEnabled = false;	
			stopVoice();
		}else{
			audioEnabled = true;
			playVoice(level);
		} 
	}	
}
