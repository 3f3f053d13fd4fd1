/*
 * Checks the wallpaper engine by reading the frames it posts. startEngine plays the host's part,
 * and every test and WallpaperSettingsTest use it. It first makes this package's wallpaper service
 * the current one in ShadowWallpaperManager, then takes the engine through create, surface size,
 * surface change and visibility. idle moves the main looper's virtual clock, which drives the
 * engine's drawing every 50 ms, its animations and its tap timing. ShadowSurfaceHolder keeps the
 * last posted frame, and pixel reads from it relative to background1's corner.
 */
package com.brineria.wallpaper.sleepyhippo.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.android.internal.view.BaseSurfaceHolder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

/**
 * Native graphics mode makes Canvas draw real pixels into the frame bitmaps, so getPixel returns
 * the drawn colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    // background1 is 400 px square, so on a 480x800 surface its top left corner lies at (40, 200).
    static final int LEFT = 40, TOP = 200;

    Application app;
    Wallpaper.WallpaperEngine engine;
    BaseSurfaceHolder holder;
    ShadowSurfaceHolder surface;

    /**
     * Does the host's part: the picker makes this wallpaper current, creates the service and its engine,
     * gives the engine a surface and shows it.
     */
    static Wallpaper.WallpaperEngine startEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Builds WallpaperInfo from the first service in this package that answers the wallpaper
        // service action, with its metadata. get(0) throws if the manifest declares no such
        // service.
        ShadowWallpaperManager.current = new WallpaperInfo(app, app.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0));
        Wallpaper service = Robolectric.buildService(Wallpaper.class).create().get();
        Wallpaper.WallpaperEngine engine = (Wallpaper.WallpaperEngine) service.onCreateEngine();
        BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
        engine.onCreate(holder);
        // The holder's frame size must be set before onSurfaceChanged, because the shadow's
        // lockCanvas gives no canvas for an empty frame.
        holder.setSurfaceFrameSize(480, 800);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
        // Becoming visible starts the repeated drawing, and drawsTheSceneEvery50msWhileVisible
        // shows that it stops again when visibility is turned off.
        engine.onVisibilityChanged(true);
        return engine;
    }

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        engine = startEngine();
        holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
        surface = Shadow.extract(holder);
    }

    /**
     * Static, so WallpaperSettingsTest can use it. It moves the main looper's clock and runs each
     * task that comes due on the way.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    int pixel(int x, int y) {
        // Coordinates are relative to background1's top left corner, so pixel(200, 260) reads the
        // frame at (240, 460).
        return surface.lastFrame.getPixel(LEFT + x, TOP + y);
    }

    void battery(int level) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
        // The 50 ms idle lets the broadcast reach the engine and covers one drawing period.
        idle(50);
    }

    static void tap(Wallpaper.WallpaperEngine engine) {
        // Both event times are 0, so the spacing the tests vary between two taps is the idle time
        // between the calls.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void drawsTheSceneEvery50msWhileVisible() {
        idle(1000);
        // At one draw per 50 ms, one second gives about 20 frames.
        assertTrue(surface.framesPosted >= 20);
        Bitmap frame = surface.lastFrame;
        assertEquals(480, frame.getWidth());
        assertEquals(800, frame.getHeight());
        int sky = app.getResources().getColor(R.color.Top);
        assertEquals(sky, frame.getPixel(0, 0), 0x030303);
        assertEquals(0xFF2E5E3A, pixel(10, 390));           // background1
        assertEquals(0xFFF2E8A0, pixel(310, 80));           // moon
        // The wing frame shown depends on time, so the expected colour is read from the engine's
        // own wing bitmap.
        assertEquals(engine.wing.getPixel(125, 170), pixel(125, 170));
        assertEquals(0xFF8E7CC3, pixel(200, 260));          // hippo
        assertEquals(0xFF5D4037, pixel(200, 197));          // eyes4: no battery reading yet

        engine.onVisibilityChanged(false);
        int drawn = surface.framesPosted;
        idle(500);
        assertEquals(drawn, surface.framesPosted);
    }

    @Test
    public void batteryLevelPicksTheEyes() {
        battery(50);
        idle(1000);
        assertEquals(0xFFFFCC80, pixel(200, 197));          // eyes2
        // The pairs are the edges of each level band: 81 gives blank and 80 gives eyes1, 61 and 60
        // split eyes1 from eyes2, 41 and 40 split eyes2 from eyes3, and 21 and 20 split eyes3 from
        // eyes4.
        int[] levels = {81, 80, 61, 60, 41, 40, 21, 20};
        Bitmap[] eyes = {engine.blank, engine.eyes1, engine.eyes1, engine.eyes2, engine.eyes2, engine.eyes3,
                engine.eyes3, engine.eyes4};
        for (int i = 0; i < levels.length; i++) {
            battery(levels[i]);
            assertSame("level " + levels[i], eyes[i], engine.beye);
        }
    }

    @Test
    public void doubleTapOpensTheSettings() {
        idle(1000);
        tap(engine);
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(100);
        tap(engine);
        // Only the second tap, 100 ms after the first, starts an activity, and it is this
        // package's WallpaperSettings.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperSettings.class.getName(), opened.getComponent().getClassName());
        assertEquals(app.getPackageName(), opened.getComponent().getPackageName());
    }

    @Test
    public void aSlowSecondTapOpensNothing() {
        idle(1000);
        tap(engine);
        idle(400);
        tap(engine);
        // With a 400 ms gap nothing opens, so the double-tap window lies between 100 and 400 ms.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cleansUp() {
        idle(200);
        engine.onSurfaceDestroyed(holder);
        int drawn = surface.framesPosted;
        idle(500);
        // With the surface gone, no more frames are posted.
        assertEquals(drawn, surface.framesPosted);

        battery(90);
        engine.onDestroy();
        battery(10);
        // After onDestroy the engine ignores the later broadcast of 10, so reading keeps 90.
        assertEquals(90, engine.reading);
    }

    @Test
    public void drawsTheSceneAgainOnANewSurface() throws Exception {
        // This engine never received a surface, and destroying its surface must not throw.
        Wallpaper.WallpaperEngine unseen = (Wallpaper.WallpaperEngine) Robolectric.buildService(Wallpaper.class)
                .create().get().onCreateEngine();
        unseen.onSurfaceDestroyed(unseen.getSurfaceHolder());

        idle(200);
        engine.onSurfaceDestroyed(holder);
        // The host's order on a new surface is destroyed, created, changed, then visible. The
        // holder keeps its 480x800 frame size, so lockCanvas still works.
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
        engine.onVisibilityChanged(true);
        idle(200);
        assertEquals(0xFF8E7CC3, pixel(200, 260));          // hippo
    }

    @Test
    public void wingsPlayForwardThenBack() {
        List<Integer> wings = Arrays.asList(0xFFB3E5FC, 0xFF4FC3F7, 0xFF0288D1, 0xFF01579B);
        List<Integer> played = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            idle(50);
            // indexOf plus 1 turns the four wing colours into frames 1 to 4, and 0 means no match.
            played.add(wings.indexOf(pixel(125, 170)) + 1);
        }
        // The frames run forward to 4 and back to 1, and each end frame is held for two 50 ms
        // steps.
        assertEquals(Arrays.asList(3, 4, 4, 3, 2, 1, 1, 2, 3, 4), played);
    }

    @Test
    public void eyesStayOpenThreeToSevenSecondsAndBlinkFor100ms() {
        // The 100 ms idle lets the engine start drawing first, so its eyes animation exists.
        idle(100);
        Wallpaper.WallpaperEngine.Animation eyes = engine.eyes;
        long t = SystemClock.elapsedRealtime();
        // The animation is stepped directly for 200 frames, with t moved on by each returned
        // duration and the looper never run. Blank frames last from 3000 up to 7000 ms, and every
        // other frame is eyes4 and lasts 100 ms.
        for (int i = 0; i < 200; i++) {
            Wallpaper.WallpaperEngine.AnimationFrame frame = eyes.getNextFrame(t);
            if (frame.bitmap == engine.blank) {
                assertTrue(frame.timeToNextFrame >= 3000 && frame.timeToNextFrame < 7000);
            } else {
                assertSame(engine.eyes4, frame.bitmap);
                assertEquals(100, frame.timeToNextFrame);
            }
            t += frame.timeToNextFrame;
        }
    }
}
