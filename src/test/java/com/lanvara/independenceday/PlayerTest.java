/*
 * Opens MPA from MA's songs button with a shadow media player that reports every track as 61000 ms
 * long. The tests check playback, track order, the times, the seek bar, the rotating background,
 * pausing for calls, the back exit, and the tone dialog that copies the track and makes it the
 * ringtone, alarm, notification or a contact's ringtone. Helpers read MPA's private player field,
 * the title and the play image, move the main looper's clock forward, and answer permission
 * requests the way the system would.
 */
package com.lanvara.independenceday;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

/** Jobs 4, 5 and 6: the songs player, its tones and their permissions. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * The order matters, because the request test compares this array with the one MPA requests
     * using assertArrayEquals.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private MPA player;

    @Before
    public void openFromHome() {
        // The device knows each track's length; the shadow player is told it here.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(61000, 0));
        // MPA is built from the intent MA actually started, and by the end of setup() the first
        // track is already playing.
        MA home = Robolectric.buildActivity(MA.class).setup().get();
        home.findViewById(R.id.btnSongs).performClick();
        Intent songs = shadowOf(home).getNextStartedActivity();
        player = Robolectric.buildActivity(MPA.class, songs).setup().get();
    }

    private MediaPlayer media() {
        // Reads the private field named mediaPlayer by reflection, so renaming that field in MPA
        // breaks every test that uses this helper.
        return ReflectionHelpers.getField(player, "mediaPlayer");
    }

    private String title() {
        return ((TextView) player.findViewById(R.id.tvST)).getText().toString();
    }

    private int playImage() {
        // Reads the resource the button's current drawable was made from, which is how the tests
        // tell the play image from the pause image.
        return shadowOf(((ImageButton) player.findViewById(R.id.btnPlay)).getDrawable()).getCreatedFromResId();
    }

    private void idle(long millis) {
        // Advances the main looper's clock by millis and runs everything due by then, which drives
        // the timed updates and the shadow player's track ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Dialog openToneDialog() {
        player.findViewById(R.id.ivWMP).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void answerPermissions(Activity activity, String[] names, int result) {
        // Robolectric records a permission request as an activity started for result; answering it
        // with the names and results extras lets the framework route the answer to MPA's
        // permission callback.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        int[] results = new int[names.length];
        // Every named permission gets the same result, and names may be a subset of PERMISSIONS.
        java.util.Arrays.fill(results, result);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    private void grant() {
        // Grants at application level, so the checks pass and no request is started.
        shadowOf(player.getApplication()).grantPermissions(PERMISSIONS);
    }

    @Test
    public void firstTrackPlaysAtOnceWithItsTimes() {
        assertTrue(media().isPlaying());
        assertEquals("1.Vande Matram-National Song", title());
        assertEquals(R.drawable.btn_pause, playImage());
        assertTrue(player.findViewById(R.id.ivWMP).getHeight() > 0);
        SeekBar seekBar = player.findViewById(R.id.spb);
        assertEquals(100, seekBar.getMax());
        // 30500 ms into the 61000 ms track, the total reads 01:01, the current time reads 00:30,
        // and the bar out of 100 reads 49.
        idle(30500);
        assertEquals("01:01", ((TextView) player.findViewById(R.id.tvTT)).getText().toString());
        assertEquals("00:30", ((TextView) player.findViewById(R.id.tvCT)).getText().toString());
        assertEquals(49, seekBar.getProgress());
    }

    @Test
    public void longTimesShowHoursAndTwoDigitMinutes() {
        Utils utils = new Utils();
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s, so the minutes get two digits after the
        // hour; 754000 ms is 754 s, 12 min 34 s, with no hour part.
        assertEquals("1:02:05", utils.formatDuration(3725000));
        assertEquals("12:34", utils.formatDuration(754000));
    }

    @Test
    public void playPauseTogglesPlaybackAndImage() {
        player.findViewById(R.id.btnPlay).performClick();
        assertFalse(media().isPlaying());
        assertEquals(R.drawable.btn_play, playImage());
        player.findViewById(R.id.btnPlay).performClick();
        assertTrue(media().isPlaying());
        assertEquals(R.drawable.btn_pause, playImage());
    }

    @Test
    public void nextAndPrevWrapAndAFinishedTrackStartsTheNext() {
        // With five tracks, prev from the first wraps to the fifth, and next from there wraps back
        // to the first.
        player.findViewById(R.id.btnPrev).performClick();
        assertEquals("5.Aye Watan Aye Watan", title());
        player.findViewById(R.id.btnNext).performClick();
        assertEquals("1.Vande Matram-National Song", title());
        player.findViewById(R.id.btnNext).performClick();
        assertEquals("2.Jan Gan Man-National Anthem", title());

        // When the 61000 ms track runs out, the next one starts and keeps playing; three prevs
        // from track 3 go to 2, 1 and then 5, so the end of track 5 wraps to track 1.
        idle(61000);
        assertEquals("3.Hai Preet Jahan Ki Reet Sada", title());
        assertTrue(media().isPlaying());
        player.findViewById(R.id.btnPrev).performClick();
        player.findViewById(R.id.btnPrev).performClick();
        player.findViewById(R.id.btnPrev).performClick();
        idle(61000);
        assertEquals("1.Vande Matram-National Song", title());
    }

    @Test
    public void lettingGoOfTheSeekBarSeeksToThatShare() {
        SeekBar seekBar = player.findViewById(R.id.spb);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // setProgress alone never calls the tracking callbacks, so the test calls them around it
        // as a drag would, and the seek happens on the stop call.
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(50);
        listener.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30000, media().getCurrentPosition());
    }

    @Test
    public void wallpaperChangesFourSecondsAfterResumingThenEveryFive() {
        android.view.View wallpaper = player.findViewById(R.id.ivWMP);
        assertEquals(R.drawable.wall01, shadowOf(wallpaper.getBackground()).getCreatedFromResId());
        // Starting from wall01 on resume, the first change comes at 4000 ms and the next at 9000
        // ms, so at 8900 ms the picture is still wall02.
        idle(4000);
        assertEquals(R.drawable.wall02, shadowOf(wallpaper.getBackground()).getCreatedFromResId());
        idle(4900);
        assertEquals(R.drawable.wall02, shadowOf(wallpaper.getBackground()).getCreatedFromResId());
        idle(100);
        assertEquals(R.drawable.wall03, shadowOf(wallpaper.getBackground()).getCreatedFromResId());
    }

    @Test
    public void callsPauseAndIdleResumesOnlyAPlayingTrack() {
        TelephonyManager telephony = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook both pause; going back to idle resumes playback only because the
        // track was playing when the call came.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(media().isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(media().isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(media().isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);

        // A track paused by the user first stays paused after the call ends.
        player.findViewById(R.id.btnPlay).performClick();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(media().isPlaying());
    }

    @Test
    public void backStopsPlaybackAndLeaves() {
        player.onBackPressed();
        assertFalse(media().isPlaying());
        assertTrue(player.isFinishing());
        assertEquals(R.anim.s_left_in, shadowOf(player).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void ringtoneAlarmAndNotificationCopyTheTrackAndBecomeDefaults() throws Exception {
        grant();
        byte[] track;
        // The raw resource is the expected content of every saved copy, byte for byte.
        try (InputStream in = player.getResources().openRawResource(R.raw.a_vande_matram)) {
            track = in.readAllBytes();
        }
        int[] buttons = {R.id.btnsrt, R.id.btnal, R.id.btnnt};
        String[] kinds = {"ringtones", "alarm", "notification"};
        String[] settings = {Settings.System.RINGTONE, Settings.System.ALARM_ALERT, Settings.System.NOTIFICATION_SOUND};
        String[] toasts = {"Ringtone has been set!", "Alarm tone has been set!", "Notification tone has been set!"};
        // Each button reopens the dialog, writes the track under its own folder, stores a content
        // URI in the matching system setting, toasts and closes the dialog.
        for (int i = 0; i < buttons.length; i++) {
            Dialog dialog = openToneDialog();
            dialog.findViewById(buttons[i]).performClick();
            File saved = new File(Environment.getExternalStorageDirectory(),
                    "Independence Day/audio/" + kinds[i] + "/1.Vande Matram-National Song.mp3");
            assertArrayEquals(track, Files.readAllBytes(saved.toPath()));
            assertTrue(Settings.System.getString(player.getContentResolver(), settings[i]).startsWith("content://"));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void contactRingtoneGoesToThePickedContact() {
        grant();
        // The contact button starts a pick for result, and the answer carries a contact URI whose
        // row the shadow resolver serves, so the name can appear in the toast.
        openToneDialog().findViewById(R.id.btncr).performClick();
        Intent pick = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(java.util.Arrays.asList(ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER));
        row.setResults(new Object[][]{{"7", "Asha", "1"}});
        // The cursor is tied to this exact URI, so only a query for the picked contact returns the
        // prepared row.
        shadowOf(player.getContentResolver()).setCursor(contact, row);
        shadowOf(player).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));

        assertEquals("Ringtone assigned to: Asha", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(),
                "Independence Day/audio/contacts/1.Vande Matram-National Song.mp3").exists());
        assertEquals(contact, shadowOf(player.getContentResolver()).getUpdateStatements().get(0).getUri());
    }

    @Test
    public void cancelClosesTheToneDialog() {
        Dialog dialog = openToneDialog();
        dialog.findViewById(R.id.btncanmp).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void missingPermissionsAreRequestedAndADenialToasts() {
        // With a rationale to show, a denial only toasts instead of opening the settings dialog;
        // all five permissions go out in one request with code 1.
        shadowOf(player.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        openToneDialog().findViewById(R.id.btnsrt).performClick();
        assertArrayEquals(PERMISSIONS, shadowOf(player).getLastRequestedPermission().requestedPermissions);
        assertEquals(1, shadowOf(player).getLastRequestedPermission().requestCode);
        answerPermissions(player, new String[]{Manifest.permission.READ_CONTACTS}, PackageManager.PERMISSION_DENIED);
        assertEquals("Permission denied, Please accept all permission for use it!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDenialForGoodOffersTheAppSettings() {
        openToneDialog().findViewById(R.id.btnal).performClick();
        // No rationale is set here, so the denial counts as final and the info dialog offers the
        // app's details settings for this package.
        answerPermissions(player, PERMISSIONS, PackageManager.PERMISSION_DENIED);
        Dialog info = ShadowDialog.getLatestDialog();
        info.findViewById(R.id.btnS).performClick();
        Intent settings = shadowOf(player).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.lanvara.independenceday", settings.getDataString());
        assertFalse(info.isShowing());
    }

    @Test
    public void withoutTheWriteSettingsGrantItsScreenOpensAndTheReturnToasts() {
        AppOpsManager appOps = (AppOpsManager) player.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED on the write-settings op means MPA may not change system settings, so after
        // the runtime grant it opens that settings screen for result, and a cancelled return gives
        // the toast.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), player.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        openToneDialog().findViewById(R.id.btnnt).performClick();
        answerPermissions(player, PERMISSIONS, PackageManager.PERMISSION_GRANTED);
        Intent screen = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, screen.getAction());
        shadowOf(player).receiveResult(screen, Activity.RESULT_CANCELED, null);
        assertEquals("Please enable system settings for use it!", ShadowToast.getTextOfLatestToast());
    }
}
