/*
 * Runs the home screen, where four buttons lead to HA, EA, MPA and WA, each showing a Google
 * interstitial first when one has loaded, and a menu item loads and then shows a rewarded video.
 * onCreate builds each ad and requests it once, and only if a network exists at that moment. The
 * click helpers then either show an ad and navigate from its close callback, or navigate at once.
 * adClickCount and four static flags outlive any one instance and are reset on back and in
 * onDestroy. Back goes through a Facebook interstitial to SSEA and finishes this activity.
 */
package com.lanvara.independenceday;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Home screen with four buttons that each open a screen, showing an interstitial first when one is
 * ready, and a menu action that loads a rewarded video. The empty overrides below exist only
 * because MA implements RewardedVideoAdListener.
 */
public class MA extends AppCompatActivity implements RewardedVideoAdListener {

	/*Declaring XML Components*/
    private Button historyButton;
    private Button essayButton;
    private Button songsButton;
    private Button wallButton;

    /*Google Ads Components*/
    private com.google.android.gms.ads.InterstitialAd firstInterstitial;
    /**
     * firstInterstitial serves the history and songs buttons and secondInterstitial serves the
     * essay and wallpaper buttons, so each ad is shared by two destinations.
     */
    private com.google.android.gms.ads.InterstitialAd secondInterstitial;

    private AdView bannerAd;
    /**
     * Built once in onCreate and reused for the banner and both interstitial loads; the rewarded
     * load builds its own request.
     */
    private AdRequest adRequest;
    private RewardedVideoAd rewardedVideoAd;

    /*Facebook Ads Components*/
    private InterstitialAd facebookInterstitial;

    /*Miscellaneous Components*/
    private ProgressDialog loadingDialog;
    private Toast toast;

    /**
     * These static flags are package-visible and keep their values across MA instances; this class
     * only ever sets them to false, on back and in onDestroy.
     */
    static boolean songsInterstitialShown;
    static boolean songsExitAdShown;
    static boolean wallpaperInterstitialShown;
    static boolean wallpaperExitAdShown;
    /**
     * Counts rewarded-video taps since the last reset, and being static it survives a recreated MA
     * until the back path or onDestroy sets it to 0.
     */
    private static int adClickCount;

