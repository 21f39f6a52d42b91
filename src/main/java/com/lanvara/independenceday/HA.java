/*
 * Sets up the same two ads as EA, a com.facebook.ads rectangle added to llFRAds and a Google
 * Mobile Ads banner from the layout, but inflates layout aih and sets no text. Both ads load only
 * when a network is active. The lifecycle methods pause, resume and destroy them, and leaving with
 * the back button plays a slide animation.
 */
package com.lanvara.independenceday;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

@SuppressWarnings({ "deprecation", "rawtypes" })
public class HA extends Activity
{
	private AdRequest adRequest;
	private com.google.android.gms.ads.AdView bannerAdView;
	private com.facebook.ads.AdView facebookAdView;
	
	private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.s_left_in, R.anim.s_right_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		
		setContentView(R.layout.aih);
		
		// Any exception from the ad setup is caught and printed, leaving the inflated layout on
		// screen without ads.
		try
		{
			// Uses a placement id string different from the one in EA.
			facebookAdView = new com.facebook.ads.AdView(HA.this, "YOUR_FACEBOOK_PLACEMENT_ID_2", com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
			LinearLayout facebookAdLayout = (LinearLayout) findViewById(R.id.llFRAds);
			
			if(isNetworkAvailable())
			{
				facebookAdLayout.setVisibility(View.VISIBLE);
				facebookAdLayout.addView(facebookAdView);	
			}
			else
			{
				facebookAdLayout.setVisibility(View.GONE);
			}
			
			bannerAdView = (AdView) findViewById(R.id.adView);			
			adRequest = new AdRequest.Builder().build();
			
			// Queries the network again; both ads are requested together only when this check
			// finds an active network.
			if(isNetworkAvailable())
			{
				bannerAdView.loadAd(adRequest);
				facebookAdView.loadAd();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() 
	{
		if (bannerAdView != null)
		{
			bannerAdView.destroy();
		}
		
		if(facebookAdView != null)
		{
			facebookAdView.destroy();
		}
		
		super.onDestroy();
	}

	@Override
	protected void onPause() 
	{
		if (bannerAdView != null)
		{
			bannerAdView.pause();
		}

		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		if (bannerAdView != null)
		{
			bannerAdView.resume();
		}
	}
}
