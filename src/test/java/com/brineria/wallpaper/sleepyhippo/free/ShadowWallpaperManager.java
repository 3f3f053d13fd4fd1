// Stand-in for the system's wallpaper manager: Robolectric 4.18.1's own shadow of WallpaperManager names
// a class of SDK 36 and can't load on SDK 35. This one answers getWallpaperInfo() with the wallpaper
// that the picker (here, the test) made current.
package com.brineria.wallpaper.sleepyhippo.free;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {
    static WallpaperInfo current;

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return current;
    }

    @Resetter
    public static void reset() {
        current = null;
    }
}
