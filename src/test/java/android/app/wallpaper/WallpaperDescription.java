// Test-host shim, not app code: Robolectric 4.18.1's WallpaperManager shadow names this API 36
// class in its methods, and android-all 35 lacks it, so WallpaperManager could not load at all.
// An empty class lets the shadow load; nothing here uses it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
