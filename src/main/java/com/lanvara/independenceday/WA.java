/*
 * Shows a gallery of 32 drawable wallpapers. A tap scales the chosen one to the screen size and
 * opens an options dialog to set it as the wallpaper, share it, or cancel. The tap must come
 * first, because it fills wallpaperBitmap, wallpaperManager and the screen size that setWallpaper
 * and shareImage read. Ads frame the flow: the banner pauses while dialogs are up, and the shared
 * MA flags allow one interstitial before the dialog and one before finishing. On API 23 and up,
 * sharing goes through a storage-permission request whose result either shares or opens an info
 * dialog that links to the app's settings.
 */
package com.lanvara.independenceday;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class WA extends Activity {

	private Gallery gallery;
	/**
	 * Read from the display on each gallery tap and passed to setWallpaper as the desired size;
	 * until a size read succeeds they keep the default 0.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;

	/**
	 * A new dialog is built each time one opens; the button listeners and
	 * onRequestPermissionsResult act on the one created last.
	 */
	private Dialog optionsDialog, infoDialog;
	/**
	 * Both are requested together under request code 1, and hasPermissions needs every one
	 * granted.
	 */
	private static final String[] storagePermissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};

	/**
	 * Built once in onCreate and reused for both the banner and the interstitial.
	 */
	private com.google.android.gms.ads.AdRequest adRequest;
	private com.google.android.gms.ads.AdView bannerAdView;
	private com.google.android.gms.ads.InterstitialAd interstitialAd;
	private com.facebook.ads.InterstitialAd facebookInterstitial;

	private WallpaperManager wallpaperManager;
	/**
	 * Set by the gallery tap and null before it; setWallpaper and shareImage both use it.
	 */
	private Bitmap wallpaperBitmap;

	/**
	 * Drawable resource IDs in gallery order; ImageAdapter returns them as item IDs, and the tap
	 * handler decodes that ID.
	 */
	private Integer[] wallpaperIds = {
			R.drawable.wall01, R.drawable.wall02, R.drawable.wall03,
			R.drawable.wall04, R.drawable.wall05, R.drawable.wall06,
			R.drawable.wall07, R.drawable.wall08, R.drawable.wall09,
			R.drawable.wall10, R.drawable.wall11, R.drawable.wall12,
			R.drawable.wall13, R.drawable.wall14, R.drawable.wall15,
			R.drawable.wall16, R.drawable.wall17, R.drawable.wall18,
			R.drawable.wall19, R.drawable.wall20, R.drawable.wall21,
			R.drawable.wall22, R.drawable.wall23, R.drawable.wall24,
			R.drawable.wall25, R.drawable.wall26, R.drawable.wall27,
			R.drawable.wall28, R.drawable.wall29, R.drawable.wall30,
			R.drawable.wall31, R.drawable.wall32 };

	/**
	 * Returns false at the first permission not granted; with an empty list it returns true.
	 */
	private boolean hasPermissions(Context context, String... permissions) {
		for (String permission : permissions) {
			if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
				return false;
		}
		return true;
	}

	/**
	 * On the interstitial path, the options dialog opens from the listener's onAdClosed()
	 * callback, which also sets MA.wallpaperInterstitialShown. Once the flag is set, taps open the
	 * dialog directly.
	 */
	private void showAdThenProceed() {
		try {
			if (bannerAdView != null)
				bannerAdView.pause();
			if (interstitialAd != null && interstitialAd.isLoaded()
					&& !MA.wallpaperInterstitialShown) {
				interstitialAd.show();
				interstitialAd
						.setAdListener(new com.google.android.gms.ads.AdListener() {
							@Override
							public void onAdClosed() {
								MA.wallpaperInterstitialShown = true;
								showOptionsDialog();
							}
						});
			} else
				showOptionsDialog();
		} catch (ActivityNotFoundException e) {
			// Any failure is only logged; the dialog then doesn't open, and the banner stays
			// paused until onResume.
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
	 * This follows the same pattern with MA.wallpaperExitAdShown. While the Facebook interstitial
	 * is shown, finishing and the slide-out transition wait for its dismissal; otherwise they
	 * happen at once.
	 */
	private void finishWithAd() {
		try {
			if (facebookInterstitial != null
					&& facebookInterstitial.isAdLoaded()
					&& !MA.wallpaperExitAdShown) {
				facebookInterstitial.show();
				facebookInterstitial
						.setAdListener(new com.facebook.ads.InterstitialAdListener() {
							// Only dismissal is acted on; the other callbacks are required by the
							// listener interface and do nothing.
							@Override
							public void onError(com.facebook.ads.Ad ad,
									com.facebook.ads.AdError error) {
							}

							@Override
							public void onAdLoaded(com.facebook.ads.Ad ad) {
							}

							@Override
							public void onAdClicked(com.facebook.ads.Ad ad) {
							}

							@Override
							public void onInterstitialDisplayed(
									com.facebook.ads.Ad ad) {
							}

							@Override
							public void onInterstitialDismissed(
									com.facebook.ads.Ad ad) {
								MA.wallpaperExitAdShown = true;
								finish();
								overridePendingTransition(R.anim.s_left_in,
										R.anim.s_right_out);
							}

							@Override
							public void onLoggingImpression(
									com.facebook.ads.Ad ad) {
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
	 * Builds a fresh dialog from dlg_touch, with no title and a transparent window, and wires its
	 * three buttons. Set and cancel resume the banner when they close it. Share does not, so the
	 * banner stays paused until onResume.
	 */
	private void showOptionsDialog() {

		if (bannerAdView != null)
			bannerAdView.pause();

		optionsDialog = new Dialog(WA.this);
		optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		optionsDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		optionsDialog.setContentView(R.layout.dlg_touch);
		optionsDialog.setTitle("");
		optionsDialog.setCanceledOnTouchOutside(true);
		optionsDialog.setCancelable(true);
		// Set before show() so the window uses DialogAnimation from its first display.
		optionsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		optionsDialog.show();

		Button btnWall = (Button) optionsDialog.findViewById(R.id.btnswall);
		btnWall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// setWallpaper catches its own errors, so the dialog closes and the banner
					// resumes even when setting fails.
					setWallpaper();
					optionsDialog.dismiss();
					if (bannerAdView != null)
						bannerAdView.resume();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		Button btnShare = (Button) optionsDialog.findViewById(R.id.btnshare);
		btnShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Below API 23 storage permissions come with installation, so sharing goes
					// straight ahead. From 23 on, a missing grant starts request code 1, and the
					// dialog stays open for onRequestPermissionsResult to close.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (!hasPermissions(WA.this,
								storagePermissions))
							ActivityCompat.requestPermissions(
									WA.this,
									storagePermissions, 1);
						else {
							shareImage();
							optionsDialog.dismiss();
						}
					} else {
						shareImage();
						optionsDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		Button btnCan = (Button) optionsDialog.findViewById(R.id.btncan);
		btnCan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					optionsDialog.dismiss();
					if (bannerAdView != null)
						bannerAdView.resume();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Works on the bitmap and manager stored by the last gallery tap; the success toast appears
	 * only when setBitmap returns without an IOException.
	 */
	private void setWallpaper() {
		try {
			wallpaperManager.setWallpaperOffsetSteps(1, 1);
			wallpaperManager.suggestDesiredDimensions(screenWidth,
					screenHeight);
			try {
				wallpaperManager.setBitmap(wallpaperBitmap);
				Toast.makeText(WA.this,"Wallpaper has been set successfully.",
								Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes wallpaperBitmap as a quality-100 JPEG to a fixed temp.jpg, replacing any earlier
	 * file, then offers it through a share chooser with a greeting text; if the file can't be
	 * written, a toast says so instead.
	 */
	private void shareImage() {
		// Only OutOfMemoryError is handled at this level, for example from compressing a large
		// bitmap; other runtime exceptions reach the caller.
		try {
			String extStorageDirectory = Environment
					.getExternalStorageDirectory().toString();
			File imagesFolder = new File(extStorageDirectory
					+ "/Independence Day/Images");
			// If the folder can't be made, createNewFile below throws IOException, which leads to
			// the failure toast.
			if (!imagesFolder.exists())
				imagesFolder.mkdirs();
			File file = new File(imagesFolder, "temp.jpg");
			if (file.exists())
				file.delete();
			OutputStream fOut = null;
			try {
				if (!file.exists())
					file.createNewFile();
				fOut = new FileOutputStream(file);
				wallpaperBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(WA.this, "Image could not be saved.", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			// A content URI from the app's file provider, which the receiving app is granted to read.
			Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_TEXT, "Happy Independence Day");
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(shareIntent, "Share image using..."));
		} catch (OutOfMemoryError e) {
			Toast.makeText(getApplicationContext(), "Out Of Memory",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Built the same way as the options dialog but from dlg_naa; it only offers to close, or to
	 * open this app's system settings page, where storage permissions can be granted by hand.
	 */
	private void showInfoDialog(){
		if (bannerAdView != null)
			bannerAdView.pause();
		infoDialog = new Dialog(WA.this);
		infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		infoDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		infoDialog.setContentView(R.layout.dlg_naa);
		infoDialog.setTitle("");
		infoDialog.setCanceledOnTouchOutside(true);
		infoDialog.setCancelable(true);
		infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		infoDialog.show();
		ImageView closeIcon = (ImageView) infoDialog.findViewById(R.id.ivC);
		closeIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					infoDialog.dismiss();
					if (bannerAdView != null)
						bannerAdView.resume();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		Button settingsButton = (Button) infoDialog.findViewById(R.id.btnS);
		settingsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// The banner isn't resumed on this path; onResume does it when the activity
					// comes back to the front.
					openAppSettings();
					infoDialog.dismiss();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The "package:" URI selects this app's details page. The flags start it in a new task that is
	 * kept out of history and out of recents.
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

	private boolean hasNetworkConnection() {
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only checks that some active network exists, not whether it reaches the internet;
		// onCreate uses it to skip all ad loads.
		return cm.getActiveNetworkInfo() != null;
	}

	@Override
	public void onBackPressed() {
		if(bannerAdView != null)
			bannerAdView.pause();
		// Finishing is left to finishWithAd, which may put it off until the exit ad is dismissed.
		finishWithAd();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed before any other setup. It is the default handler for every thread, so any
		// later uncaught exception reports through CrashHandler with this activity.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(WA.this));
		setContentView(R.layout.aw);
		// Everything after the layout runs in one try, so an exception here is logged and the
		// steps after it, such as the gallery listener, are skipped.
		try {
			facebookInterstitial = new com.facebook.ads.InterstitialAd(WA.this, "YOUR_FACEBOOK_PLACEMENT_ID");
			interstitialAd = new com.google.android.gms.ads.InterstitialAd(WA.this);
			interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
			adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
			bannerAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView2);
			// When offline nothing is requested, so isLoaded and isAdLoaded stay false, and taps
			// and back presses go straight to the dialog or to finish.
			if (hasNetworkConnection()) {
				bannerAdView.loadAd(adRequest);
				interstitialAd.loadAd(adRequest);
				facebookInterstitial.loadAd();
			}
			gallery = (Gallery) findViewById(R.id.gallery);
			gallery.setAdapter(new ImageAdapter(WA.this));
			gallery.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					try {
					 	ImageAdapter imageAdapter = (ImageAdapter) parent.getAdapter();
					 	Display disp = getWindowManager().getDefaultDisplay();
						Point point = new Point();
						try {
							// The screen size is read again on every tap; getSize needs API 13
							// (HONEYCOMB), so older devices use getWidth and getHeight.
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								 disp.getSize(point);
								 screenWidth = point.x;
								 screenHeight = point.y;
							 } else {
								 screenWidth = disp.getWidth();
								 screenHeight = disp.getHeight();
							 }
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The item ID is the drawable's resource ID, which decodeResource loads at
						// full size before scaling.
						Bitmap fullImage = BitmapFactory.decodeResource(getResources(),(int) imageAdapter.getItemId(position));
						// Scaling to the exact screen size ignores aspect ratio: a 1200x1200 image
						// on a 1080x1920 screen becomes 1080x1920. If no size was ever read, both
						// are 0, createScaledBitmap throws, and the outer catch logs it.
						wallpaperBitmap = Bitmap.createScaledBitmap(fullImage,screenWidth, screenHeight, true);
						wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
						showAdThenProceed();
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
	 * Backs the gallery with wallpaperIds: positions are array indices, and getItem returns null,
	 * so callers reach the drawable through getItemId.
	 */
	public class ImageAdapter extends BaseAdapter {
		int	mGalleryItemBackground;
		private Context context;
		public ImageAdapter(Context c) {
			this.context = c;
			// Reads the item background of HelloGallery. A missing value gives 0, and
			// setBackgroundResource(0) clears the background.
			TypedArray a = context.obtainStyledAttributes(R.styleable.HelloGallery);
			mGalleryItemBackground = a.getResourceId(R.styleable.HelloGallery_android_galleryItemBackground, 0);
			a.recycle();
		}
		@Override
		public int getCount() {
			return wallpaperIds.length;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return wallpaperIds[position];
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// Reuses convertView when one is passed; only new views get FIT_XY scaling and
			// full-size layout params, which reused ones already carry.
			if (convertView == null) {
	            imageView = new ImageView(context);
	            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	            imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT,Gallery.LayoutParams.FILL_PARENT));
	        } else {
	        	imageView = (ImageView) convertView;
	        }
			imageView.setBackgroundResource(mGalleryItemBackground);
			imageView.setImageResource(wallpaperIds[position]);
			return imageView;
		}
	}

	@Override
	public void onDestroy() {
		// Releases the ad objects that have a destroy call before the activity goes away.
		if(bannerAdView != null)
			bannerAdView.destroy();
		if (facebookInterstitial != null)
			facebookInterstitial.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The banner follows the activity's lifecycle here, and onResume resumes it, which also
		// undoes pauses left by dialogs that closed without resuming.
		if(bannerAdView != null)
			bannerAdView.pause();
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Shares only if no permission was denied; permanently denied ones lead to the settings dialog.
		boolean allGranted = true;
		boolean someDenied = false;
		switch (requestCode) {
		// A denial with no rationale means the user chose not to be asked again, so only the
		// settings dialog can help; other denials get a toast. Since someDenied implies
		// allGranted is false, the dialog and sharing never both happen.
		case 1: {
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					// Requests with code 1 are only made on API 23 and up in this class; the else
					// branch toasts in the same way.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (!shouldShowRequestPermissionRationale(permissions[i])) {
							allGranted = false;
							someDenied = true;
						} else {
							allGranted = false;
							Toast.makeText(
									WA.this,
									"Permission denied, Please accept this permission for use it!",
									Toast.LENGTH_LONG).show();
						}
					} else {
						allGranted = false;
						Toast.makeText(
										WA.this,
										"Permission denied, Please accept this permission for use it!",
										Toast.LENGTH_LONG).show();
					}
				}
			}
			if (someDenied)
				showInfoDialog();
			if (allGranted) {
				shareImage();
				// This is the options dialog whose share button started the request; it is still
				// open because that branch didn't dismiss it.
				optionsDialog.dismiss();
			}
		}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (bannerAdView != null)
			bannerAdView.resume();
	}
}
