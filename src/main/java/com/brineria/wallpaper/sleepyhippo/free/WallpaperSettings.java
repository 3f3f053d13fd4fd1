/*
 * Settings screen for the live wallpaper: it binds preferences from XML to the "wallpapersettings"
 * shared-preferences file, opens market pages from two entry points, and manages one interstitial
 * ad. The ad starts loading in onCreate, and onReceiveAd sets hasAd once it arrives. On back
 * press, the ad is shown only if it has loaded and at least five minutes have passed since the
 * last showing.
 */
package com.brineria.wallpaper.sleepyhippo.free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

public class WallpaperSettings extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener, AdListener
{
    /**
     * Static, so the five-minute spacing is shared by every instance of this activity in the
     * process; starting at zero lets the first ad show once elapsed time since boot exceeds five
     * minutes.
     */
    static long lastAdShown = 0;

    @Override
    protected void onCreate(Bundle icicle)
    {
	super.onCreate(icicle);
	// Must precede addPreferencesFromResource so the inflated preferences read and write this
	// named file rather than the default one.
	getPreferenceManager().setSharedPreferencesName("wallpapersettings");
	addPreferencesFromResource(R.xml.wallpaper_settings);
	getPreferenceManager().getSharedPreferences()
	        .registerOnSharedPreferenceChangeListener(this);
	setContentView(R.layout.additional_preferences);

	Preference myPref = findPreference("allApps");
	myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
	{
	    public boolean onPreferenceClick(Preference preference)
	    {
		Uri uriUrl = Uri
		        .parse("market://search?q=pub:\"Example Studio\"");
		Intent it = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity(it);
		return true;
	    }
	});
	// The cast requires the XML entry keyed bestApps to be a ButtonPreference, or it throws
	// ClassCastException.
	ButtonPreference bestApps = (ButtonPreference) findPreference("bestApps");
	bestApps.parentSettings = this;

	interstitial = new InterstitialAd(this,
	        "ca-app-pub-0000000000000000/0000000000");

	AdRequest adRequest = new AdRequest();
	interstitial.loadAd(adRequest);
	interstitial.setAdListener(this);
    }

    InterstitialAd interstitial;

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key)
    {
    }

    boolean hasAd = false;

    @Override
    public void onBackPressed()
    {
	// show the interstitial at most once every five minutes
	if ((SystemClock.elapsedRealtime() - lastAdShown > 1000 * 60 * 5)
	        && hasAd)
	{
	    lastAdShown = SystemClock.elapsedRealtime();
	    interstitial.show();
	}
	super.onBackPressed();
	finish();
    }

    public void showContent(View view)
    {
	Uri uriUrl = Uri
	        .parse("market://details?id=com.brineria.wallpaper.sleepyhippo");
	Intent it = new Intent(Intent.ACTION_VIEW, uriUrl);
	startActivity(it);
    }

    @Override
    public void onDismissScreen(Ad ad)
    {
    }

    @Override
    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error)
    {
    }

    @Override
    public void onLeaveApplication(Ad ad)
    {
    }

    @Override
    public void onPresentScreen(Ad ad)
    {
    }

    @Override
    public void onReceiveAd(Ad ad)
    {
	// Compares by identity, so only this activity's interstitial can set hasAd.
	if (ad == interstitial)
	    hasAd = true;
    }
}
