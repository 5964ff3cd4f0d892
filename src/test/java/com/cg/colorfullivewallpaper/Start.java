package com.cg.colorfullivewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the phone would, with Robolectric as the phone: the launcher activity that the
 * manifest names, its main looper run until the ad overlay is gone, and a PNG of its window in
 * target/start.png; then the live wallpaper as the system runs it once picked, with one tap, and
 * its last frame's alpha and colours. Run by the README's start command, not by the plain test
 * command.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Start {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        while (activity.findViewById(R.id.ad_loading_layout).getVisibility() == View.VISIBLE) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launch.getComponent().getShortClassName() + "; its window is in target/start.png");
    }

    @Test
    public void wallpaper() {
        // The user picks WPService in the system's picker, which then runs its engine.
        WallpaperService.Engine engine = Robolectric.setupService(WPService.class).onCreateEngine();
        WPServiceTest.Frames frames = WPServiceTest.start(engine);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 1080, 2340);
        shadowOf(Looper.getMainLooper()).idle();
        WPServiceTest.tap(engine, 540, 1170);
        int[] colors = WPServiceTest.colors(frames.last());
        System.out.printf("WPService drew %d frames; the last at alpha %d from #%08X to #%08X%n",
                frames.paints.size(), frames.last().getAlpha(), colors[0], colors[1]);
    }
}
