package com.lanvara.independenceday;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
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
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.h;
import com.google.android.gms.ads.i;
import com.google.android.gms.ads.reward.d;

/**
 * Home screen with four buttons that each open a screen, showing an interstitial first when one is
 * ready, and a menu action that loads a rewarded video. The empty overrides below exist only
 * because MA implements d.
 */
public class MA extends android.support.v7.app.c implements d {

	/*Declaring XML Components*/
    private Button idHButton;
    private Button idEButton;
    private Button songsButton;
    private Button wallButton;

    /*Google Ads Components*/
    private h firstInterstitial;
    private h secondInterstitial;

    private AdView bannerAd;
    private d_2 adRequest;
    private com.google.android.gms.ads.reward.c rewardedVideoAd;

    /*Facebook Ads Components*/
    private InterstitialAd facebookInterstitial;

    /*Miscellaneous Components*/
    private ProgressDialog loadingDialog;
    private Toast toast;

    /**
     * These are static, so they outlive one MA instance. They are cleared on back press and in
     * onDestroy.
     */
    static boolean adFlagOne;
    static boolean adFlagTwo;
    static boolean adFlagThree;
    static boolean adFlagFour;
    /**
     * Counts rewarded-video menu taps made while online, across MA instances. It is reset to 0
     * when leaving via back and in onDestroy.
     */
    private static int adClickCount;

    /*Method To Load Rewarded Video*/
    private void loadRewardedAd() {

        // The count is raised before this check, so taps 1 to 3 request a video and tap 4 onward
        // shows the exhausted toast until the count is reset.
        if (adClickCount <= 3) {
            if (!rewardedVideoAd.a()) {
                rewardedVideoAd.a("REWARDED_AD_UNIT_ID", new d_2.a().a());
            }
        }
        else {
            // The loading dialog is already showing here, and this toast method dismisses it.
            showAdsExhaustedToast();
        }
    }

    /*Method to Open HA Activity*/
    private void openIdHActivity() {
        try {
            // bannerAd stays null if onCreate's try block failed before assigning it, hence the
            // check.
            if (bannerAd != null) {
                bannerAd.b();
            }

            // The first interstitial serves both HA and songs. When it is shown, the activity
            // starts from the callback passed in, not right away.
            if (firstInterstitial != null && firstInterstitial.a()) {
                firstInterstitial.b();
                firstInterstitial.a(new b_2() {
                    @Override
                    public void a() {
                        Intent idHIntent = new Intent(MA.this, HA.class);
                        startActivity(idHIntent);
                        overridePendingTransition(R.anim.s_right_in, R.anim.s_left_out);
                    }
                });
            }
            else {
                // With no ad object or no ready ad, navigate at once so the button still works.
                Intent idHIntent = new Intent(MA.this, HA.class);
                startActivity(idHIntent);
                overridePendingTransition(R.anim.s_right_in, R.anim.s_left_out);
            }
        } catch (Exception ignored) {
        }
    }

