/*
 * Plays five bundled audio tracks in a loop, with a seek bar, time labels and a rotating
 * wallpaper. It can also copy the current track to external storage and register it as the default
 * ringtone, alarm or notification sound, or as a picked contact's ringtone. trackIndex is the
 * shared cursor: the next and previous buttons and completion move it and call playTrack, and
 * every tone writer reads it to choose the file. Two main-thread Handlers drive the repeated work:
 * progressUpdater reposts itself every 100 ms, and wallpaperRotator reposts itself between
 * onResume and onPause. Request codes 1, 2 and 3 link the permission request, the write-settings
 * screen and the contact picker to their result callbacks.
 */
package com.lanvara.independenceday;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * onCreate registers this instance as both the player's completion listener and the seek bar's
 * change listener, so onCompletion and the three seek callbacks below all run here.
 */
public class MPA extends Activity implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Set in onCreate, where the call-state listener is registered when the service exists;
     * onBackPressed and onDestroy unregister it with LISTEN_NONE.
     */
    private TelephonyManager telephonyManager;
    /**
     * Created when the activity is instantiated, so its posts run on the main thread, where the
     * labels and seek bar it updates must be touched.
     */
    private Handler progressHandler = new Handler();
    /**
     * Index into trackResources and trackNames of the track loaded last. The navigation code keeps
     * it within 0..length-1 by wrapping, and the tone writers and the contact branch read it to
     * decide what to copy.
     */
    private int trackIndex = 0;
    private TextView titleText;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private ImageButton prevButton;
    private ImageButton playButton;
    private ImageButton nextButton;
    private SeekBar seekBar;
    private ImageView wallpaperView;
    private MediaPlayer mediaPlayer;
    /**
     * Created in onCreate. Its percentage result is given to a seek bar whose max playTrack sets
     * to 100, and its progressToPosition result is passed to the player's seekTo.
     */
    private Utils timeFormatter;
    /**
     * A new dialog is built on each showRingtoneDialog call. The button handlers and the contact
     * branch of onActivityResult dismiss whichever instance was built last.
     */
    private Dialog ringtoneDialog;
    /**
     * Rebuilt each time showPermissionDialog runs; the click handlers close over this field rather
     * than a local.
     */
    private Dialog permissionDialog;
    /**
     * Records whether the user wants playback, separately from the player's real state. A call
     * pauses the player but leaves this true, so the idle state knows to restart. Being static, it
     * outlives the activity instance.
     */
    private static boolean playing;
    /**
     * Index of the wallpaper on screen; onCreate shows index 0 and the rotator advances it.
     */
    private int wallpaperIndex = 0;
    /**
     * The banner is paused while the ringtone dialog is open and in onPause; each dialog close
     * path and onResume call resume on it.
     */
    private AdView adView;
    private AdRequest adRequest;
    private InterstitialAd facebookInterstitial;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    /**
     * directory and fileName are overwritten by each tone writer and by the contact branch.
     * Together they hold the last file written: a folder under external storage plus the track
     * name and ".mp3", e.g. "1.Vande Matram-National Song.mp3".
     */
    String directory;
    String fileName;
    /**
     * Requested as one group with request code 1. hasPermissions needs every entry granted, so a
     * single missing one sends each tone button back to the request.
     */
    private static final String[] permissions = new String[]{

            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Returns false at the first permission that is not granted and true otherwise, so an empty
     * list gives true. The varargs parameter shadows the static array of the same name.
     */
    private boolean hasPermissions(Context context, String... permissions) {

        for (String permission : permissions) {

            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {

                return false;
            }
        }

        return true;
    }

    /**
     * Parallel to trackNames: one index selects both the audio resource and its title, so the two
     * arrays must keep the same length and order.
     */
    private int[] trackResources = {

            R.raw.a_vande_matram,
            R.raw.b_jan_gan_man,
            R.raw.e_hai_preet_jahan_ki_reet,
            R.raw.h_ye_desh_hain_veer_jawanon_ka,
            R.raw.j_aye_watan_aye_watan

    };

    /**
     * Used both as the on-screen title and as the saved file name, so every character here goes
     * straight into a path under external storage.
     */
    private String[] trackNames = {

            "1.Vande Matram-National Song",
            "2.Jan Gan Man-National Anthem",
            "3.Hai Preet Jahan Ki Reet Sada",
            "4.Ye Desh Hain Veer Jawanon Ka",
            "5.Aye Watan Aye Watan"

    };

    /**
     * Thirty entries, indices 0 to 29. The numbering skips some names, so the position in this
     * array is not the number in the name. The rotator's bound is this count.
     */
    private int[] wallpapers = {

            R.drawable.wall01,
            R.drawable.wall02,
            R.drawable.wall03,
            R.drawable.wall04,
            R.drawable.wall05,
            R.drawable.wall06,
            R.drawable.wall07,
            R.drawable.wall08,
            R.drawable.wall09,
            R.drawable.wall10,
            R.drawable.wall11,
            R.drawable.wall13,
            R.drawable.wall14,
            R.drawable.wall15,
            R.drawable.wall16,
            R.drawable.wall17,
            R.drawable.wall18,
            R.drawable.wall19,
            R.drawable.wall20,
            R.drawable.wall21,
            R.drawable.wall22,
            R.drawable.wall23,
            R.drawable.wall25,
            R.drawable.wall26,
            R.drawable.wall27,
            R.drawable.wall28,
            R.drawable.wall29,
            R.drawable.wall30,
            R.drawable.wall31,
            R.drawable.wall32,

    };

    // Pauses playback during calls and resumes it afterwards
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {

        // Ringing and off-hook both pause a running player without changing playing. Idle restarts
        // it only while playing is true, so a track the user paused stays paused after the call
        // ends.
        public void onCallStateChanged(int state, String incomingNumber) {

            if (state == TelephonyManager.CALL_STATE_RINGING) {

                if (mediaPlayer.isPlaying() && mediaPlayer != null) {

                    mediaPlayer.pause();
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {

                if (playing && mediaPlayer != null) {

                    mediaPlayer.start();
                }

            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {

                if (mediaPlayer.isPlaying() && mediaPlayer != null) {

                    mediaPlayer.pause();
                }
            }

            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Refreshes both time labels and the seek bar, then reposts itself after 100 ms, so once
     * started it runs until removed from progressHandler. onStartTrackingTouch,
     * onStopTrackingTouch and onDestroy remove it.
     */
    private Runnable progressUpdater = new Runnable() {

        public void run() {

            // Both values are read from the player on every tick, so after seekTo or a track
            // change the next run shows the new position without extra bookkeeping.
            long totalDuration = mediaPlayer.getDuration();
            long currentDuration = mediaPlayer.getCurrentPosition();
            totalTimeText.setText("" + timeFormatter.formatDuration(totalDuration));
            currentTimeText.setText("" + timeFormatter.formatDuration(currentDuration));
            // The result is used on the 0..100 scale that playTrack sets as the seek bar's max.
            int progress = timeFormatter.percentage(currentDuration, totalDuration);
            seekBar.setProgress(progress);
            progressHandler.postDelayed(this, 100);
        }
    };

    /**
     * Kept apart from progressHandler so that onPause can clear all wallpaper posts with
     * removeCallbacksAndMessages(null) without stopping the progress updates.
     */
    private Handler wallpaperHandler = new Handler();

    // Cycles the background wallpaper every 5 seconds
    private Runnable wallpaperRotator = new Runnable() {

        @Override
        public void run() {

            // The index runs 0 to 29 and wraps, so 29 becomes 30 and then 0, and the array is never
            // read at index 30.
            if (wallpaperIndex < wallpapers.length) {

                wallpaperIndex++;

                if (wallpaperIndex == wallpapers.length) {

                    wallpaperIndex = 0;
                }

                wallpaperView.setBackgroundResource(wallpapers[wallpaperIndex]);
            }

            // Reposting from inside run keeps the cycle going. The first post comes from onResume
            // with a 4000 ms delay, so the first change comes 4 s after resume and the later ones
            // 5 s apart.
            wallpaperHandler.postDelayed(wallpaperRotator, 5000);
        }
    };

    /**
     * Schedules one progressUpdater run after 100 ms; after that run it reschedules itself. Called
     * from playTrack and at the end of a seek.
     */
    public void startProgressUpdates() {

        progressHandler.postDelayed(progressUpdater, 100);
    }

    /**
     * Left empty, so dragging does not seek live; the player moves once, in onStopTrackingTouch,
     * when the finger lifts.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Stops the updater while the finger is down, so its setProgress calls do not pull the thumb
     * away from the user.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {

        progressHandler.removeCallbacks(progressUpdater);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {

        // Removed again before the restart at the end of this method, so any queued run is cleared
        // before the new one is posted.
        progressHandler.removeCallbacks(progressUpdater);
        int totalDuration = mediaPlayer.getDuration();
        // Converts the released thumb value on the 0..100 scale back to a player position, using
        // the current track's duration.
        int currentPosition = timeFormatter.progressToPosition(seekBar.getProgress(), totalDuration);
        mediaPlayer.seekTo(currentPosition);
        startProgressUpdates();

    }

    /**
     * Loads trackResources[trackIndex] into the shared player, starts it and resets the UI. The
     * parameter shadows the field, and this method does not write the field, so callers assign
     * trackIndex themselves after the call.
     */
    public void playTrack(int trackIndex) {

        // The descriptor points at a range inside the app package. Its start offset and declared
        // length are passed on so that the player reads only this resource.
        AssetFileDescriptor afd = getResources().openRawResourceFd(trackResources[trackIndex]);

        try {

            // reset returns the player to idle, so it accepts a new data source whether it was
            // playing, paused or completed.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            // Closed once setDataSource has returned and before prepare; the player does not read
            // through this object afterwards.
            afd.close();
            // prepare is synchronous and blocks until the resource is ready, so start can follow
            // directly on the next line.
            mediaPlayer.prepare();
            mediaPlayer.start();
            playing = true;
            String title = trackNames[trackIndex];
            titleText.setText(title);
            playButton.setImageResource(R.drawable.btn_pause);
            // Progress is zeroed and the max set to 100, so every seek bar value is treated as a
            // percentage of the track.
            seekBar.setProgress(0);
            seekBar.setMax(100);
            startProgressUpdates();

        } catch (IllegalArgumentException e) {

            e.printStackTrace();

        } catch (IllegalStateException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();
        }

    }

    /**
     * Copies the current track to the ringtones folder, inserts it into the media store flagged as
     * a ringtone, and makes the inserted URI the default ringtone. Returns false when reading the
     * resource or writing the file throws, and true once the later media-store steps have run.
     */
    public boolean setRingtone(int resourceId) {

        // The argument is replaced by the resource at trackIndex; every caller passes that same
        // value.
        resourceId = trackResources[trackIndex];
        InputStream fIn = getBaseContext().getResources().openRawResource(resourceId);
        byte[] buffer = null;

        try {

            // The resource is held in memory in full, in a buffer sized from available(), before
            // anything is written.
            buffer = new byte[fIn.available()];
            fIn.read(buffer);
            fIn.close();

        } catch (IOException e) {

            return false;
        }


        // Fixed folder under the external storage root; the file name below comes from trackNames,
        // so it is the same each time for a given track.
        directory = Environment.getExternalStorageDirectory().getPath() + "/Independence Day/audio/ringtones/";
        fileName = trackNames[trackIndex] + ".mp3";

        // mkdirs also creates missing parent folders. Its result is not checked, so a failure here
        // surfaces as FileNotFoundException when the stream below is opened, which returns false.
        if (!new File(directory).exists()) {

            new File(directory).mkdirs();
        }

        try {

            // An existing file with this name is overwritten, so setting the same track again
            // reuses the same path.
            FileOutputStream save = new FileOutputStream(directory + fileName);
            save.write(buffer);
            save.flush();
            save.close();

        } catch (FileNotFoundException e1) {

            return false;

        } catch (IOException e1) {

            return false;

        }

        sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + directory + fileName)));

        File source = new File(directory, fileName);
        ContentValues values = new ContentValues();
        // DATA holds the absolute path, which ties the media-store row to the file just written;
        // TITLE is the file name, including ".mp3".
        values.put(MediaStore.MediaColumns.DATA, source.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        // getContentUriForPath chooses the audio table that matches where the file lives, and
        // insert returns the URI of the new row.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(source.getAbsolutePath());
        Uri newUri = getContentResolver().insert(uri, values);
        // The URI returned by the insert becomes the system default ringtone. Changing
        // system defaults needs the WRITE_SETTINGS grant checked by the callers on API 23 and
        // above.
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);

        return true;
    }

    /**
     * Advances to the next track and wraps from the last back to 0; with five tracks, index 4 goes
     * to 0, so the playlist loops without end. The next button uses the same rule.
     */
    public void onCompletion(MediaPlayer mp) {

        if (trackIndex < trackResources.length - 1) {

            playTrack(trackIndex + 1);
            trackIndex = trackIndex + 1;

        } else {

            playTrack(0);
            trackIndex = 0;
        }
    }

    /**
     * Returns true when there is any active network, whether or not it can actually reach a
     * server; a null active network gives false.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        return networkInfo != null;
    }

    /**
     * On API 23 and above, when the app cannot yet write system settings, opens the write-settings
     * screen for this package with request code 2; otherwise it does nothing. Case 2 in
     * onActivityResult only reports the outcome, so the user has to tap the tone button again.
     */
    private void requestWriteSettings() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!Settings.System.canWrite(this)) {

                Toast.makeText(this, "Please enable this permission for " + getApplicationInfo().loadLabel(getPackageManager()).toString(), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 2);
            }
        }
    }

    /**
     * Builds a titleless dialog with a transparent window. An outside touch or the close icon
     * dismisses it, and the settings button opens the app details screen before dismissing.
     */
    private void showPermissionDialog() {

        permissionDialog = new Dialog(this);
        permissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        permissionDialog.setContentView(R.layout.dlg_naa);
        permissionDialog.setTitle("");
        permissionDialog.setCanceledOnTouchOutside(true);
        permissionDialog.setCancelable(true);
        // Window animations are set through the window attributes, so the entry and exit use the
        // DialogAnimation style.
        permissionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        permissionDialog.show();
        ImageView closeIcon = (ImageView) permissionDialog.findViewById(R.id.ivC);
        Button settingsButton = (Button) permissionDialog.findViewById(R.id.btnS);

        closeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try {

                    permissionDialog.dismiss();

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try {

                    // openAppSettings starts its screen in a new task, so the dismiss that follows
                    // still runs in this activity.
                    openAppSettings();
                    permissionDialog.dismiss();

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens this app's system details screen in a new task, with flags that keep it out of the
     * history stack and the recents list. Any failure to start it is only printed.
     */
    private void openAppSettings() {

        try {

            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Leaves the activity. If the interstitial is loaded and MA.songsExitAdShown is false, the ad
     * is shown and finish runs only when it is dismissed. That dismissal sets the flag, so later
     * exits finish at once.
     */
    private void exitWithAd() {

        try {

            // Falls through to finishing at once when the interstitial is absent or not loaded,
            // which includes the case where onCreate skipped loading for lack of a network.
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !MA.songsExitAdShown) {

                // show is called before the listener is attached. On this path the activity
                // finishes only from onInterstitialDismissed.
                facebookInterstitial.show();
                facebookInterstitial.setAdListener(new InterstitialAdListener() {

                    // The other callbacks are empty, so load errors, clicks and impressions have
                    // no effect on leaving; only dismissal leads to finish.
                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        MA.songsExitAdShown = true;
                        finish();
                        // Applied right after finish, so the closing transition uses these slide
                        // animations instead of the default.
                        overridePendingTransition(R.anim.s_left_in, R.anim.s_right_out);
                    }
                });

            } else {

                finish();
                overridePendingTransition(R.anim.s_left_in, R.anim.s_right_out);
            }

        } catch (ActivityNotFoundException e) {

            e.printStackTrace();

        } catch (IllegalStateException e) {

            e.printStackTrace();

        } catch (NullPointerException e) {

            e.printStackTrace();

        } catch (RuntimeException e) {

            e.printStackTrace();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as setRingtone but writes to the alarm folder, flags the row with
     * IS_ALARM and IS_RINGTONE false, and sets the default alarm sound. The argument is again
     * replaced by the resource at trackIndex.
     */
    private boolean setAlarmTone(int resourceId) {

        resourceId = trackResources[trackIndex];
        InputStream fIn = getBaseContext().getResources().openRawResource(resourceId);
        byte[] buffer = null;

        try {

            buffer = new byte[fIn.available()];
            fIn.read(buffer);
            fIn.close();

        } catch (IOException e) {

            return false;
        }

        // Each tone type has its own folder, so one track saved as a ringtone and as an alarm ends
        // up as two separate files.
        directory = Environment.getExternalStorageDirectory().getPath() + "/Independence Day/audio/alarm/";
        fileName = trackNames[trackIndex] + ".mp3";

        if (!new File(directory).exists()) {

            new File(directory).mkdirs();
        }

        try {

            FileOutputStream save = new FileOutputStream(directory + fileName);
            save.write(buffer);
            save.flush();
            save.close();

        } catch (FileNotFoundException e1) {

            return false;

        } catch (IOException e1) {

            return false;

        }

        sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + directory + fileName)));
        File source = new File(directory, fileName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, source.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(source.getAbsolutePath());
        Uri newUri = getContentResolver().insert(uri, values);
        // TYPE_ALARM changes only the default alarm sound; the default ringtone and notification
        // sound are left as they were.
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, newUri);

        return true;
    }

    /**
     * Opens the system contact picker with request code 3. The chosen contact comes back in
     * onActivityResult, which copies the track and assigns it.
     */
    private void pickContact() {

        try {

            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, 3);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as setRingtone, into the notification folder, flagged
     * IS_NOTIFICATION, and sets the default notification sound.
     */
    private boolean setNotificationTone(int resourceId) {

        resourceId = trackResources[trackIndex];
        InputStream fIn = getBaseContext().getResources().openRawResource(resourceId);
        byte[] buffer = null;

        try {

            buffer = new byte[fIn.available()];
            fIn.read(buffer);
            fIn.close();

        } catch (IOException e) {

            return false;
        }


        directory = Environment.getExternalStorageDirectory().getPath() + "/Independence Day/audio/notification/";
        fileName = trackNames[trackIndex] + ".mp3";

        if (!new File(directory).exists()) {

            new File(directory).mkdirs();
        }

        try {

            FileOutputStream save = new FileOutputStream(directory + fileName);
            save.write(buffer);
            save.flush();
            save.close();

        } catch (FileNotFoundException e1) {

            return false;

        } catch (IOException e1) {

            return false;

        }

        sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + directory + fileName)));

        File source = new File(directory, fileName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, source.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(source.getAbsolutePath());
        Uri newUri = getContentResolver().insert(uri, values);
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, newUri);

        return true;
    }

    /**
     * Handles two request codes: 2 on return from the write-settings screen, and 3 on return from
     * the contact picker. Any exception inside is printed and dropped, so a failure leaves the
     * ringtone dialog open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {

            super.onActivityResult(requestCode, resultCode, data);

            switch (requestCode) {

                case 2:

                    // Only reports the grant state in a toast. The action the user tapped is not
                    // retried here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (Settings.System.canWrite(this)) {

                            Toast.makeText(this, "System settings changed, Please click again for use it!", Toast.LENGTH_SHORT).show();

                        } else {

                            Toast.makeText(this, "Please enable system settings for use it!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;

                case 3:

                    // A contact was picked: copy the track and assign it as that contact's ringtone
                    if (resultCode == Activity.RESULT_OK) {

                        // Reads the same trackIndex track as the other writers, since that field
                        // does not change while the picker is open.
                        int resourceId = trackResources[trackIndex];
                        InputStream fIn = getBaseContext().getResources().openRawResource(resourceId);
                        byte[] buffer = null;

                        try {

                            buffer = new byte[fIn.available()];
                            fIn.read(buffer);
                            fIn.close();

                        } catch (IOException e) {

                            return;
                        }

                        directory = Environment.getExternalStorageDirectory().getPath() + "/Independence Day/audio/contacts/";
                        fileName = trackNames[trackIndex] + ".mp3";

                        if (!new File(directory).exists()) {

                            new File(directory).mkdirs();
                        }

                        try {

                            FileOutputStream save = new FileOutputStream(directory + fileName);
                            save.write(buffer);
                            save.flush();
                            save.close();

                        } catch (FileNotFoundException e1) {

                            return;

                        } catch (IOException e1) {

                            return;

                        }

                        sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + directory + fileName)));
                        File source = new File(directory, fileName);
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, source.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.TITLE, fileName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                        Uri uri = MediaStore.Audio.Media.getContentUriForPath(source.getAbsolutePath());
                        // Deletes any media-store row that already points at this path before
                        // inserting, so picking a contact again for the same track leaves one row,
                        // with a fresh URI.
                        getContentResolver().delete(uri,
                                MediaStore.MediaColumns.DATA + "=\"" +
                                        source.getAbsolutePath() + "\"", null);
                        uri = MediaStore.Audio.Media.getContentUriForPath(source.getAbsolutePath());
                        Uri newUri = getContentResolver().insert(uri, values);

                        try {

                            // The picked contact's URI is queried for _ID and DISPLAY_NAME;
                            // HAS_PHONE_NUMBER is in the projection but never read.
                            Uri contactUri = data.getData();
                            String lastPathSegment = contactUri.getLastPathSegment();
                            String[] projection = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER};
                            Cursor cursor = getContentResolver().query(contactUri, projection, null, null, null);
                            cursor.moveToFirst();
                            int column = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
                            String id = cursor.getString(column);
                            column = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
                            String contactName = cursor.getString(column);
                            // The update targets the contact built from the _ID read above. Its
                            // values carry the inserted row's URI as CUSTOM_RINGTONE and the
                            // picked URI's last path segment as RAW_CONTACT_ID.
                            Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id);
                            cursor.close();
                            ContentValues contactValues = new ContentValues();
                            contactValues.put(ContactsContract.Data.RAW_CONTACT_ID, lastPathSegment);
                            contactValues.put(ContactsContract.Contacts.CUSTOM_RINGTONE, newUri.toString());
                            getContentResolver().update(contact, contactValues, null, null);
                            Toast.makeText(this, "Ringtone assigned to: " + contactName, Toast.LENGTH_LONG).show();
                            // Closing here, only after the update succeeded, finishes the flow
                            // that the contact button left open.
                            ringtoneDialog.dismiss();

                            if (adView != null) {

                                adView.resume();
                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                    break;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable dialog with five buttons, so back presses and outside touches are
     * ignored. Every path that closes it therefore also resumes the banner that
     * showRingtoneDialogAfterAd paused.
     */
    private void showRingtoneDialog() {

        // Restarts the player while playing is still true, which undoes the pause from
        // showRingtoneDialogAfterAd; the track keeps playing while the dialog is shown.
        if (playing && mediaPlayer != null) {

            mediaPlayer.start();
        }

        ringtoneDialog = new Dialog(this);
        ringtoneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ringtoneDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ringtoneDialog.setContentView(R.layout.dlg_touch_mp);
        ringtoneDialog.setTitle("");
        ringtoneDialog.setCanceledOnTouchOutside(false);
        ringtoneDialog.setCancelable(false);
        ringtoneDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        ringtoneDialog.show();
        Button btnSetRingtone = (Button) ringtoneDialog.findViewById(R.id.btnsrt);
        Button btnSetAlarm = (Button) ringtoneDialog.findViewById(R.id.btnal);
        Button btnSetContactRingtone = (Button) ringtoneDialog.findViewById(R.id.btncr);
        Button btnSetNotificationTone = (Button) ringtoneDialog.findViewById(R.id.btnnt);
        Button btnCancel = (Button) ringtoneDialog.findViewById(R.id.btncanmp);

        // On API 23 and above the checks run in order: runtime permissions (request code 1), then
        // the write-settings grant. Each missing step returns early with the dialog still open, so
        // the tap has to be repeated after granting. Below 23 the file is written straight away.
        btnSetRingtone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (!hasPermissions(MPA.this, permissions)) {

                            ActivityCompat.requestPermissions(MPA.this, permissions, 1);
                            return;
                        }

                        if (!Settings.System.canWrite(MPA.this)) {

                            requestWriteSettings();
                            return;
                        }

                        // The toast appears only on success, but the dialog is dismissed either
                        // way.
                        if (setRingtone(trackResources[trackIndex])) {

                            Toast.makeText(getApplicationContext(), "Ringtone has been set!", Toast.LENGTH_SHORT).show();
                        }

                        ringtoneDialog.dismiss();

                        if (adView != null) {

                            adView.resume();
                        }

                    } else {

                        if (setRingtone(trackResources[trackIndex])) {

                            Toast.makeText(getApplicationContext(), "Ringtone has been set!", Toast.LENGTH_SHORT).show();
                        }

                        ringtoneDialog.dismiss();

                        if (adView != null) {

                            adView.resume();
                        }
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });

        // Uses the same two-step gate as the ringtone button before setAlarmTone runs.
        btnSetAlarm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (!hasPermissions(MPA.this, permissions)) {

                            ActivityCompat.requestPermissions(MPA.this, permissions, 1);
                            return;
                        }

                        if (!Settings.System.canWrite(MPA.this)) {

                            requestWriteSettings();
                            return;
                        }

                        if (setAlarmTone(trackResources[trackIndex])) {

                            Toast.makeText(getApplicationContext(), "Alarm tone has been set!", Toast.LENGTH_SHORT).show();
                        }

                        ringtoneDialog.dismiss();

                        if (adView != null) {

                            adView.resume();
                        }

                    } else {

                        if (setAlarmTone(trackResources[trackIndex])) {

                            Toast.makeText(getApplicationContext(), "Alarm tone has been set!", Toast.LENGTH_SHORT).show();
                        }

                        ringtoneDialog.dismiss();

                        if (adView != null) {

                            adView.resume();
                        }
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
        // Unlike the other buttons, this one leaves the dialog open after starting the picker;
        // case 3 of onActivityResult dismisses it once the contact is updated.
        btnSetContactRingtone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (!hasPermissions(MPA.this, permissions)) {

                            ActivityCompat.requestPermissions(MPA.this, permissions, 1);
                            return;
                        }

                        if (!Settings.System.canWrite(MPA.this)) {

                            requestWriteSettings();

                        } else {

                            pickContact();
                        }

                    } else {

                        pickContact();
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });

        // Uses the same two-step gate as the ringtone button before setNotificationTone runs.
        btnSetNotificationTone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (!hasPermissions(MPA.this, permissions)) {

                            ActivityCompat.requestPermissions(MPA.this, permissions, 1);
                            return;
                        }

                        if (!Settings.System.canWrite(MPA.this)) {

                            requestWriteSettings();
                            return;
                        }

                        if (setNotificationTone(trackResources[trackIndex])) {

                            Toast.makeText(getApplicationContext(), "Notification tone has been set!", Toast.LENGTH_SHORT).show();
                        }

                        ringtoneDialog.dismiss();

                        if (adView != null) {

                            adView.resume();
                        }

                    } else {

                        if (setNotificationTone(trackResources[trackIndex])) {

                            Toast.makeText(getApplicationContext(), "Notification tone has been set!", Toast.LENGTH_SHORT).show();
                        }

                        ringtoneDialog.dismiss();

                        if (adView != null) {

                            adView.resume();
                        }
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });

        // The only button that closes the dialog without writing a file; like the others, it
        // resumes the banner.
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    ringtoneDialog.dismiss();

                    if (adView != null) {

                        adView.resume();
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Pauses playback and calls adView.pause() before anything opens. The dialog's close paths
     * later call adView.resume().
     */
    private void showRingtoneDialogAfterAd() {

        try {

            // The banner is paused first, whether or not an interstitial is shown.
            if (adView != null) {

                adView.pause();
            }

            // Pauses without clearing playing, so showRingtoneDialog can tell that it should
            // restart the track.
            if (mediaPlayer.isPlaying() && mediaPlayer != null) {

                mediaPlayer.pause();
            }

            // The interstitial is shown only once; the dialog opens when it is closed
            if (adMobInterstitial != null && adMobInterstitial.isLoaded() && !MA.songsInterstitialShown) {

                adMobInterstitial.show();
                adMobInterstitial.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {

                        // The static flag is set when the ad closes, not when it is shown, and the
                        // dialog opens only from this callback on this path.
                        MA.songsInterstitialShown = true;
                        showRingtoneDialog();
                    }
                });

            } else {

                showRingtoneDialog();
            }

        } catch (ActivityNotFoundException e) {

            e.printStackTrace();

        } catch (IllegalStateException e) {

            e.printStackTrace();

        } catch (NullPointerException e) {

            e.printStackTrace();

        } catch (RuntimeException e) {

            e.printStackTrace();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Sets up the ads, views, call listener and player in that order, then starts track 0 and
     * wires the buttons. Everything sits in one try, so an exception part way through leaves the
     * later fields null and the later listeners unset.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Installs the handler as the default for uncaught exceptions on every thread of the
        // process; each onCreate replaces the one installed before it.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(MPA.this));
        setContentView(R.layout.amp);

        try {

            facebookInterstitial = new InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
            adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            adRequest = new AdRequest.Builder().build();
            adView = (AdView) findViewById(R.id.adView);

            // Ads load only when a network is active at creation. Otherwise the interstitials stay
            // unloaded, and the exit and dialog paths go straight on without them.
            if (isNetworkAvailable()) {

                adView.loadAd(adRequest);
                adMobInterstitial.loadAd(adRequest);
                facebookInterstitial.loadAd();
            }

            wallpaperView = (ImageView) findViewById(R.id.ivWMP);
            // Matches wallpaperIndex's starting value of 0, so the first rotation moves to index
            // 1.
            wallpaperView.setBackgroundResource(wallpapers[0]);
            prevButton = (ImageButton) findViewById(R.id.btnPrev);
            playButton = (ImageButton) findViewById(R.id.btnPlay);
            nextButton = (ImageButton) findViewById(R.id.btnNext);
            seekBar = (SeekBar) findViewById(R.id.spb);
            titleText = (TextView) findViewById(R.id.tvST);
            currentTimeText = (TextView) findViewById(R.id.tvCT);
            totalTimeText = (TextView) findViewById(R.id.tvTT);
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            if (telephonyManager != null) {

                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }

            // The player must exist before the listeners are attached to it and before
            // playTrack(0) calls reset on it.
            mediaPlayer = new MediaPlayer();
            timeFormatter = new Utils();
            seekBar.setOnSeekBarChangeListener(this);
            mediaPlayer.setOnCompletionListener(this);
            wallpaperView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    showRingtoneDialogAfterAd();
                }
            });
            // Track 0 starts at once; trackIndex already holds 0 from its initializer, so it needs
            // no assignment here.
            playTrack(0);
            playButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {

                        // Toggles according to the player's real state and mirrors the result into
                        // playing, which the call listener and showRingtoneDialog read.
                        if (mediaPlayer.isPlaying()) {

                            if (mediaPlayer != null) {

                                mediaPlayer.pause();
                                playing = false;
                                playButton.setImageResource(R.drawable.btn_play);
                            }

                        } else {

                            if (mediaPlayer != null) {

                                mediaPlayer.start();
                                playing = true;
                                playButton.setImageResource(R.drawable.btn_pause);
                            }
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {

                        // Uses the same wrap as onCompletion: from the last index it goes back to
                        // 0.
                        if (trackIndex < trackResources.length - 1) {

                            playTrack(trackIndex + 1);
                            trackIndex = trackIndex + 1;

                        } else {

                            playTrack(0);
                            trackIndex = 0;
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            });

            prevButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {

                        // From index 0 it wraps to the last track; with five tracks, 0 goes to 4.
                        if (trackIndex > 0) {

                            playTrack(trackIndex - 1);
                            trackIndex = trackIndex - 1;

                        } else {

                            playTrack(trackResources.length - 1);
                            trackIndex = trackResources.length - 1;
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Stops, rather than pauses, playback and unregisters the call listener, then leaves through
     * exitWithAd, which may hold off finish until an interstitial is dismissed.
     */
    @Override
    public void onBackPressed() {

        if (adView != null) {

            adView.pause();
        }

        if (mediaPlayer.isPlaying() && mediaPlayer != null) {

            mediaPlayer.stop();
            playing = false;
            playButton.setBackgroundResource(R.drawable.btn_play);
        }

        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        exitWithAd();
    }

    @Override
    protected void onPause() {

        if (adView != null) {

            adView.pause();
        }

        // Removing the rotator and then every message on wallpaperHandler ensures that no
        // wallpaper change runs while the activity is not in the foreground. The progress updates
        // keep running.
        wallpaperHandler.removeCallbacks(wallpaperRotator);
        wallpaperHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override

    protected void onResume() {

        // Each resume posts exactly one rotator chain, and onPause clears it, so only one chain
        // runs during each visible period.
        super.onResume();

        if (adView != null) {

            adView.resume();
        }

        wallpaperHandler.postDelayed(wallpaperRotator, 4000);
    }

    @Override
    public void onDestroy() {

        // The player is stopped if it is still running and then released; after release it cannot
        // be used again.
        if (mediaPlayer.isPlaying() && mediaPlayer != null) {

            mediaPlayer.stop();
            playing = false;
            playButton.setBackgroundResource(R.drawable.btn_play);
        }

        mediaPlayer.release();
        // Clearing progressHandler here, on the main thread, keeps any queued progressUpdater from
        // running against the released player.
        progressHandler.removeCallbacks(progressUpdater);
        progressHandler.removeCallbacksAndMessages(null);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        if (adView != null) {

            adView.destroy();
        }

        if (facebookInterstitial != null) {

            facebookInterstitial.destroy();
        }

        super.onDestroy();
    }

    /**
     * Handles only request code 1. This permissions parameter is the array from the request, in
     * the same order as grantResults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case 1:

                // Starts by assuming every permission is granted. Any denial turns off the
                // write-settings follow-up, so requestWriteSettings runs only when all five were
                // granted.
                boolean openAppSettings = false;
                boolean accessWriteSettings = true;

                for (int i = 0; i < grantResults.length; i++) {

                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

                        // "Don't ask again" was chosen: only the app settings screen can grant it
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[i])) {

                            accessWriteSettings = false;
                            openAppSettings = true;

                        } else {

                            // This branch runs once for each denied permission that can still be
                            // asked for again, so several such denials show several toasts.
                            accessWriteSettings = false;
                            Toast.makeText(this, "Permission denied, Please accept all permission for use it!", Toast.LENGTH_LONG).show();
                        }
                    }
                }

                // The dialog can open even when other permissions got toasts. For example, one
                // permission denied with no rationale left and one denied normally gives one toast
                // and then the dialog.
                if (openAppSettings) {

                    showPermissionDialog();
                }

                if (accessWriteSettings) {

                    requestWriteSettings();
                }
        }
    }
}
