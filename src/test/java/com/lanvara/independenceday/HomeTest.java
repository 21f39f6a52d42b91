/*
 * Drives MA through Robolectric to check the action bar, the four buttons and the menu item that
 * start other screens, the rewarded-video taps with their limit and offline case, and the exit
 * through SSEA. Each test instance gets its own resumed MA from the controller field, and leave()
 * pauses, stops and destroys it afterwards. The helpers read the next started activity, and read
 * the toast after a video tap once the main looper has run its posted work.
 */
package com.lanvara.independenceday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 1, 8, 9 and 10: the home screen as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * JUnit makes a new instance per test, so every test starts from a fresh activity that setup()
     * has taken through creation to resumed and visible.
     */
    private final ActivityController<MA> controller = Robolectric.buildActivity(MA.class).setup();
    private final MA home = controller.get();

    @After
    public void leave() {
        controller.pause().stop().destroy();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reads the following
     * start; with none queued it returns null and this throws.
     */
    private String next() {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    private String tapVideo() {
        shadowOf(home).clickMenuItem(R.id.ic_vAd);
        // Idling runs the tap's posted work, so the loading dialog is gone and the result toast
        // exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void homeShowsTitleIconAndOpensEachScreen() {
        ActionBar bar = home.getSupportActionBar();
        // The expected title keeps its three leading spaces, and the home icon display flag must
        // be set.
        assertEquals("   Independence Day", bar.getTitle().toString());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_HOME) != 0);
        assertTrue(home.findViewById(R.id.adView2) instanceof com.google.android.gms.ads.AdView);
        int[] buttons = {R.id.btnIDH, R.id.btnIDE, R.id.btnSongs, R.id.btnWall};
        Class<?>[] screens = {HA.class, EA.class, MPA.class, WA.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next());
            // Every forward start must set s_right_in as the entering animation.
            assertEquals(R.anim.s_right_in, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
        }
    }

    @Test
    public void menuItemOpensMenuScreenWhoseEntriesOpenTheSections() {
        shadowOf(home).clickMenuItem(R.id.ic_menu);
        assertEquals(MnA.class.getName(), next());

        // Robolectric only records started intents, so MnA is built on its own to test its list
        // and its back exit.
        MnA menu = Robolectric.buildActivity(MnA.class).setup().get();
        ListView sections = menu.findViewById(R.id.lvSections);
        Class<?>[] screens = {HA.class, EA.class, MPA.class, WA.class};
        assertEquals(screens.length, sections.getCount());
        for (int i = 0; i < screens.length; i++) {
            // A null view still reaches the item listener with the position, which is all MnA
            // reads.
            sections.performItemClick(null, i, i);
            assertEquals(screens[i].getName(),
                    shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        assertEquals(R.anim.s_left_in, shadowOf(menu).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void rewardedVideoShowsLoadingThenFailsAndRunsOutFromTheFourthTap() {
        // The first tap shows a loading dialog that closes once the looper drains and leaves the
        // failure toast; taps two and three fail the same way, and the fourth reports the limit
        // without leaving a dialog showing.
        shadowOf(home).clickMenuItem(R.id.ic_vAd);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertEquals("Sorry, Rewarded Video Ad Failed To Load!", ShadowToast.getTextOfLatestToast());

        assertEquals("Sorry, Rewarded Video Ad Failed To Load!", tapVideo());
        assertEquals("Sorry, Rewarded Video Ad Failed To Load!", tapVideo());
        assertEquals("Sorry, you can no see more ads!", tapVideo());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineTapsToastAndDoNotCount() {
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network every tap toasts no connection, and four such taps leave the
        // count untouched: the next online tap still fails to load instead of running out.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (int i = 0; i < 4; i++) {
            assertEquals("Sorry, No Internet Connection Found!", tapVideo());
        }
        shadowOf(connectivity).setActiveNetworkInfo(online);
        assertEquals("Sorry, Rewarded Video Ad Failed To Load!", tapVideo());
    }

    @Test
    public void leavingByBackOpensSplashWhichClosesAfterTwoAndAHalfSecondsAndResetsTheCount() {
        for (int i = 0; i < 4; i++) {
            tapVideo();
        }
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertEquals(SSEA.class.getName(), next());

        SSEA splash = Robolectric.buildActivity(SSEA.class).setup().get();
        // The two idles pin the splash's close to 2500 ms, still open at 2400 and finishing by
        // 2500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());

        // A fresh MA's first tap fails to load instead of running out, which shows that leaving
        // through back reset the count.
        MA again = Robolectric.buildActivity(MA.class).setup().get();
        shadowOf(again).clickMenuItem(R.id.ic_vAd);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sorry, Rewarded Video Ad Failed To Load!", ShadowToast.getTextOfLatestToast());
    }
}
