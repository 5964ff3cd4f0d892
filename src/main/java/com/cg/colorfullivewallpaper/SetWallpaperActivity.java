/*
 * Settings screen for the gradient wallpaper. It restores and saves the tap mode and the
 * dark-color choices in the private "settings" preferences, which WPService reads each time it
 * draws or handles a touch. It also shows a banner ad and an interstitial ad, and it opens the
 * system live wallpaper picker. onCreate restores every control from preferences first and
 * attaches the listeners afterwards, so restoring writes nothing back. The tap mode is stored as
 * two booleans, no_tap and double_tap, rather than as one value.
 */
package com.cg.colorfullivewallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class SetWallpaperActivity extends AppCompatActivity {

    RadioGroup radioGroup, darkRadioGroup;
    SharedPreferences sharedPreferences;
    /**
     * One editor, created in onCreate, is shared by all three listeners; each listener puts its
     * keys and then commits.
     */
    SharedPreferences.Editor editor;
    InterstitialAd mInterstitialAd;

    Switch darkSwitch;

    private String millisecondsToTime(long milliseconds) {
        long seconds = milliseconds / 1000;
        long minutes = seconds / 60;
        String s = Long.toString(seconds % 60);
        if (s.length() < 2) s = "0" + s;
        else s = s.substring(0, 2);
        return minutes + ":" + s;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wallpaper);
        radioGroup = findViewById(R.id.radio_group);
        sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        darkSwitch = findViewById(R.id.dark_mode_switch);
        darkRadioGroup = findViewById(R.id.dark_radio_group);
        AdView adView = findViewById(R.id.ad_view);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        // The interstitial starts loading here, and the poller below shows it once isLoading turns
        // false.
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());


        // no_tap is checked first, so it wins even when double_tap is still true from an earlier
        // choice; if neither key is set, rd1 is selected.
        if (sharedPreferences.getBoolean("no_tap", false)) {
            radioGroup.check(R.id.rd3);
        } else {
            if (sharedPreferences.getBoolean("double_tap", false)) {
                radioGroup.check(R.id.rd2);
            } else {
                radioGroup.check(R.id.rd1);
            }
        }
        // The switch is set before its listener exists; if it were set later, the listener would
        // reset dark_top to false and lose the stored choice.
        if (sharedPreferences.getBoolean("dark_colors", false)) {
            darkSwitch.setChecked(true);
            darkRadioGroup.setVisibility(View.VISIBLE);
            if (sharedPreferences.getBoolean("dark_top", false)) {
                darkRadioGroup.check(R.id.drd1);
            } else {
                darkRadioGroup.check(R.id.drd2);
            }
        } else {
            darkRadioGroup.setVisibility(View.INVISIBLE);
        }

        // Poll once a second until the interstitial is no longer loading, then show it
        final Handler mh = new Handler();
        mh.post(new Runnable() {

            @Override
            public void run() {
                if (SetWallpaperActivity.this.mInterstitialAd.isLoading()) {
                    mh.postDelayed(this, 1000);
                } else {
                    // Once loading has stopped, the ad is shown, removeCallbacks ends the polling,
                    // and the loading overlay is hidden.
                    SetWallpaperActivity.this.mInterstitialAd.show();
                    mh.removeCallbacks(this);
                    SetWallpaperActivity.this.findViewById(R.id.ad_loading_layout).setVisibility(View.INVISIBLE);
                }
            }
        });


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.rd1) {
                    editor.putBoolean("double_tap", false);
                    editor.putBoolean("no_tap", false);
                }
                if (checkedId == R.id.rd2) {
                    editor.putBoolean("double_tap", true);
                    editor.putBoolean("no_tap", false);
                }
                if (checkedId == R.id.rd3) {
                    // rd3 leaves double_tap as it was; because no_tap is checked first both here
                    // and in WPService, the old value has no effect until rd1 or rd2 clears
                    // no_tap.
                    editor.putBoolean("no_tap", true);
                }
                editor.apply();
                editor.commit();
            }
        });

        darkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("dark_colors", true);
                    darkRadioGroup.setVisibility(View.VISIBLE);
                    // Turning dark colors on always restarts at drd2 with dark_top false; this
                    // check also fires the dark group's listener, which writes the same value.
                    darkRadioGroup.check(R.id.drd2);
                    editor.putBoolean("dark_top", false);
                } else {
                    editor.putBoolean("dark_colors", false);
                    // dark_top stays as stored; WPService ignores it while dark_colors is false.
                    darkRadioGroup.setVisibility(View.INVISIBLE);
                }
                editor.commit();
            }
        });
        darkRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // drd1 puts the dark color at colStart, the top-left end of the gradient in
                // WPService; any other id stores false.
                editor.putBoolean("dark_top", checkedId == R.id.drd1);
                editor.apply();
                editor.commit();
            }
        });
    }

    /**
     * Opens the system live wallpaper change screen with WPService preselected, not MyWallService;
     * the user still confirms the choice there.
     */
    public void start(View view) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, WPService.class));
        startActivity(intent);
    }
}