    /*Method To Load Rewarded Video*/
    private void loadRewardedAd() {

        // adClickCount is incremented before this runs, so taps 1 to 3 (counts 1, 2, 3) may load
        // an ad, and the fourth tap (count 4) gets the exhausted toast instead.
        if (adClickCount <= 3) {
            if (!rewardedVideoAd.isLoaded()) {
                // The result arrives later in onRewardedVideoAdLoaded or
                // onRewardedVideoAdFailedToLoad, both of which dismiss the loading dialog.
                rewardedVideoAd.loadAd("REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
            }
        }
        else {
            showAdsExhaustedToast();
        }
    }

    /*Method to Open HA Activity*/
    private void openHistoryActivity() {
        try {
            if (bannerAd != null) {
                // The banner is paused before leaving, and onResume resumes it when the user comes
                // back.
                bannerAd.pause();
            }

            // If no interstitial has loaded, navigation happens at once with no ad.
            if (firstInterstitial != null && firstInterstitial.isLoaded()) {
                firstInterstitial.show();
                // The listener is replaced on each call, so once the ad closes the app opens the
                // screen of whichever button last set a listener on this interstitial.
                firstInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent historyIntent = new Intent(MA.this, HA.class);
                        startActivity(historyIntent);
                        // Forward navigations from this screen use this slide-in-from-right pair,
                        // and the exit path uses the reverse pair.
                        overridePendingTransition(R.anim.s_right_in, R.anim.s_left_out);
                    }
                });
            }
            else {
                Intent historyIntent = new Intent(MA.this, HA.class);
                startActivity(historyIntent);
                overridePendingTransition(R.anim.s_right_in, R.anim.s_left_out);
            }
        } catch (Exception ignored) {
        }
    }

    /*Method To Open EA Activity*/
    private void openEssayActivity() {
        try {
            if (bannerAd != null) {
                bannerAd.pause();
            }

            // secondInterstitial is shared with openWallpaperActivity, and whichever of the two
            // set the listener last decides the destination after the ad closes.
            if (secondInterstitial != null && secondInterstitial.isLoaded()) {
                secondInterstitial.show();
                secondInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent essayIntent = new Intent(MA.this, EA.class);
                        startActivity(essayIntent);
                        overridePendingTransition(R.anim.s_right_in, R.anim.s_left_out);
                    }
                });
            }
            else {
                Intent essayIntent = new Intent(MA.this, EA.class);
                startActivity(essayIntent);
                overridePendingTransition(R.anim.s_right_in, R.anim.s_left_out);
            }
        } catch (ActivityNotFoundException anfe) {
            // Each catch only prints the stack trace, so a failed launch leaves the user on this
            // screen with no message; the specific catches act the same as the final Exception
            // one.
            anfe.printStackTrace();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (RuntimeException rte) {
            rte.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Method to Open Songs Activity*/
    private void openSongsActivity() {
        try {
            if (bannerAd != null) {
                bannerAd.pause();
            }

            // Same flow as openHistoryActivity, but closing the shared firstInterstitial leads to
            // MPA here.
            if (firstInterstitial != null && firstInterstitial.isLoaded()) {
                firstInterstitial.show();
                firstInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent songsIntent = new Intent(MA.this, MPA.class);
                        startActivity(songsIntent);
                        overridePendingTransition(R.anim.s_right_in, R.anim.s_left_out);
                    }
                });
            }
            else {
                Intent songsIntent = new Intent(MA.this, MPA.class);
                startActivity(songsIntent);
                overridePendingTransition(R.anim.s_right_in, R.anim.s_left_out);
            }
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (RuntimeException rte) {
            rte.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Method to Open Wallpaper Activity*/
    private void openWallpaperActivity() {
        try {
            if (bannerAd != null) {
                bannerAd.pause();
            }

            // Same flow as openEssayActivity, but closing the shared secondInterstitial leads to
            // WA here.
            if (secondInterstitial != null && secondInterstitial.isLoaded()) {
                secondInterstitial.show();
                secondInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent wallIntent = new Intent(MA.this, WA.class);
                        startActivity(wallIntent);
                        overridePendingTransition(R.anim.s_right_in, R.anim.s_left_out);
                    }
                });
            }
            else {
                Intent wallIntent = new Intent(MA.this, WA.class);
                startActivity(wallIntent);
                overridePendingTransition(R.anim.s_right_in, R.anim.s_left_out);
            }
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (RuntimeException rte) {
            rte.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Method to Show Interstitial Ad Before Opening Splash Activity on Back Button Click*/
    private void showInterstitialThenSplash() {
        try {
            // The Facebook ad is requested only in onCreate and only when a network is present, so
            // without one this takes the direct path below.
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.show();
                // Only onInterstitialDismissed acts; the other callbacks are required by the
                // interface and left empty.
                facebookInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {}

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Resets the rewarded-video allowance before leaving, so the next session
                        // again gets three taps.
                        adClickCount = 0;

                        Intent splashIntent = new Intent(MA.this, SSEA.class);
                        startActivity(splashIntent);
                        // finish() closes MA, and the reverse slide pair marks this as backward
                        // navigation.
                        finish();
                        overridePendingTransition(R.anim.s_left_in, R.anim.s_right_out);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {}

                    @Override
                    public void onAdLoaded(Ad ad) {}

                    @Override
                    public void onAdClicked(Ad ad) {}

                    @Override
                    public void onLoggingImpression(Ad ad) {}
                });
            }

            else {
                // Same exit steps as the dismissed callback, used when no Facebook ad is ready.
                adClickCount = 0;

                Intent splashIntent = new Intent(MA.this, SSEA.class);
                startActivity(splashIntent);
                finish();
                overridePendingTransition(R.anim.s_left_in, R.anim.s_right_out);
            }
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (RuntimeException rte) {
            rte.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Method To Show Loading Dialog and Load Rewarded Ad*/
    private void showLoadingThenLoadRewarded() {
        // The banner stays paused while the dialog and video are up;
        // onRewardedVideoAdFailedToLoad, onRewardedVideoAdClosed and showAdsExhaustedToast resume
        // it.
        bannerAd.pause();

        // The dialog is not cancelable, so every outcome must dismiss it: onRewardedVideoAdLoaded,
        // onRewardedVideoAdFailedToLoad, or the exhausted toast.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Loading....");
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.show();

        // Must run after show(), because when the allowance is used up loadRewardedAd calls
        // showAdsExhaustedToast, which dismisses this dialog straight away.
        loadRewardedAd();
    }

    /*Method To Show Ads Exhausted Toast*/
    private void showAdsExhaustedToast() {
        // Reached only through loadRewardedAd from showLoadingThenLoadRewarded, so loadingDialog
        // has already been created and shown.
        loadingDialog.dismiss();

        toast = Toast.makeText(MA.this, "Sorry, you can no see more ads!", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        // Undoes the pause made in showLoadingThenLoadRewarded.
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    /*Method to Ensure Network Connection is Available*/
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A non-null active network counts as available and null means none; this check alone
        // gates ad loading in onCreate and the rewarded menu item.
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    /*Dismisses Loading Dialog and Shows Rewarded Ad Once Available*/
    @Override
    public void onRewardedVideoAdLoaded() {
        // Dismisses the spinner first so it does not cover the video.
        loadingDialog.dismiss();

        try {
            // Checks the loaded state again before show(), and the NullPointerException catch only
            // prints the trace.
            if (rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    /*Listener to Handle Rewarded Ad Load Failure*/
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // errorCode is not inspected, so every failure gets the same toast and the banner is
        // restored.
        loadingDialog.dismiss();

        toast = Toast.makeText(this, "Sorry, Rewarded Video Ad Failed To Load!", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    /*Resumes Banner Ad*/
    @Override
    public void onRewardedVideoAdClosed() {
        // Resumes the banner that was paused when the rewarded flow began.
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called here; leaving is done by showInterstitialThenSplash,
        // which finishes MA once the Facebook ad is dismissed, or at once if none is ready.
        if (bannerAd != null) {
            bannerAd.pause();
        }

        // Clears the four static flags so the next session starts with them false.
        songsInterstitialShown = false;
        songsExitAdShown = false;
        wallpaperInterstitialShown = false;
        wallpaperExitAdShown = false;

        showInterstitialThenSplash();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs CrashHandler, built with this activity, as the default handler for uncaught
        // exceptions on any thread that has no handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(MA.this));
        setContentView(R.layout.amn);

        // Everything below sits in one try, so an exception at any step skips the remaining steps,
        // the button listeners among them, and is only printed.
        try {
            /*Adding Icon to Tool Bar*/
            ActionBar actionBar = getSupportActionBar();
            actionBar.setIcon(R.drawable.ic_launcher);
            actionBar.setTitle("   " + getString(R.string.app_name));
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);

            /*Initialize Ad Components*/
            MobileAds.initialize(this, "ADMOB_APP_ID");
            // The rewarded instance is obtained for this context and reports to this activity's
            // RewardedVideoAdListener methods.
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            rewardedVideoAd.setRewardedVideoAdListener(this);
            facebookInterstitial = new InterstitialAd(this, "FACEBOOK_PLACEMENT_ID");

            firstInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            firstInterstitial.setAdUnitId("FIRST_INTERSTITIAL_AD_UNIT_ID");

            secondInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            secondInterstitial.setAdUnitId("SECOND_INTERSTITIAL_AD_UNIT_ID");
            adRequest = new AdRequest.Builder().build();

            bannerAd = (AdView) findViewById(R.id.adView2);

            // Ads are requested only here and only if a network exists at creation; without one
            // each later isLoaded check is false, so the buttons navigate with no ad.
            if (isNetworkAvailable()) {
                bannerAd.loadAd(adRequest);
                firstInterstitial.loadAd(adRequest);
                secondInterstitial.loadAd(adRequest);
                facebookInterstitial.loadAd();
            }

            /*Linking XML Components with Source Code*/
            historyButton = (Button) findViewById(R.id.btnIDH);
            essayButton = (Button) findViewById(R.id.btnIDE);
            songsButton = (Button) findViewById(R.id.btnSongs);
            wallButton = (Button) findViewById(R.id.btnWall);

            /*Listener to Open HA Activity*/
            historyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openHistoryActivity();
                }
            });

            /*Listener to Open EA Activity*/
            essayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEssayActivity();
                }
            });

            /*Listener to Open Songs Activity*/
            songsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSongsActivity();
                }
            });

            /*Listener to Open Wallpaper Activity*/
            wallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWallpaperActivity();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Applying Options Menu to Activity*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public void onDestroy() {
        // Releases ad resources, and the rewarded instance is given this context to destroy.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(this);
        }

        // Static state outlives the instance, so it is cleared here as well as on back.
        songsInterstitialShown = false;
        songsExitAdShown = false;
        wallpaperInterstitialShown = false;
        wallpaperExitAdShown = false;
        // Resets the rewarded allowance, so a new MA again gets three taps.
        adClickCount = 0;

        super.onDestroy();
    }

    /*Listener to Handle Tool Menu Interaction*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Opens MnA with the forward slide transition.
            case R.id.ic_menu:
                startActivity(new Intent(this, MnA.class));
                overridePendingTransition(R.anim.s_right_in, R.anim.s_left_out);
                return true;
            case R.id.ic_vAd:
                if (isNetworkAvailable()) {
                    // Counted before loading, so the count includes the current tap; taps made
                    // while offline are not counted.
                    adClickCount++;
                    showLoadingThenLoadRewarded();
                }
                else {
                    toast = Toast.makeText(MA.this, "Sorry, No Internet Connection Found!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                return  true;
            default:
                // Items not handled here go to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        // Ads are paused before super.onPause(), and onResume calls super first and then resumes
        // them.
        if (bannerAd != null) {
            bannerAd.pause();
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(this);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (bannerAd != null) {
            bannerAd.resume();
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(this);
        }
    }
}