    /*Method To Open EA Activity*/
    private void openIdEActivity() {
        try {
            if (bannerAd != null) {
                bannerAd.b();
            }

            // The second interstitial serves both EA and wallpaper.
            if (secondInterstitial != null && secondInterstitial.a()) {
                secondInterstitial.b();
                secondInterstitial.a(new b_2() {
                    @Override
                    public void a() {
                        Intent idEIntent = new Intent(MA.this, EA.class);
                        startActivity(idEIntent);
                        overridePendingTransition(R.anim.s_right_in, R.anim.s_left_out);
                    }
                });
            }
            else {
                Intent idEIntent = new Intent(MA.this, EA.class);
                startActivity(idEIntent);
                overridePendingTransition(R.anim.s_right_in, R.anim.s_left_out);
            }
        } catch (ActivityNotFoundException anfe) {
            // Every failure is only printed, so the tap does nothing visible.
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
                bannerAd.b();
            }

            if (firstInterstitial != null && firstInterstitial.a()) {
                firstInterstitial.b();
                firstInterstitial.a(new b_2() {
                    @Override
                    public void a() {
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
                bannerAd.b();
            }

            if (secondInterstitial != null && secondInterstitial.a()) {
                secondInterstitial.b();
                secondInterstitial.a(new b_2() {
                    @Override
                    public void a() {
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
            // Leaving via back shows the Facebook ad first when it is loaded. SSEA starts and MA
            // finishes only when that ad is dismissed.
            if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                facebookInterstitial.show();
                facebookInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {}

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Resetting here lets the rewarded-video limit start over on the next
                        // visit.
                        adClickCount = 0;

                        Intent splashIntent = new Intent(MA.this, SSEA.class);
                        startActivity(splashIntent);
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
                // Same exit as the dismiss callback, taken immediately when no ad is loaded.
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
        bannerAd.b();

        // The dialog is not cancelable, so every outcome must dismiss it: k, c, or the exhausted
        // toast.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Loading....");
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.show();

        // This must follow show(). The exhausted path dismisses loadingDialog, which would
        // otherwise be null or an older dialog.
        loadRewardedAd();
    }

    /*Method To Show Ads Exhausted Toast*/
    private void showAdsExhaustedToast() {
        loadingDialog.dismiss();

        toast = Toast.makeText(MA.this, "Sorry, you can no see more ads!", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        if (bannerAd != null) {
            bannerAd.a();
        }
    }

    /*Method to Ensure Network Connection is Available*/
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // This only checks that an active network exists, not that it reaches the internet.
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    @Override
    public void a(com.google.android.gms.ads.reward.b b) {
    }

    @Override
    public void p() {
    }

    /*Dismisses Loading Dialog and Shows Rewarded Ad Once Available*/
    @Override
    public void k() {
        // Dismissed first, so the dialog is gone whichever branch follows.
        loadingDialog.dismiss();

        try {
            if (rewardedVideoAd.a()) {
                rewardedVideoAd.b();
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    @Override
    public void l() {
    }

    @Override
    public void m() {
    }

    /*Listener to Handle Rewarded Ad Load Failure*/
    @Override
    public void c(int i) {
        // The failed tap still counts toward adClickCount, since the count was raised when the
        // menu item was pressed.
        loadingDialog.dismiss();

        toast = Toast.makeText(this, "Sorry, Rewarded Video Ad Failed To Load!", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        if (bannerAd != null) {
            bannerAd.a();
        }
    }

    /*Resumes Banner Ad*/
    @Override
    public void n() {
        if (bannerAd != null) {
            bannerAd.a();
        }
    }

    @Override
    public void o() {
    }

    @Override
    public void onBackPressed() {
        // The flags are cleared before leaving, so the next MA starts with all four false.
        if (bannerAd != null) {
            bannerAd.b();
        }

        adFlagOne = false;
        adFlagTwo = false;
        adFlagThree = false;
        adFlagFour = false;

        showInterstitialThenSplash();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so uncaught exceptions from here on go to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(MA.this));
        setContentView(R.layout.amn);

        // All setup shares one try. A failure part way leaves later fields null and later buttons
        // without listeners, which is why ad fields are null-checked elsewhere.
        try {
            /*Adding Icon to Tool Bar*/
            android.support.v7.app.a actionBar = g();
            actionBar.a(R.drawable.ic_launcher);
            actionBar.a("   " + getString(R.string.app_name));
            actionBar.a(true);
            actionBar.b(true);

            /*Initialize Ad Components*/
            i.a(this, "ADMOB_APP_ID");
            rewardedVideoAd = i.a(this);
            // The cast picks the overload taking d rather than the one taking Context, since MA is
            // both.
            rewardedVideoAd.a((d) this);
            facebookInterstitial = new InterstitialAd(this, "FACEBOOK_PLACEMENT_ID");

            firstInterstitial = new h(this);
            firstInterstitial.a("FIRST_INTERSTITIAL_AD_UNIT_ID");

            secondInterstitial = new h(this);
            secondInterstitial.a("SECOND_INTERSTITIAL_AD_UNIT_ID");
            // One request object is reused for the banner and both interstitials.
            adRequest = new d_2.a().a();

            bannerAd = (AdView) findViewById(R.id.adView2);

            // Ads are requested only here, and only if online at creation. No other line here
            // requests them again.
            if (isNetworkAvailable()) {
                bannerAd.a(adRequest);
                firstInterstitial.a(adRequest);
                secondInterstitial.a(adRequest);
                facebookInterstitial.loadAd();
            }

            /*Linking XML Components with Source Code*/
            idHButton = (Button) findViewById(R.id.btnIDH);
            idEButton = (Button) findViewById(R.id.btnIDE);
            songsButton = (Button) findViewById(R.id.btnSongs);
            wallButton = (Button) findViewById(R.id.btnWall);

            /*Listener to Open HA Activity*/
            idHButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openIdHActivity();
                }
            });

            /*Listener to Open EA Activity*/
            idEButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openIdEActivity();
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
        return true;
    }

    @Override
    public void onDestroy() {
        // Ad objects are released before super.onDestroy, while the activity is still valid.
        if (bannerAd != null) {
            bannerAd.c();
        }
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.c(this);
        }

        // Static state is reset so a later MA starts with a zero count and cleared flags.
        adFlagOne = false;
        adFlagTwo = false;
        adFlagThree = false;
        adFlagFour = false;
        adClickCount = 0;

        super.onDestroy();
    }

    /*Listener to Handle Tool Menu Interaction*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.ic_menu:
                startActivity(new Intent(this, MnA.class));
                overridePendingTransition(R.anim.s_right_in, R.anim.s_left_out);
                return true;
            case R.id.ic_vAd:
                if (isNetworkAvailable()) {
                    // The count is raised before loading and only when online. Offline taps do not
                    // count toward the limit of 3.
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
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        // Ad calls come before super.onPause here and after super.onResume below, mirroring each
        // other.
        if (bannerAd != null) {
            bannerAd.b();
        }
        if (rewardedVideoAd != null) {
            // The cast picks the overload taking Context, since MA is also a d.
            rewardedVideoAd.a((Context) this);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (bannerAd != null) {
            bannerAd.a();
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.b(this);
        }
    }
}
