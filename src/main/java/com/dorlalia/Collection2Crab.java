/*
 * Walks the user through steps 0 to 12 of one set of instructions, pairing each step with a voice
 * clip and an image that are both read from the app's expansion zip file. onNextClick and
 * onBackClick move stepIndex and finish the activity when it would leave that range. Each move
 * plays the step's voice through playStepVoice, sets the level of three level-driven views and
 * loads the step image through showStep. One MediaPlayer and one open zip are shared for the
 * activity's whole life. The voiceEnabled flag gates every clip played, and most navigation and
 * lifecycle handlers call stopVoice so the voice does not go on behind another screen.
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

/**
 * The fields that every handler shares are declared at the end of the class; the player, the zip
 * and the current asset descriptor are created in onCreate and reused by the click handlers.
 */
public class Collection2Crab extends Activity 
{   
/* Called when the activity is first created.
   Here the activity's layout is set to activity_collection2crab. */
@Override public void onCreate(Bundle _savedInstanceState) 
   {
   super.onCreate(_savedInstanceState);
   // FLAG_SECURE keeps the window out of screenshots and shows it blank in the recent-apps list;
   // it is set before setContentView, and only on API 11 and above.
   if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
   setContentView(R.layout.activity_collection2crab);

   // The activity starts with the voice on at step 0, which matches the step-0 clip started below;
   // the first image comes from the layout itself, since showStep is not called here.
   voiceEnabled = true;    
   stepIndex = 0;
   // These three views change only through setImageLevel with the step index, so they show
   // whatever their drawables map each level from 0 to 12 to; imageView2 instead receives each
   // decoded step image.
   firstImageButton = (ImageButton) findViewById(R.id.imageButton3);
   firstImageView = (ImageView) findViewById(R.id.imageView1);
   secondImageButton = (ImageButton) findViewById(R.id.imageButton6);
   stepImageView = (ImageView) findViewById(R.id.imageView2);
      
   // The volume keys then adjust the music stream, the same stream the voice player is set to
   // below.
   this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
   // Helpers builds the file name of the main expansion file (the true argument) for version code
   // 32.
   expansionFileName = Helpers.getExpansionAPKFileName(this, true, 32);
   try 
      {
      // Opens the main expansion file version 32 together with patch version 1 as a single zip. If
      // this is null, no voice is prepared and voicePlayer stays null, so the click and
      // lifecycle handlers below play and stop nothing.
      assetSource = APKExpansionSupport.getAPKExpansionZipFile(this, 32, 1); 
      if (assetSource != null) 
         {
         // Entry names carry the "main.32.com.dorlalia/" prefix. It has to stay in step with
         // the version numbers passed above, or the lookup finds no entry.
         voiceAsset = assetSource.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection2crabstep0voice"+".aac");
         // The clip is a slice inside the zip, so the player gets the zip's descriptor plus the
         // entry's start offset and length rather than a file of its own; prepare() is
         // synchronous, so start() can follow at once.
         voiceFileDescriptor = voiceAsset.getFileDescriptor();
         voicePlayer = new MediaPlayer();
         voicePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
         voicePlayer.setDataSource(voiceFileDescriptor, voiceAsset.getStartOffset(), voiceAsset.getLength());
         voicePlayer.prepare();
         voicePlayer.start();
         }
      }
   catch(IOException e) {e.printStackTrace();}

   }

/* Called when the activity is destroyed, to release the voice asset. */
@Override public void onDestroy()
   {
   // voiceAsset is null when the expansion zip was not found; the catch absorbs that exception as
   // well as any failure to close, so the release below still runs.
   super.onDestroy();
   try 
      {
      voiceAsset.close();
      }
   catch(Exception e) {}
   if (voicePlayer != null)
      voicePlayer.release();
   // With the player nulled, stopVoice and playStepVoice do nothing if they are reached after
   // destruction.
   voicePlayer = null;
   finish();
   }

// Called when the activity is no longer visible, to stop the voice.
@Override public void onStop()
   {
   super.onStop();
   // stop() leaves the player in the stopped state without releasing it; the next playStepVoice
   // call resets it, so playback can start again from the Repeat button, the voice toggle or a
   // step change.
   stopVoice();
   }

// Called when the user is about to leave the activity, to stop the voice.
@Override public void onUserLeaveHint()
   {
   super.onUserLeaveHint();
   stopVoice();
   }

// Called when the BACK button in the activity was tapped.
// Here, a MediaPlayer is called to play the audio file corresponding to this step.
public void onBackClick(View view) 
   {   
   // Example: at step 0 a Back tap takes the index to -1, which clamps back to 0, stops the voice
   // and finishes; the lines below still run once with step 0 before the activity goes away.
   stepIndex--;
   if(stepIndex < 0) {stepIndex = 0; stopVoice(); finish();}
   else{playStepVoice(stepIndex);}

   // The three level-driven views follow the index, then showStep replaces the picture in
   // stepImageView; the voice for the new step has already been started above.
   firstImageButton.setImageLevel(stepIndex);
   firstImageView.setImageLevel(stepIndex);
   secondImageButton.setImageLevel(stepIndex);
   showStep(stepIndex);
   }

// Called when the button to go back to the char picker activity is tapped.   
public void onBackToCharPicker1Click(View view)
   {   
   // finish() returns to whichever activity started this one; the voice is stopped first because
   // onStop only comes after the screen is covered.
   stopVoice();
   finish();
   }

// Called when the ABOUT ME button is tapped, to call that activity.
public void onAboutMeClick(View view)
   {
   // This activity stays in the back stack under AboutMe, so coming back keeps stepIndex; the
   // voice stays silent until Repeat, the toggle or a step change.
   stopVoice();
   Intent intent = new Intent(this, AboutMe.class);
   startActivity(intent);
   }

// Called when the MORE APPS button is tapped, to link to the developer's catalog on Google Play. 
public void onMoreAppsClick(View view)
   {
   // The page opens through an ACTION_VIEW intent in whatever app handles the link; the voice is
   // not stopped here, and onStop stops it once the other app covers this screen.
   Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");
   Intent intent = new Intent(Intent.ACTION_VIEW, uri);
   startActivity(intent);
   }

// Called when an instructions image is to be shown, to replace the one in the used ImageView.
public void showStepImage()
   {
   // Precondition: showStep has just opened pageStream. The stream is closed right after decoding
   // whether or not decoding worked. If decodeStream returns null, setDensity throws, and the
   // exception reaches the catch in showStep, which leaves the previous image on screen.
   Drawable stepDrawable;
   Bitmap stepBitmap = BitmapFactory.decodeStream(pageStream);
   try {pageStream.close();} catch (Exception e) {}
   // With DENSITY_NONE the bitmap carries no density, so BitmapDrawable draws it at its pixel size
   // without scaling it for the screen density.
   stepBitmap.setDensity(Bitmap.DENSITY_NONE);
   stepDrawable = new BitmapDrawable(getResources(), stepBitmap);
   stepImageView.setImageDrawable(stepDrawable);
   }

//In this function, nothing basically but the attribution of the corresponding step voice to the MediaPlayer. 
private void playStepVoice(int _stepIndex)
   {
   // Valid indexes are 0 to 12, and any other value plays nothing. Each case differs only in the
   // step number in the entry name, for example 7 gives "collection2crabstep7voice.aac".
   // Without the expansion file there is no player, and nothing to play.
   if(voicePlayer == null) return;
   // The previous clip's descriptor is closed before any case runs, even when voiceEnabled is
   // false or the index has no case; a failure here, such as a null descriptor, is ignored.
   try {voiceAsset.close();} catch(Exception e) {}
   switch(_stepIndex)
      {
      case 0: 
         {
         // With the voice off, the player is left as it was, which after stopVoice is the stopped
         // state.
         if(voiceEnabled)
         {
         // reset() stops any clip still playing and returns the player to idle, the only state in
         // which setDataSource is allowed, so it must come before prepareVoice.
         voicePlayer.reset();
         voiceAsset = assetSource.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection2crabstep0voice"+".aac");
         voiceFileDescriptor = voiceAsset.getFileDescriptor();
         // prepareVoice reads voiceAsset and voiceFileDescriptor, so both must be assigned before
         // the call, as they are on the two lines above.
         prepareVoice();
         voicePlayer.start();
         }
         break;
         }
      case 1: 
         {
         if(voiceEnabled)
         {
         voicePlayer.reset();
         voiceAsset = assetSource.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection2crabstep1voice"+".aac");
         voiceFileDescriptor = voiceAsset.getFileDescriptor();
         prepareVoice();
         voicePlayer.start();
         }
         break;
         }
      case 2: 
         {
         if(voiceEnabled)
         {
         voicePlayer.reset();
         voiceAsset = assetSource.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection2crabstep2voice"+".aac");
         voiceFileDescriptor = voiceAsset.getFileDescriptor();
         prepareVoice();
         voicePlayer.start();
         }
         break;
         }
      case 3: 
         {
         if(voiceEnabled)
         {
         voicePlayer.reset();
         voiceAsset = assetSource.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection2crabstep3voice"+".aac");
         voiceFileDescriptor = voiceAsset.getFileDescriptor();
         prepareVoice();
         voicePlayer.start();
         }
         break;
         }
      case 4: 
         {
         if(voiceEnabled)
         {
         voicePlayer.reset();
         voiceAsset = assetSource.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection2crabstep4voice"+".aac");
         voiceFileDescriptor = voiceAsset.getFileDescriptor();
         prepareVoice();
         voicePlayer.start();
         }
         break;
         }
      case 5: 
         {
         if(voiceEnabled)
         {
         voicePlayer.reset();
         voiceAsset = assetSource.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection2crabstep5voice"+".aac");
         voiceFileDescriptor = voiceAsset.getFileDescriptor();
         prepareVoice();
         voicePlayer.start();
         }
         break;
         }
      case 6: 
         {
         if(voiceEnabled)
         {
         voicePlayer.reset();
         voiceAsset = assetSource.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection2crabstep6voice"+".aac");
         voiceFileDescriptor = voiceAsset.getFileDescriptor();
         prepareVoice();
         voicePlayer.start();
         }
         break;
         }
      case 7: 
         {
         if(voiceEnabled)
         {
         voicePlayer.reset();
         voiceAsset = assetSource.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection2crabstep7voice"+".aac");
         voiceFileDescriptor = voiceAsset.getFileDescriptor();
         prepareVoice();
         voicePlayer.start();
         }
         break;
         }
      case 8: 
         {
         if(voiceEnabled)
         {
         voicePlayer.reset();
         voiceAsset = assetSource.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection2crabstep8voice"+".aac");
         voiceFileDescriptor = voiceAsset.getFileDescriptor();
         prepareVoice();
         voicePlayer.start();
         }
         break;
         }
      case 9: 
         {
         if(voiceEnabled)
         {
         voicePlayer.reset();
         voiceAsset = assetSource.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection2crabstep9voice"+".aac");
         voiceFileDescriptor = voiceAsset.getFileDescriptor();
         prepareVoice();
         voicePlayer.start();
         }
         break;
         }
      case 10: 
         {
         if(voiceEnabled)
         {
         voicePlayer.reset();
         voiceAsset = assetSource.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection2crabstep10voice"+".aac");
         voiceFileDescriptor = voiceAsset.getFileDescriptor();
         prepareVoice();
         voicePlayer.start();
         }
         break;
         }
      case 11: 
         {
         if(voiceEnabled)
         {
         voicePlayer.reset();
         voiceAsset = assetSource.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection2crabstep11voice"+".aac");
         voiceFileDescriptor = voiceAsset.getFileDescriptor();
         prepareVoice();
         voicePlayer.start();
         }
         break;
         }
      case 12: 
         {
         if(voiceEnabled)
         {
         voicePlayer.reset();
         voiceAsset = assetSource.getAssetFileDescriptor("main.32.com.dorlalia/raw/" + "collection2crabstep12voice"+".aac");
         voiceFileDescriptor = voiceAsset.getFileDescriptor();
         prepareVoice();
         voicePlayer.start();
         }
         break;
         }
      }
   }

/**
 * Points the player at the current entry's slice of the zip and prepares it synchronously. Any
 * failure is printed and swallowed, which leaves the player unprepared.
 */
private void prepareVoice()
   {
   try 
      {
      voicePlayer.setDataSource(voiceFileDescriptor, voiceAsset.getStartOffset(), voiceAsset.getLength());
      voicePlayer.prepare();
      }
   catch(Exception e) {e.printStackTrace();}
   }

/**
 * The player is stopped but not released, so playStepVoice can reuse it; when there is no
 * expansion file, the null check makes this call do nothing.
 */
private void stopVoice()
   {
   if (voicePlayer != null)
      voicePlayer.stop();
   }

public void showStep(int _stepIndex)
   {
   // Loads the step image matching the screen size from the expansion file; the last step uses the bundled drawable.
   switch(_stepIndex)
      {
      // Each case opens its own InputStream into pageStream and hands it to showStepImage. Any
      // exception, including the one raised when assetSource is null because the expansion zip is
      // absent, is printed and leaves the previous image in place.
      case 1: 
         {
         try
            {
            // Any masked screenLayout size other than small, normal or large, including
            // undefined, falls through to the xlarge folder.
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-small/" + "collection2crabstep1.png");
            else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-normal/" + "collection2crabstep1.png");
            else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-large/" + "collection2crabstep1.png");
            else
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-xlarge/" + "collection2crabstep1.png");
            showStepImage();
            }
         catch(Exception e) {e.printStackTrace();}
         break;
         }

      case 2: 
         {
         try
            {
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-small/" + "collection2crabstep2.png");
            else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-normal/" + "collection2crabstep2.png");
            else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-large/" + "collection2crabstep2.png");
            else
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-xlarge/" + "collection2crabstep2.png");
            showStepImage();
            }
         catch(Exception e) {e.printStackTrace();}
         break;
         }

      // Example: on a normal-size screen, step 3 opens
      // "main.32.com.dorlalia/drawable-normal/collection2crabstep3.png", which showStepImage then
      // decodes and shows.
      case 3: 
         {
         try
            {
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-small/" + "collection2crabstep3.png");
            else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-normal/" + "collection2crabstep3.png");
            else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-large/" + "collection2crabstep3.png");
            else
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-xlarge/" + "collection2crabstep3.png");
            showStepImage();
            }
         catch(Exception e) {e.printStackTrace();}
         break;
         }

      case 4: 
         {
         try
            {
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-small/" + "collection2crabstep4.png");
            else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-normal/" + "collection2crabstep4.png");
            else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-large/" + "collection2crabstep4.png");
            else
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-xlarge/" + "collection2crabstep4.png");
            showStepImage();
            }
         catch(Exception e) {e.printStackTrace();}
         break;
         }

      case 5: 
         {
         try
            {
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-small/" + "collection2crabstep5.png");
            else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-normal/" + "collection2crabstep5.png");
            else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-large/" + "collection2crabstep5.png");
            else
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-xlarge/" + "collection2crabstep5.png");
            showStepImage();
            }
         catch(Exception e) {e.printStackTrace();}
         break;
         }

      case 6: 
         {
         try
            {
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-small/" + "collection2crabstep6.png");
            else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-normal/" + "collection2crabstep6.png");
            else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-large/" + "collection2crabstep6.png");
            else
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-xlarge/" + "collection2crabstep6.png");
            showStepImage();
            }
         catch(Exception e) {e.printStackTrace();}
         break;
         }

      case 7: 
         {
         try
            {
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-small/" + "collection2crabstep7.png");
            else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-normal/" + "collection2crabstep7.png");
            else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-large/" + "collection2crabstep7.png");
            else
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-xlarge/" + "collection2crabstep7.png");
            showStepImage();
            }
         catch(Exception e) {e.printStackTrace();}
         break;
         }

      case 8: 
         {
         try
            {
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-small/" + "collection2crabstep8.png");
            else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-normal/" + "collection2crabstep8.png");
            else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-large/" + "collection2crabstep8.png");
            else
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-xlarge/" + "collection2crabstep8.png");
            showStepImage();
            }
         catch(Exception e) {e.printStackTrace();}
         break;
         }

      case 9: 
         {
         try
            {
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-small/" + "collection2crabstep9.png");
            else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-normal/" + "collection2crabstep9.png");
            else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-large/" + "collection2crabstep9.png");
            else
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-xlarge/" + "collection2crabstep9.png");
            showStepImage();
            }
         catch(Exception e) {e.printStackTrace();}
         break;
         }

      case 10: 
         {
         try
            {
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-small/" + "collection2crabstep10.png");
            else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-normal/" + "collection2crabstep10.png");
            else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-large/" + "collection2crabstep10.png");
            else
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-xlarge/" + "collection2crabstep10.png");
            showStepImage();
            }
         catch(Exception e) {e.printStackTrace();}
         break;
         }

      case 11: 
         {
         try
            {
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-small/" + "collection2crabstep11.png");
            else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-normal/" + "collection2crabstep11.png");
            else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-large/" + "collection2crabstep11.png");
            else
                pageStream = assetSource.getInputStream("main.32.com.dorlalia/drawable-xlarge/" + "collection2crabstep11.png");
            showStepImage();
            }
         catch(Exception e) {e.printStackTrace();}
         break;
         }

      // The default branch covers 12 and every index without a case, 0 included. It uses the
      // drawable packed in the APK rather than the zip, so it shows even without the expansion
      // file.
      default: stepImageView.setImageResource(R.drawable.collection2crabstep12); break;
      }
   }

// Called when bt the NEXT button in activity_collection2crab is tapped.
public void onNextClick(View view) 
   {   
   // Example: at step 12 a Next tap gives 13, which clamps back to 12, stops the voice and
   // finishes. Any other tap plays the new step's voice and then loads its image below.
   stepIndex++;
   if(stepIndex > 12) {stepIndex = 12; stopVoice(); finish();}
   else{playStepVoice(stepIndex);}

   // The same view updates as in onBackClick; both handlers also run them on the finishing tap,
   // with the clamped index.
   firstImageButton.setImageLevel(stepIndex);
   firstImageView.setImageLevel(stepIndex);
   secondImageButton.setImageLevel(stepIndex);
   showStep(stepIndex);
   }

// Called when the PLAY BUTTON (the REPEAT one) is tapped.
public void onRepeatClick(View view)
   {
   // Replays the current step from its start, since playStepVoice resets and reloads the clip
   // rather than seeking; with the voice off nothing happens.
   if(voiceEnabled){playStepVoice(stepIndex);}
   }

// Called when the VOICE ON/OFF icon is tapped.
public void onVoiceToggleClick(View view)
   {
   // Example: turning the voice off at step 5 stops the clip, and turning it on again replays step
   // 5 from the beginning rather than resuming where it stopped.
   if(voiceEnabled){voiceEnabled = false; stopVoice();}
   else{voiceEnabled = true; playStepVoice(stepIndex);}
   }

// Called when the HEADER is tapped, to go back to the first activity.
public void onSmallHeaderClick(View view) 
   {
   stopVoice();
   // If no DorlaLia is in the task, CLEAR_TOP has nothing to clear; a new one then starts on top
   // and this activity stays beneath it.
   Intent intent = new Intent(getApplicationContext(), DorlaLia.class);
   // CLEAR_TOP finishes every activity above an existing DorlaLia in the task, this one
   // included, so no finish() call is needed here.
   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   startActivity(intent);
   }

// Called when the "?" info button is tapped, to call that activity.
public void onSmallHelpClick(View view)
   {
   // Like onAboutMeClick, this leaves the activity and its current step in the back stack.
   stopVoice();
   Intent intent = new Intent(this, Help.class);
   startActivity(intent);
   }

/**
 * The current step, kept within 0 to 12 by onNextClick and onBackClick; the same number picks the
 * voice clip, the image levels and the step image.
 */
private int stepIndex;
/**
 * Gates playback in playStepVoice and in the Repeat button; after onCreate sets it, only
 * onVoiceToggleClick flips it.
 */
private boolean voiceEnabled;
String expansionFileName;
/**
 * One player for the activity's whole life, created only when the expansion zip opens, and
 * released and nulled in onDestroy.
 */
MediaPlayer voicePlayer;
/**
 * Together with voiceAsset, this describes the clip currently loaded: the zip's descriptor here,
 * and the entry with its offset and length in voiceAsset. playStepVoice closes and replaces both
 * on every play.
 */
FileDescriptor voiceFileDescriptor;
AssetFileDescriptor voiceAsset;
/**
 * The opened expansion zip, read for both the voice clips and the step images; it is null when the
 * zip could not be opened.
 */
ZipResourceFile assetSource;
ImageButton firstImageButton, secondImageButton;
ImageView firstImageView, stepImageView;
/**
 * Hands the stream from showStep to showStepImage; showStep opens it and showStepImage closes it
 * on each image load.
 */
InputStream pageStream;

} // End of the Collection2Crab CLASS
