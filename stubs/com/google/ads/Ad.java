// Stand-in for the ad service's Ad type, which can't be had here: only what WallpaperSettings uses.
package com.google.ads;

public interface Ad {
}
