package android.app.wallpaper;

/**
 * The host's gap: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which the
 * SDK 35 jar lacks. An empty class lets the shadow load.
 */
public class WallpaperDescription {
}
