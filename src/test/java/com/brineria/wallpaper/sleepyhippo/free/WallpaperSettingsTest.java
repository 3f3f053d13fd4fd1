/*
 * Checks the settings activity: its preference list, the market links that its items and buttons
 * start, and whether an interstitial is shown on back. The static WallpaperSettings.lastAdShown
 * outlives each activity, so @Before zeroes it and then opens a fresh screen. Ads come from the
 * InterstitialAd class in the stubs tree, which delivers an ad one second after loadAd and logs
 * one line per show(). adsShown therefore counts shows, and time is moved with WallpaperTest.idle
 * or ShadowSystemClock.
 */
package com.brineria.wallpaper.sleepyhippo.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {
    WallpaperSettings settings;
    ListView list;

    @Before
    public void openWithNoAdShownYet() {
        WallpaperSettings.lastAdShown = 0;
        open();
    }

    void open() {
        settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
        // The preference list's parent also holds the full-version button, and fullVersionButton
        // depends on that.
        list = settings.findViewById(android.R.id.list);
    }

    Button fullVersionButton() {
        // This depends on the layout order: the list is child 0 of its parent and the button is
        // child 1.
        return (Button) ((ViewGroup) list.getParent()).getChildAt(1);
    }

    String nextMarketLink() {
        // Takes and consumes the next intent started from the activity, so each call checks a new
        // link. If nothing was started, it is null and the next line fails.
        Intent it = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        return it.getDataString();
    }

    int adsShown() {
        // Each show() in the InterstitialAd class writes one log line under this tag, so the count
        // equals the number of ads shown.
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    @Test
    public void showsItsPreferencesAndButton() {
        assertEquals("wallpapersettings", settings.getPreferenceManager().getSharedPreferencesName());
        // The list holds prefTap, allApps and bestApps, which the other tests click at positions
        // 0, 1 and 2.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(((CheckBoxPreference) settings.findPreference("prefTap")).isChecked());
        assertNotNull(settings.findPreference("allApps"));
        assertTrue(settings.findPreference("bestApps") instanceof ButtonPreference);
        assertTrue(fullVersionButton().isShown());
    }

    @Test
    public void clearingDoubleTapTurnsARunningEnginesTapOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The engine is started first, so the preference change has to reach an engine that is
        // already running.
        Wallpaper.WallpaperEngine engine = WallpaperTest.startEngine();
        list.performItemClick(null, 0, 0);
        // The default passed is true, so reading false proves that the click stored false.
        assertFalse(app.getSharedPreferences("wallpapersettings", 0).getBoolean("prefTap", true));

        WallpaperTest.idle(1000);
        // These taps follow the same timing that opens settings in
        // WallpaperTest.doubleTapOpensTheSettings, so starting nothing here is due to the cleared
        // preference alone.
        WallpaperTest.tap(engine);
        WallpaperTest.idle(100);
        WallpaperTest.tap(engine);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void storeLinksOpenTheMarket() {
        list.performItemClick(null, 1, 1);
        assertEquals("market://search?q=pub:\"Example Studio\"", nextMarketLink());
        fullVersionButton().performClick();
        assertEquals("market://details?id=com.brineria.wallpaper.sleepyhippo", nextMarketLink());

        list.performItemClick(null, 2, 2);
        ViewGroup custom = ((ButtonPreference) settings.findPreference("bestApps")).getDialog()
                .findViewById(android.R.id.custom);
        // The dialog's custom view wraps the rows in two levels, and in each row child 1 is the
        // button that opens the market.
        ViewGroup rows = (ViewGroup) ((ViewGroup) custom.getChildAt(0)).getChildAt(0);
        String[] apps = {"galaxybowl", "wallpaper.starlight", "wallpaper.nightfall", "wallpaper.rpg"};
        assertEquals(apps.length, rows.getChildCount());
        for (int i = 0; i < apps.length; i++) {
            ((ViewGroup) rows.getChildAt(i)).getChildAt(1).performClick();
            assertEquals("market://details?id=com.brineria." + apps[i], nextMarketLink());
        }
    }

    @Test
    public void backShowsTheInterstitialOnceReceivedAndFiveMinutesPassed() {
        // This is more than five minutes on the clock, and the one-second ad delivery also runs
        // during this idle.
        WallpaperTest.idle(5 * 60 * 1000 + 1);
        settings.onBackPressed();
        assertEquals(1, adsShown());
        // The activity finishes on back whether or not an ad was shown.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void backShowsNoAdBeforeOneIsReceivedOrWithinFiveMinutes() {
        // The clock is moved without letting the fresh screen's ad arrive, so the five-minute rule
        // can't explain a missing ad and only the missing ad does.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        open();
        settings.onBackPressed();
        assertEquals(0, adsShown());
        assertTrue(settings.isFinishing());

        open();
        // One second lets the ad arrive, so this back shows it and also records the time it was
        // shown.
        WallpaperTest.idle(1000);
        settings.onBackPressed();
        assertEquals(1, adsShown());
        open();
        // Four minutes after that show is still within five minutes, so the count stays at 1 even
        // though a new ad has arrived.
        WallpaperTest.idle(4 * 60 * 1000);
        settings.onBackPressed();
        assertEquals(1, adsShown());
    }
}
