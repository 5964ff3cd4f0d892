/*
 * Drives WPService's engine under Robolectric without a system server. start() creates the engine
 * and swaps the surface's canvas for a Frames that records every drawPaint, so tests can count
 * frames and read each one's alpha, blur and gradient shader fields. changeSurface() followed by
 * idling the main looper runs one fade; tap() sends a single ACTION_DOWN and moves the clock
 * forward 1 ms. Tests write the same "settings" preferences that the activity writes, to switch
 * the engine's dark and tap modes.
 */
package com.cg.colorfullivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WPServiceTest {

    /** Keeps the Paint of every frame: Robolectric's surface hands it back on each lockCanvas(). */
    static class Frames extends Canvas {
        final List<Paint> paints = new ArrayList<>();

        @Override
        public void drawPaint(Paint paint) {
            paints.add(paint);
        }

        /**
         * Throws IndexOutOfBoundsException when no frame has been drawn.
         */
        Paint last() {
            return paints.get(paints.size() - 1);
        }
    }

    /** Does the system's part: creates the engine and makes its surface drawable. */
    static Frames start(WallpaperService.Engine engine) {
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        // lockCanvas on the engine's holder returns null until this private Engine field is true.
        // The system sets it when it attaches the wallpaper window, which no test does.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        Frames frames = new Frames();
        // Robolectric's surface shadow returns this field from lockCanvas, so every draw the
        // engine makes lands in frames.
        ReflectionHelpers.setField(Shadow.extract(holder.getSurface()), "canvas", frames);
        return frames;
    }

    static int[] colors(Paint paint) {
        // Reads the gradient's colours as colour longs and packs the first two back into ARGB
        // ints: index 0 is the start and index 1 is the end.
        long[] colors = ReflectionHelpers.getField(paint.getShader(), "mColorLongs");
        return new int[] {Color.toArgb(colors[0]), Color.toArgb(colors[1])};
    }

    /** Touches the wallpaper; as on a phone, a window that isn't touchable gets none. */
    static void tap(WallpaperService.Engine engine, float x, float y) {
        int flags = ReflectionHelpers.getField(engine, "mWindowFlags");
        // If the engine's window were still FLAG_NOT_TOUCHABLE, the touch would be skipped, just
        // as the system would skip it.
        if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0) {
            engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        }
        // The 1 ms step runs the draws the touch posted and moves the clock between taps, so
        // double-tap timing sees real gaps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    }

    private final SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
    private WallpaperService.Engine engine;
    private Frames frames;

    @Before
    public void createEngine() {
        engine = Robolectric.setupService(WPService.class).onCreateEngine();
        frames = start(engine);
    }

    private void changeSurface() {
        // At 1080x1920 the gradient ends at (1080, 1920), the far corner, as the first test
        // checks.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void surfaceChangeFadesInAGradientAcrossTheScreen() {
        changeSurface();
        // A fade is 26 frames whose alpha rises by 10: frame j has alpha j*10, so frame 25 is at
        // 250. Only that last frame carries the blur; frame 24 has no mask filter.
        assertEquals(26, frames.paints.size());
        for (int j = 0; j < 26; j++) {
            assertEquals(j * 10, frames.paints.get(j).getAlpha());
        }
        assertNull(frames.paints.get(24).getMaskFilter());
        assertTrue(frames.last().getMaskFilter() instanceof BlurMaskFilter);
        assertEquals(1080f, (float) ReflectionHelpers.getField(frames.last().getShader(), "mX1"), 0);
        assertEquals(1920f, (float) ReflectionHelpers.getField(frames.last().getShader(), "mY1"), 0);
    }

    private static boolean dark(int color) {
        // A colour counts as dark when each channel is below 30 out of 255.
        return Color.red(color) < 30 && Color.green(color) < 30 && Color.blue(color) < 30;
    }

    /** Fades in three gradients and names each end that came out dark in all three. */
    private String darkEnds() {
        // An end is named only if it was dark in every one of the three fades, so a single light
        // result clears it.
        boolean start = true, end = true;
        for (int n = 0; n < 3; n++) {
            changeSurface();
            int[] ends = colors(frames.last());
            start &= dark(ends[0]);
            end &= dark(ends[1]);
        }
        return (start ? "start" : "") + (end ? "end" : "");
    }

    @Test
    public void coloursFollowTheDarkSettings() {
        // By default neither end is dark. dark_colors makes the end dark, and adding dark_top
        // moves the dark colour to the start.
        assertEquals("", darkEnds());
        settings.edit().putBoolean("dark_colors", true).commit();
        assertEquals("end", darkEnds());
        settings.edit().putBoolean("dark_top", true).commit();
        assertEquals("start", darkEnds());
    }

    @Test
    public void singleTapStartsAFadeAfterOnCreateEnabledTouch() {
        int flags = ReflectionHelpers.getField(engine, "mWindowFlags");
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        changeSurface();
        tap(engine, 200, 300);
        // 52 is the 26 frames of the surface fade plus 26 more from the fade that the tap starts.
        assertEquals(52, frames.paints.size());
    }

    @Test
    public void doubleTapNeedsASecondTouchWithin50PxAnd500Ms() {
        // Taps are compared with the previous touch. 200 to 250 is 50 px, which is too far, so no
        // fade follows. 250 to 299 is 49 px, which starts the second fade.
        settings.edit().putBoolean("double_tap", true).commit();
        changeSurface();
        tap(engine, 200, 300);
        tap(engine, 250, 300);
        assertEquals(26, frames.paints.size());
        tap(engine, 299, 300);
        assertEquals(52, frames.paints.size());

        tap(engine, 200, 300);
        // Waiting 500 ms between two taps at the same spot is too long, so the frame count stays
        // at 52.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(engine, 200, 300);
        assertEquals(52, frames.paints.size());
    }

    @Test
    public void noTapIgnoresTouches() {
        // no_tap overrides double_tap: two taps at the same spot draw nothing beyond the surface
        // fade.
        settings.edit().putBoolean("no_tap", true).putBoolean("double_tap", true).commit();
        changeSurface();
        tap(engine, 200, 300);
        tap(engine, 200, 300);
        assertEquals(26, frames.paints.size());
    }

    @Test
    public void destroyedSurfaceDropsPendingDraws() {
        changeSurface();
        // The touch is sent without idling, so its draws are still pending when the surface is
        // destroyed; none of them may reach the canvas afterwards.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 300, 0));
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(26, frames.paints.size());
    }
}
