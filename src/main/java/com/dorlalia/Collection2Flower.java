/*
 * Runs a step-by-step drawing lesson screen. Next and Back move a step counter between 0 and 10;
 * each move replays that step's voice clip, sets the image level of three step indicator views and
 * swaps in the step's picture. Voice clips and most pictures are read from an expansion zip that
 * onCreate opens once. The MediaPlayer created there is reused for every clip: it is reset and
 * pointed at the clip's offset and length inside the zip. The click handlers share the counter,
 * the voice switch and the open clip descriptor, and lifecycle callbacks stop the voice while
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
 * Walks through a drawing lesson of steps 0 to 10, with a voice clip and a picture per step. Both
 * come from the main expansion zip, version 32, whose entries all sit under the
 * "main.32.com.dorlalia/" folder.
 */
public class Collection2Flower extends Activity {

	/**
	 * These three views follow the step counter through setImageLevel, so each one shows whichever
	 * drawable level matches the current step (0 to 10).
	 */
	ImageButton firstLevelButton;
	ImageView firstLevelImage;
	ImageButton secondLevelButton;
	/**
	 * The view that playVoice's companion loadStepPicture fills with the step picture; onCreate
	 * never sets it, so it shows what the layout gives it until the first step change.
	 */
	ImageView pictureView;
	MediaPlayer mediaPlayer;
	String expansionPath;
	/**
	 * Opened by loadStepPicture and consumed then closed by showPicture, so showPicture must only
	 * run right after a new stream has been assigned here.
	 */
	InputStream pictureStream;
	FileDescriptor audioFileDescriptor;
	/**
	 * Descriptor for the clip currently set on the player; it points into the zip file, which is
	 * why prepareAudio passes its start offset and length. playVoice closes it before opening the
	 * next clip and onDestroy closes the last one.
	 */
	AssetFileDescriptor audioAssetFile;
	/**
	 * Cleared and set only by onVoiceToggleClick; while false, playVoice does nothing, so Next,
	 * Back and Repeat change the step silently.
	 */
	private boolean voiceEnabled;
	/**
	 * Kept in the range 0 to 10 by the clamps in onBackClick and onNextClick; it selects the voice
	 * clip, the indicator level and the picture.
	 */
	private int currentStep;
	/**
	 * Stays null when onCreate cannot find the zip, and then mediaPlayer is never created, so
	 * every audio path is skipped by its null check.
	 */
	ZipResourceFile expansionFiles;	

	/**
	 * mediaPlayer is only created in onCreate when the expansion zip opened. Without it there is
	 * nothing to stop.
	 */
	private void stopAudio() {	

		if (mediaPlayer != null)
			mediaPlayer.stop();
	}

