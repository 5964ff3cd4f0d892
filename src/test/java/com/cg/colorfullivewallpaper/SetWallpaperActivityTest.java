/*
 * Checks that SetWallpaperActivity restores its tap radio group, dark-mode switch and dark
 * placement group from the "settings" preferences when it starts, and writes each later choice
 * back to them. It also checks that the activity starts its banner and interstitial ads and that
 * its set-wallpaper button opens the live wallpaper picker for WPService. Each test seeds the
 * preferences through launch() before the activity is created, because restoring happens during
 * setup. Robolectric gives each test a fresh application, so the file starts empty.
 */
package com.cg.colorfullivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetWallpaperActivityTest {

    /**
     * The preferences file the tests seed and read back; mode 0 is Context.MODE_PRIVATE.
     */
    private final SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);

    private SetWallpaperActivity launch(String... trueKeys) {
        // Only true values are stored, and keys not passed stay absent. commit() writes
        // synchronously, so the values are in place before setupActivity runs onCreate through
        // onResume.
        for (String key : trueKeys) settings.edit().putBoolean(key, true).commit();
        return Robolectric.setupActivity(SetWallpaperActivity.class);
    }

    private RadioGroup group(SetWallpaperActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void restoresNoTapOverDoubleTapAndDarkTop() {
        // With both no_tap and double_tap stored, rd3 must win, so no_tap takes precedence over
        // double_tap; dark_top selects drd1.
        SetWallpaperActivity activity = launch("no_tap", "double_tap", "dark_colors", "dark_top");
        assertEquals(R.id.rd3, group(activity, R.id.radio_group).getCheckedRadioButtonId());
        assertTrue(((Switch) activity.findViewById(R.id.dark_mode_switch)).isChecked());
        assertEquals(View.VISIBLE, group(activity, R.id.dark_radio_group).getVisibility());
        assertEquals(R.id.drd1, group(activity, R.id.dark_radio_group).getCheckedRadioButtonId());
    }

    @Test
    public void restoresDoubleTapAndDarkBottomWritingNothing() {
        // dark_colors without dark_top restores drd2. The size check of 2 proves that restoring
        // the checked buttons fires no listener that writes extra keys such as a false dark_top.
        SetWallpaperActivity activity = launch("double_tap", "dark_colors");
        assertEquals(R.id.rd2, group(activity, R.id.radio_group).getCheckedRadioButtonId());
        assertEquals(R.id.drd2, group(activity, R.id.dark_radio_group).getCheckedRadioButtonId());
        assertEquals(2, settings.getAll().size());
    }

    @Test
    public void restoresSingleTapAndHidesDarkGroupWhenNothingIsStored() {
        // With nothing stored, rd1 and an unchecked switch are the defaults. The dark group is
        // INVISIBLE rather than GONE, and the empty-file check proves that start-up writes
        // nothing.
        SetWallpaperActivity activity = launch();
        assertEquals(R.id.rd1, group(activity, R.id.radio_group).getCheckedRadioButtonId());
        assertFalse(((Switch) activity.findViewById(R.id.dark_mode_switch)).isChecked());
        assertEquals(View.INVISIBLE, group(activity, R.id.dark_radio_group).getVisibility());
        assertTrue(settings.getAll().isEmpty());
    }

    @Test
    public void loadsBannerAndShowsInterstitialOnceLoaded() {
        // Only create() runs, so these checks hold right after onCreate: the banner already holds
        // a request, and the loading overlay stays up while the interstitial is still loading.
        SetWallpaperActivity activity = Robolectric.buildActivity(SetWallpaperActivity.class).create().get();
        assertNotNull(((AdView) activity.findViewById(R.id.ad_view)).request);
        View overlay = activity.findViewById(R.id.ad_loading_layout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertFalse(activity.mInterstitialAd.shown);

        // Idling the main looper lets the interstitial finish loading; after that the activity
        // must have shown it and hidden the overlay.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mInterstitialAd.shown);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    @Test
    public void tapChoicesWriteDoubleTapAndNoTap() {
        // rd2 sets double_tap and clears no_tap. rd3 sets no_tap but leaves double_tap true from
        // the step before. rd1 clears both.
        RadioGroup taps = group(launch(), R.id.radio_group);
        taps.check(R.id.rd2);
        assertTrue(settings.getBoolean("double_tap", false));
        assertFalse(settings.getBoolean("no_tap", true));
        taps.check(R.id.rd3);
        assertTrue(settings.getBoolean("no_tap", false));
        assertTrue(settings.getBoolean("double_tap", false));
        taps.check(R.id.rd1);
        assertFalse(settings.getBoolean("double_tap", true));
        assertFalse(settings.getBoolean("no_tap", true));
    }

    @Test
    public void darkSwitchWritesDarkColorsAndShowsOrHidesTheGroup() {
        // Turning the switch off writes dark_colors false and hides the group, but leaves dark_top
        // untouched. Turning it on resets dark_top to false and checks drd2, the bottom placement.
        SetWallpaperActivity activity = launch("dark_colors", "dark_top");
        Switch dark = activity.findViewById(R.id.dark_mode_switch);
        RadioGroup placement = group(activity, R.id.dark_radio_group);
        dark.setChecked(false);
        assertFalse(settings.getBoolean("dark_colors", true));
        assertTrue(settings.getBoolean("dark_top", false));
        assertEquals(View.INVISIBLE, placement.getVisibility());
        dark.setChecked(true);
        assertTrue(settings.getBoolean("dark_colors", false));
        assertFalse(settings.getBoolean("dark_top", true));
        assertEquals(View.VISIBLE, placement.getVisibility());
        assertEquals(R.id.drd2, placement.getCheckedRadioButtonId());
    }

    @Test
    public void darkPlacementWritesDarkTop() {
        // dark_colors is stored so that the placement group starts visible.
        RadioGroup placement = group(launch("dark_colors"), R.id.dark_radio_group);
        placement.check(R.id.drd1);
        assertTrue(settings.getBoolean("dark_top", false));
        placement.check(R.id.drd2);
        assertFalse(settings.getBoolean("dark_top", true));
    }

    @Test
    public void setWallpaperButtonOpensThePickerWithWPService() {
        SetWallpaperActivity activity = launch();
        ArrayList<View> found = new ArrayList<>();
        // The button is found by its label text, and found.get(0) takes the first view with that
        // text.
        activity.getWindow().getDecorView().findViewsWithText(found,
                activity.getString(R.string.set_wallpaper), View.FIND_VIEWS_WITH_TEXT);
        // performClick returns true only when a click listener ran.
        assertTrue(found.get(0).performClick());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(activity, WPService.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // This also proves that the manifest declares WPService as a wallpaper service with the
        // wallpaper meta-data key, which the picker needs to list it.
        ResolveInfo picked = activity.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
        assertEquals(WPService.class.getName(), picked.serviceInfo.name);
        assertTrue(picked.serviceInfo.metaData.containsKey(WallpaperService.SERVICE_META_DATA));
    }
}
