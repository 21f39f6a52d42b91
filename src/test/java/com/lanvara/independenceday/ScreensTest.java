/*
 * Opens HA and EA from MA's buttons, either online or with no active network, and checks HA's ad
 * slot, EA's eight distinct texts and the back exits. The last test fires the default uncaught
 * exception handler that is in place once MA is built, blocks the System.exit that follows with a
 * SecurityManager, and checks the report intent and how AnA shows it.
 */
package com.lanvara.independenceday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;
import java.util.HashSet;
import java.util.Set;

/** Jobs 2, 3 and 11: HA, the essay and the crash report. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The null network is set on the connectivity shadow before the click and before the target is
     * built, so the screen starts offline; the target is built from the intent MA started.
     */
    private <T extends Activity> T openFromHome(int button, Class<T> screen, boolean online) {
        MA home = Robolectric.buildActivity(MA.class).setup().get();
        if (!online) {
            ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(connectivity).setActiveNetworkInfo(null);
        }
        home.findViewById(button).performClick();
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void historyShowsItsAdSlotOnlineAndLeavesWithTheSlide() {
        HA history = openFromHome(R.id.btnIDH, HA.class, true);
        LinearLayout slot = history.findViewById(R.id.llFRAds);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals(1, slot.getChildCount());
        history.onBackPressed();
        assertTrue(history.isFinishing());
        assertEquals(R.anim.s_left_in, shadowOf(history).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void offlineTheAdSlotIsGone() {
        HA history = openFromHome(R.id.btnIDH, HA.class, false);
        assertEquals(View.GONE, history.findViewById(R.id.llFRAds).getVisibility());
    }

    @Test
    public void essayShowsEachOfItsEightSections() {
        EA essay = openFromHome(R.id.btnIDE, EA.class, true);
        int[] sections = {R.id.tvAboutIndepEd, R.id.tvAboutIndepEd2, R.id.tvAboutIndepEd3, R.id.tvAboutIndepEd4,
                R.id.tvAboutIndepEd5, R.id.tvAboutIndepEd6, R.id.tvAboutIndepEd7, R.id.tvAboutIndepEd8};
        Set<String> texts = new HashSet<>();
        for (int section : sections) {
            texts.add(((TextView) essay.findViewById(section)).getText().toString());
        }
        // Putting the texts in a set makes any two equal sections fail the count of 8.
        assertEquals(8, texts.size());
        assertTrue(((TextView) essay.findViewById(R.id.tvAboutIndepEd)).getText().toString()
                .contains("Independence Day, observed annually on 15 August"));
        assertTrue(((TextView) essay.findViewById(R.id.tvAboutIndepEd8)).getText().toString()
                .contains("patriotic songs"));
        essay.onBackPressed();
        assertTrue(essay.isFinishing());
    }

    @Test
    public void anUncaughtExceptionOpensTheReportInAnA() {
        // The earlier handler is saved and restored in finally, because the default handler is
        // global to the JVM and would otherwise carry into later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        MA home = Robolectric.buildActivity(MA.class).setup().get();
        // checkPermission allows everything, including removing this manager afterwards, while
        // checkExit turns System.exit into a SecurityException that carries the status.
        SecurityManager exitGuard = new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        String exit = null;
        System.setSecurityManager(exitGuard);
        try {
            // The handler is called directly on the test thread, so its exit call surfaces here as
            // the SecurityException, and the expected status is 10.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("broken on purpose"));
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            System.setSecurityManager(null);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("exit 10", exit);
        assertTrue(home.isFinishing());

        Intent report = shadowOf(home).getNextStartedActivity();
        assertEquals(AnA.class.getName(), report.getComponent().getClassName());
        String error = report.getStringExtra("error");
        assertTrue(error.contains("java.lang.IllegalStateException: broken on purpose"));
        // Besides the exception text the report carries device details, and 35 is the SDK level
        // these tests run at.
        assertTrue(error.contains("Brand: "));
        assertTrue(error.contains("SDK: 35"));

        // AnA built from the same intent must show the report unchanged.
        AnA shown = Robolectric.buildActivity(AnA.class, report).setup().get();
        assertEquals(error, ((TextView) shown.findViewById(R.id.tvError)).getText().toString());
    }
}