	/**
	 * Switches the shared player to the clip for step num and starts it from the beginning, so
	 * calling it again for the same step restarts the clip rather than resuming it.
	 */
	private void playVoice(int num)
	{
		// Both guards are needed: a muted voice must not start, and without a player there is
		// nothing to reset.
		if(voiceEnabled && mediaPlayer != null)
		{
			// The previous clip's descriptor is closed before a new one replaces it; if none was
			// ever opened the exception is swallowed.
			try {audioAssetFile.close();} catch (Exception e) {}
			// Values outside 0 to 10 match no case, so the player is left as it is and nothing
			// plays.
			switch(num)
			{
				case 0:
				    // reset returns the player to its idle state, which setDataSource requires;
				    // this works whether the last clip finished, was stopped or is still playing.
				    mediaPlayer.reset();	
				    audioAssetFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2flowerstep0voice.aac");
				    audioFileDescriptor = audioAssetFile.getFileDescriptor();
				    prepareAudio();
				    mediaPlayer.start();
				break;
				case 1:
				    mediaPlayer.reset();
					audioAssetFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2flowerstep1voice.aac");
					audioFileDescriptor = audioAssetFile.getFileDescriptor();
					prepareAudio();
				    mediaPlayer.start();
				break;
				case 2:
				    mediaPlayer.reset();
					audioAssetFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2flowerstep2voice.aac");
					audioFileDescriptor = audioAssetFile.getFileDescriptor();
					prepareAudio();
				    mediaPlayer.start();
				break;
				case 3:
				    mediaPlayer.reset();
					audioAssetFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2flowerstep3voice.aac");
					audioFileDescriptor = audioAssetFile.getFileDescriptor();
					prepareAudio();
				    mediaPlayer.start();
				break;
				case 4:
				    mediaPlayer.reset();
					audioAssetFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2flowerstep4voice.aac");
					audioFileDescriptor = audioAssetFile.getFileDescriptor();
					prepareAudio();
				    mediaPlayer.start();
				break;
				case 5:
				    mediaPlayer.reset();
					audioAssetFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2flowerstep5voice.aac");
					audioFileDescriptor = audioAssetFile.getFileDescriptor();
					prepareAudio();
				    mediaPlayer.start();
				break;
				case 6:
				    mediaPlayer.reset();
					audioAssetFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2flowerstep6voice.aac");
					audioFileDescriptor = audioAssetFile.getFileDescriptor();
					prepareAudio();
				    mediaPlayer.start();
				break;
				case 7:
				    mediaPlayer.reset();
					audioAssetFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2flowerstep7voice.aac");
					audioFileDescriptor = audioAssetFile.getFileDescriptor();
					prepareAudio();
				    mediaPlayer.start();
				break;
				case 8:
				    mediaPlayer.reset();
					audioAssetFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2flowerstep8voice.aac");
					audioFileDescriptor = audioAssetFile.getFileDescriptor();
					prepareAudio();
				    mediaPlayer.start();
				break;
				case 9:
				    mediaPlayer.reset();
					audioAssetFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2flowerstep9voice.aac");
					audioFileDescriptor = audioAssetFile.getFileDescriptor();
					prepareAudio();
				    mediaPlayer.start();
				break;
				case 10:
				    mediaPlayer.reset();
					audioAssetFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2flowerstep10voice.aac");
					audioFileDescriptor = audioAssetFile.getFileDescriptor();
					prepareAudio();
				    mediaPlayer.start();
				break;
			}
		}
	}

	/**
	 * Reads the fields audioFileDescriptor and audioAssetFile, so playVoice must assign both
	 * before calling it. The offset and length limit the player to this clip's bytes inside the
	 * zip file. A failure in either call is printed and swallowed, and playVoice still goes on to
	 * call start.
	 */
	private void prepareAudio()
	{
		try
		{
			mediaPlayer.setDataSource(audioFileDescriptor, audioAssetFile.getStartOffset(), audioAssetFile.getLength());
			mediaPlayer.prepare();
		} 
		catch (Exception ex) 
		{	
			ex.printStackTrace();
		}	
	}



	/**
	 * Decodes pictureStream into a bitmap, closes the stream and shows the result in pictureView.
	 */
	public void showPicture()
	{
        final Bitmap bitmap = BitmapFactory.decodeStream(pictureStream);
        try {pictureStream.close();} catch (Exception e) {}
        // With DENSITY_NONE the drawable is not scaled for the screen density, so the picture is
        // drawn at its pixel size; the size bucket chosen in loadStepPicture decides how large it
        // looks.
        bitmap.setDensity(Bitmap.DENSITY_NONE);

        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);

