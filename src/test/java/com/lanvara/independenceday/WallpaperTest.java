/*
 * Opens WA from MA's wallpapers button with external storage pointed at one shared temporary
 * folder. The tests check the 32-item gallery, setting a picture as the wallpaper, sharing it
 * through a chooser after the storage grant, the denial paths and the exits. Tapping a gallery
 * item opens the options dialog, and permission answers are fed back as the result of the recorded
 * request, which reaches WA's permission callback.
 */
package com.lanvara.independenceday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

/** Job 7: the wallpapers screen. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    // FileProvider keeps the storage root it first meets, so all these tests share one folder.
    private static final Path SHARED_STORAGE = Paths.get(System.getProperty("java.io.tmpdir"),
            "wallpapers-" + System.nanoTime());

    private WA wallpapers;
    private Gallery gallery;

    @Before
    public void openFromHome() {
        // Set before WA is built, so every file it writes and every URI it shares points under
        // SHARED_STORAGE.
        ShadowEnvironment.setExternalStorageDirectory(SHARED_STORAGE);
        MA home = Robolectric.buildActivity(MA.class).setup().get();
        home.findViewById(R.id.btnWall).performClick();
        wallpapers = Robolectric.buildActivity(WA.class, shadowOf(home).getNextStartedActivity()).setup().get();
        gallery = wallpapers.findViewById(R.id.gallery);
    }

    private Dialog tap(int position) {
        // The adapter's item id is passed as the click id, matching what a real tap delivers.
        gallery.performItemClick(null, position, gallery.getAdapter().getItemId(position));
        return ShadowDialog.getLatestDialog();
    }

    private Intent share() {
        tap(0).findViewById(R.id.btnshare).performClick();
        return shadowOf(wallpapers).getNextStartedActivity();
    }

    private void answerStorage(int result) {
        int[] results = new int[STORAGE.length];
        Arrays.fill(results, result);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, STORAGE)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Both storage permissions get the same result, and reading the recorded request removes
        // it from the queue.
        shadowOf(wallpapers).receiveResult(shadowOf(wallpapers).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, answer);
    }

    @Test
    public void galleryHoldsThe32Wallpapers() {
        assertEquals(32, gallery.getCount());
        // Item ids are drawable resource ids, so position 23 is wall24.
        assertEquals(R.drawable.wall24, gallery.getAdapter().getItemId(23));
        assertTrue(gallery.getHeight() > 0);
    }

    @Test
    public void tapScalesThePictureToTheScreenAndSetsItAsWallpaper() {
        Dialog dialog = tap(11);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnswall).performClick();

        // The system wallpaper must be scaled to the display size in both dimensions, whatever the
        // picture's own size.
        Bitmap set = shadowOf(WallpaperManager.getInstance(wallpapers)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        Point screen = new Point();
        wallpapers.getWindowManager().getDefaultDisplay().getSize(screen);
        assertEquals(screen.x, set.getWidth());
        assertEquals(screen.y, set.getHeight());
        assertEquals("Wallpaper has been set successfully.", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareAfterTheGrantWritesTempJpgAndOffersAChooser() throws Exception {
        tap(0).findViewById(R.id.btnshare).performClick();
        // Without a grant the share first requests storage with code 1, and only the granted
        // answer leads on to the chooser.
        assertEquals(1, shadowOf(wallpapers).getLastRequestedPermission().requestCode);
        answerStorage(PackageManager.PERMISSION_GRANTED);

        Intent chooser = shadowOf(wallpapers).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("Happy Independence Day", send.getStringExtra(Intent.EXTRA_TEXT));
        // The picture is written to temp.jpg under the app's images folder before it is shared.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Independence Day/Images/temp.jpg").length() > 0);
        // The receiving app opens the stream through the resolver; a JPEG starts with 0xFF.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = wallpapers.getContentResolver().openInputStream(stream)) {
            assertEquals(0xFF, in.read());
        }
        // The options dialog closes once the share is sent.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withTheGrantShareGoesAheadAtOnce() {
        // An existing grant skips the request, so the chooser starts straight from the tap.
        shadowOf(wallpapers.getApplication()).grantPermissions(STORAGE);
        assertEquals(Intent.ACTION_CHOOSER, share().getAction());
    }

    @Test
    public void aDenialToastsAndADenialForGoodOpensTheSettingsDialog() {
        // With a rationale to show, a denial only toasts and leaves the options dialog open for
        // another try.
        shadowOf(wallpapers.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        shadowOf(wallpapers.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[1], true);
        Dialog options = tap(0);
        options.findViewById(R.id.btnshare).performClick();
        answerStorage(PackageManager.PERMISSION_DENIED);
        assertEquals("Permission denied, Please accept this permission for use it!", ShadowToast.getTextOfLatestToast());
        assertTrue(options.isShowing());

        // Without a rationale the next denial counts as final, and the settings dialog appears.
        shadowOf(wallpapers.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        shadowOf(wallpapers.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[1], false);
        options.findViewById(R.id.btnshare).performClick();
        answerStorage(PackageManager.PERMISSION_DENIED);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        // Idling lets the dialog lay out, and its settings button must be at least as wide as it
        // measures unconstrained, so its label is not cut.
        shadowOf(Looper.getMainLooper()).idle();
        View settings = info.findViewById(R.id.btnS);
        int shown = settings.getWidth();
        settings.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertTrue(shown >= settings.getMeasuredWidth());
        settings.performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(wallpapers).getNextStartedActivity().getAction());
    }

    @Test
    public void cancelClosesTheDialogAndBackLeavesWithTheSlide() {
        Dialog dialog = tap(5);
        // Cancel only closes the dialog, and back then finishes WA with s_left_in as the entering
        // animation.
        dialog.findViewById(R.id.btncan).performClick();
        assertFalse(dialog.isShowing());

        wallpapers.onBackPressed();
        assertTrue(wallpapers.isFinishing());
        assertEquals(R.anim.s_left_in, shadowOf(wallpapers).getPendingTransitionEnterAnimationResourceId());
    }
}
