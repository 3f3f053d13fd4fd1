/*
 * Plays the host's part from start to end and writes what comes out as PNG files under
 * target/start. The wallpaper service is created and its engine is taken through onCreate, a
 * battery broadcast, a surface size and visibility, in that order. The main looper is then idled
 * so the engine's posted drawing runs, and ShadowSurfaceHolder keeps the last frame. Last, the
 * settings activity is set up and its whole window is drawn into a bitmap.
 */
package com.brineria.wallpaper.sleepyhippo.free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import com.android.internal.view.BaseSurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

/** Does the host's part: runs the wallpaper and its settings screen, and saves what each shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // Sizes, battery level and run time come from system properties, so -Dwidth=720 gives 720,
        // while a missing or non-numeric property gives the default shown.
        int width = Integer.getInteger("width", 480);
        int height = Integer.getInteger("height", 800);
        int level = Integer.getInteger("level", 50);
        int seconds = Integer.getInteger("seconds", 3);
        File out = new File("target/start");
        out.mkdirs();

        Wallpaper service = Robolectric.buildService(Wallpaper.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        // The cast is needed because setSurfaceFrameSize and the ShadowSurfaceHolder shadow both
        // belong to BaseSurfaceHolder.
        BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
        engine.onCreate(holder);
        service.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
        System.out.println("start: battery level " + level + " sent");
        // This must come before onSurfaceChanged and visibility, because the shadow's lockCanvas
        // returns null while the holder's frame is empty.
        holder.setSurfaceFrameSize(width, height);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        engine.onVisibilityChanged(true);
        // Moves the looper's virtual clock forward by the given seconds and runs every task that
        // falls due, which includes the engine's repeated draws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        ShadowSurfaceHolder surface = Shadow.extract(holder);
        System.out.println("start: " + surface.framesPosted + " frames of " + width + "x" + height
                + " drawn in " + seconds + " s");
        save(surface.lastFrame, new File(out, "wallpaper.png"));

        // setup() takes the activity through create, start, resume and visible, so the decor view
        // is laid out and has a size before it is drawn.
        WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
        View decor = settings.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        save(screen, new File(out, "settings.png"));
    }

    private static void save(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("start: wrote " + file.getPath());
    }
}