        // Replaces whatever the view showed before, whether a zip picture or the bundled drawable
        // from the default case.
        pictureView.setImageDrawable(drawable);
	}

	// Loads the step picture that matches the screen size bucket
	public void loadStepPicture(int num)
	{

		// Steps 1 to 9 read a PNG from the zip; every other value, including 0 and 10, shows the
		// bundled collection2flowerstep10 drawable.
		switch(num)
		{
			case 1:
	
				try {
						// Masking screenLayout with SCREENLAYOUT_SIZE_MASK leaves only the size
						// bucket. For example, a device in the normal bucket at step 3 reads
						// drawable-normal/collection2flowerstep3.png; any bucket other than small,
						// normal or large, including undefined, falls through to drawable-xlarge.
						if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection2flowerstep1.png");
					 	else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection2flowerstep1.png");					
						else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection2flowerstep1.png");		
						else
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2flowerstep1.png");		

					// Only reached once one of the four branches has assigned a fresh stream; a
					// missing entry or an undecodable image ends in the catch below, and the view
					// keeps its previous picture.
					showPicture();
						} 
						catch (Exception ex)
						 {
							ex.printStackTrace();
						 }     		    
		    break;
			case 2:
	
				try {
						if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection2flowerstep2.png");
					 	else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection2flowerstep2.png");					
						else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection2flowerstep2.png");		
						else
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2flowerstep2.png");		

					showPicture();
		        } 
		        catch (Exception ex)
		        {
		        	ex.printStackTrace();
		        }   		    
			break;
			case 3:
	
				try {
						if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection2flowerstep3.png");
					 	else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection2flowerstep3.png");					
						else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection2flowerstep3.png");		
						else
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2flowerstep3.png");		

					showPicture();
		        } 
		        catch (Exception ex)
		        {
		        	ex.printStackTrace();
		        }       		    
			break;
			case 4:
				
				try {
						if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection2flowerstep4.png");
					 	else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection2flowerstep4.png");					
						else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection2flowerstep4.png");		
						else
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2flowerstep4.png");		

					showPicture();
		        } 
		        catch (Exception ex)
		        {
		        	ex.printStackTrace();
		        }    		    
			break;
			case 5:
	
				try {
						if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection2flowerstep5.png");
					 	else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection2flowerstep5.png");					
						else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection2flowerstep5.png");		
						else
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2flowerstep5.png");		

					showPicture();
		        } 
		        catch (Exception ex)
		        {
		        	ex.printStackTrace();
		        }      		    
			break;
			case 6:
				
				try {
						if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection2flowerstep6.png");
					 	else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection2flowerstep6.png");					
						else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection2flowerstep6.png");		
						else
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2flowerstep6.png");		

					showPicture();
		        } 
		        catch (Exception ex)
		        {
		        	ex.printStackTrace();
		        }    		    
			break;
			case 7:
	
				try {
						if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection2flowerstep7.png");
					 	else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection2flowerstep7.png");					
						else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection2flowerstep7.png");		
						else
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2flowerstep7.png");		

					showPicture();
		        } 
		        catch (Exception ex)
		        {
		        	ex.printStackTrace();
		        }   		    
			break;
			case 8:
	
				try {
						if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection2flowerstep8.png");
					 	else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection2flowerstep8.png");					
						else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection2flowerstep8.png");		
						else
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2flowerstep8.png");		

					showPicture();
		        } 
		        catch (Exception ex)
		        {
		        	ex.printStackTrace();
		        }      		    
			break;
			case 9:
	
				try {
						if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-small/collection2flowerstep9.png");
					 	else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-normal/collection2flowerstep9.png");					
						else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-large/collection2flowerstep9.png");		
						else
							pictureStream = expansionFiles.getInputStream("main.32.com.dorlalia/drawable-xlarge/collection2flowerstep9.png");		

					showPicture();
		        } 
		        catch (Exception ex)
		        {
		        	ex.printStackTrace();
		        }   		    
			break;
			default:
				pictureView.setImageResource(R.drawable.collection2flowerstep10);
		}

	}

	public void onAboutMeClick(View view)
	{
		 // The voice is stopped before another screen opens; nothing in this class restarts it on
		 // return, but the step is kept, so Repeat plays that step again.
		 stopAudio();
		 Intent aboutMeIntent = new Intent(this, AboutMe.class);
		 startActivity(aboutMeIntent);
	}

	public void onBackClick(View view)
	{
		// Walks one step back. For example, from step 3 the counter becomes 2, voice clip 2 plays,
		// the indicators move to level 2 and picture 2 is loaded.
		currentStep--;

		// At step 0 the counter goes to -1 and is clamped back to 0 before the screen closes.
		// finish does not return early, so the updates below still run with step 0.
		if(currentStep < 0)
		{
			currentStep = 0;
			stopAudio();
			this.finish();				
		}
		else
			playVoice(currentStep);
									
		// These updates run on both branches, so the indicators always match the clamped counter.
		firstLevelButton.setImageLevel(currentStep);
		firstLevelImage.setImageLevel(currentStep);
		secondLevelButton.setImageLevel(currentStep);

		loadStepPicture(currentStep);
	}

	public void onBackToCharPicker1Click(View view) 
	{
		stopAudio();
	 
	    this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 11 and later FLAG_SECURE makes the window secure, which keeps its content out of
		// screenshots and non-secure displays.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)  {
			   getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		// The layout must be set before findViewById, or every lookup below returns null.
		setContentView(R.layout.activity_collection2flower);

		// The screen always starts at step 0 with the voice on; neither value is read from
		// savedInstanceState.
		voiceEnabled = true;
		currentStep = 0;
		firstLevelButton = (ImageButton) findViewById(R.id.imageButton3);
		firstLevelImage = (ImageView) findViewById(R.id.imageView1);
		secondLevelButton = (ImageButton) findViewById(R.id.imageButton6);
		pictureView = (ImageView) findViewById(R.id.imageView2);

       	// The hardware volume keys then adjust the music stream, the same stream the player uses.
       	setVolumeControlStream(AudioManager.STREAM_MUSIC); 

       	expansionPath = Helpers.getExpansionAPKFileName(this, true, 32);

	    try {
	    	// Asks for main expansion version 32 and patch version 1; a null result leaves
	    	// expansionFiles and mediaPlayer null and the screen runs without sound.
	    	expansionFiles = APKExpansionSupport.getAPKExpansionZipFile(this, 32, 1);

	    	if(expansionFiles != null) {

		       	// Step 0's clip is set up and started directly here rather than through playVoice,
		       	// because the player does not exist until the next lines create it.
		       	audioAssetFile = expansionFiles.getAssetFileDescriptor("main.32.com.dorlalia/raw/collection2flowerstep0voice.aac");
		        audioFileDescriptor = audioAssetFile.getFileDescriptor();
				mediaPlayer = new MediaPlayer();
		        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			    mediaPlayer.setDataSource(audioFileDescriptor, audioAssetFile.getStartOffset(), audioAssetFile.getLength());
				mediaPlayer.prepare();
		        mediaPlayer.start();

	    	}
		} 
	    catch (IOException ex) 
		{
			// The zip lookup or the player setup can throw; the error is printed and the screen
			// stays open.
			ex.printStackTrace();
		}

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		try {
			// Closes the last clip's descriptor; if none was opened the exception is swallowed.
			audioAssetFile.close();			
		}
		catch(Exception ex) {

		}

		if (mediaPlayer != null)
			mediaPlayer.release();
		// Clearing the field makes any later stopAudio call skip the released player.
		mediaPlayer = null;
		this.finish();
	}

	public void onMoreAppsClick(View view)
	{
	 	Uri uriURL = Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");
	  	// ACTION_VIEW hands the link to whatever app handles it; the voice is not stopped here,
	  	// and onStop stops it once this screen is no longer visible.
	  	Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriURL);
	  	startActivity(launchBrowser);
	}

	public void onNextClick(View view)
	{
		// Walks one step forward. For example, from step 9 the counter becomes 10, clip 10 plays
		// and loadStepPicture shows the bundled drawable.
		currentStep++;

		// Pressing Next at step 10 makes 11, which is clamped back to 10, and the screen closes;
		// the updates below still run with step 10.
		if(currentStep > 10)
		{
			currentStep = 10;
			stopAudio();
			this.finish();				
		}
		else
			playVoice(currentStep);
									
		firstLevelButton.setImageLevel(currentStep);
		firstLevelImage.setImageLevel(currentStep);
		secondLevelButton.setImageLevel(currentStep);
		
		loadStepPicture(currentStep);
	}
	
	public void onRepeatClick(View view)
	{
	    // playVoice resets the player, so the clip restarts from the beginning even if it is still
	    // playing.
	    if(voiceEnabled)	    		
	    	playVoice(currentStep);
	}

	/**
	 * Stops the voice and returns to the DorlaLia screen.
	 */
	public void onSmallHeaderClick(View view)
	{
		stopAudio();

		Intent intent = new Intent(getApplicationContext(), DorlaLia.class);
		// CLEAR_TOP brings back an existing DorlaLia instance and finishes every activity above
		// it, including this one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public void onSmallHelpClick(View view)
	{
	    // As with About Me, the step is kept while Help is shown, and the voice is not resumed on
	    // return.
	    stopAudio();
		 Intent helpIntent = new Intent(this, Help.class);
		 startActivity(helpIntent);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		    
		// stop leaves the player in its stopped state; playVoice's reset is what lets it play
		// again later.
		stopAudio();
	}

	@Override
	public void onUserLeaveHint()
	{
		super.onUserLeaveHint();

		// Pressing Home also stops the voice here, without waiting for onStop.
		stopAudio();
	}

	public void onVoiceToggleClick(View view)
	{
		// Turning the voice off stops the current clip; turning it on replays the current step's
		// clip from the start instead of resuming where it stopped.
		if(voiceEnabled)
		{		
			voiceEnabled = false;
			stopAudio();		
		}
		else
		{
			voiceEnabled = true;
			playVoice(currentStep);
		}
	}
}
