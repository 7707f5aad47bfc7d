/*
 * Stand-in for the host, not part of the app: an empty android.app.wallpaper.WallpaperDescription.
 * Robolectric 4.18.1's shadow of WallpaperManager names this API 36 class, which the SDK 35
 * android-all jar lacks, so WallpaperManager can't load under Robolectric without it. Test class
 * path only; nothing uses its members.
 */
package android.app.wallpaper;

/**
 * Only the type name must resolve here; Android's real class also carries wallpaper data and
 * methods.
 */
public final class WallpaperDescription {
}
