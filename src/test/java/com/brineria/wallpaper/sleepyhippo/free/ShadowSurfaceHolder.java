// Stand-in for the device's surface: under Robolectric the wallpaper engine is attached to no window, so
// its holder has no real Surface. lockCanvas() gives a Canvas on a Bitmap of the surface frame's size
// (set by the host through setSurfaceFrameSize) and the last frame posted is kept.
package com.brineria.wallpaper.sleepyhippo.free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(BaseSurfaceHolder.class)
public class ShadowSurfaceHolder {
    @RealObject BaseSurfaceHolder holder;
    private Bitmap drawing;
    Bitmap lastFrame;
    int framesPosted;

    @Implementation
    protected Canvas lockCanvas() {
        Rect frame = holder.getSurfaceFrame();
        if (frame.isEmpty()) {
            return null;
        }
        drawing = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        return new Canvas(drawing);
    }

    @Implementation
    protected void unlockCanvasAndPost(Canvas canvas) {
        lastFrame = drawing;
        framesPosted++;
    }
}
