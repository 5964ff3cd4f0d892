/*
 * Live wallpaper that fills the screen with a random two-color diagonal gradient and fades in a
 * new one on request. Each engine owns a Handler; restart and the touch handler post mDrawRunner
 * to it. The runner picks colors according to the "settings" preferences written by
 * SetWallpaperActivity, then calls draw 26 times with rising alpha. Surface size, tap state and
 * the running flags live on the outer service, so every engine this service creates shares them. A
 * new gradient is drawn when the surface size changes, and, depending on the tap preferences,
 * after a single tap, after a double tap, or never from touch.
 */
package com.cg.colorfullivewallpaper;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Random;

public class WPService extends WallpaperService {

    boolean mVisible = true;
    boolean mRunning = true;
    /**
     * When true, the next mDrawRunner run clears it and reposts itself through restart instead of
     * drawing.
     */
    boolean mRestart = false;
    /**
     * Surface size in pixels, set by onSurfaceChanged; the gradient runs from (0,0) to (mWidth,
     * mHeight).
     */
    int mWidth;
    int mHeight;

    /**
     * Position of the first tap of a possible double tap; tapped stays true for 500 ms after that
     * tap.
     */
    int x = 0;
    int y = 0;
    boolean tapped = false;
    boolean redraw = false;

    public WPService() {
    }

    public WallpaperService.Engine onCreateEngine() {
        return new MyEngine();
    }

    public class MyEngine extends Engine {

        /**
         * Bound to the looper of the thread that creates the engine; every draw request goes
         * through this handler.
         */
        Handler mHandler = new Handler();

        private final Runnable mDrawRunner = new Runnable() {


            public void run() {
                WPService service = MyEngine.this.getWallpaperService();
                 if (!service.mRestart) {
                    // With dark_colors off, both colors are random; with it on and dark_top false,
                    // the dark color is colEnd (bottom-right); with dark_top true, it is colStart
                    // (top-left).
                    int colStart = MyEngine.this.getRandomColor();

                    int colEnd;
                    if (getSharedPreferences("settings", MODE_PRIVATE).getBoolean("dark_colors", false)) {
                        if (!getSharedPreferences("settings", MODE_PRIVATE).getBoolean("dark_top", false)) {
                            colEnd = MyEngine.this.getDarkRandomColor();
                        } else {
                            colStart = MyEngine.this.getDarkRandomColor();
                            colEnd = MyEngine.this.getRandomColor();
                        }
                    } else {
                        colEnd = MyEngine.this.getRandomColor();
                    }
                    // Fade the new gradient in by stepping the alpha up
                    for (int j = 0; j <= 256; j = j + 10) {
                        // j takes 0, 10, ..., 250 (26 frames, since 260 exceeds 256) with a 10 ms
                        // sleep before each, so one fade blocks the handler's thread for at least
                        // 260 ms.
                        try {
                            Thread.sleep(10);
                            MyEngine.this.draw(j, colStart, colEnd);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // An interrupt ends the fade early and leaves the last drawn frame on
                            // screen.
                            break;
                        }
                    }
                } else {
                    service.mRestart = false;
                    MyEngine.this.restart();
                }

            }
        };

        /**
         * Sets mRunning, which draw requires, and queues a fresh gradient.
         */
        private void restart() {
            WPService.this.mRunning = true;
            mHandler.post(mDrawRunner);
        }

        public void draw(int alpha, int colStart, int colEnd) {
            SurfaceHolder holder = getSurfaceHolder();
            if (WPService.this.mRunning) {
                // Dropping queued mDrawRunner posts here discards runs requested before this
                // frame, so they do not start another fade afterwards.
                mHandler.removeCallbacks(mDrawRunner);
                Canvas c = null;

                try {
                    c = holder.lockCanvas();
                    // lockCanvas can return null when the surface is not ready; the frame is then
                    // skipped.
                    if (c != null) {
                        Paint p = new Paint();
                        // MIRROR tiling matters only outside the (0,0) to (mWidth, mHeight) span;
                        // within it, colStart sits at the top-left and colEnd at the bottom-right.
                        p.setShader(new LinearGradient(0, 0, mWidth, mHeight, colStart, colEnd, Shader.TileMode.MIRROR));
                        // The paint alpha scales the shader's colors: 0 draws nothing visible and
                        // 250 is nearly opaque.
                        p.setAlpha(alpha);
                        // Only the final fade frame (alpha 250) reaches this branch; it adds a
                        // 10-pixel normal blur and anti-aliasing.
                        if (alpha >= 250) {
                            p.setStyle(Paint.Style.FILL);
                            p.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
                            p.setAntiAlias(true);
                        }
                        c.drawPaint(p);
                    }
                } finally {
                    // Every successful lockCanvas must be followed by unlockCanvasAndPost, even if
                    // drawing throws.
                    if (c != null) {
                        holder.unlockCanvasAndPost(c);
                    }
                }
            }
        }

        public int getDarkRandomColor() {
            Random random = new Random();
            // Each channel is 0-29, giving a near-black color.
            int r = random.nextInt(30);
            int g = random.nextInt(30);
            int b = random.nextInt(30);
            return Color.rgb(r, g, b);
        }


        public int getRandomColor() {
            Random random = new Random();
            int r = random.nextInt(256);
            int g = random.nextInt(256);
            int b = random.nextInt(256);
            // Subtracting from 255 keeps red and green within 0-255, so every channel still spans
            // the full range.
            return Color.rgb(255 - r, 255 - g, b);
        }

        public void onCreate(SurfaceHolder holder) {
            // Touch delivery is enabled before the base onCreate runs; without it, onTouchEvent is
            // never called.
            setTouchEventsEnabled(true);
            super.onCreate(holder);
        }

        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.e("Screen Size", "onSurfaceChanged: (" + width + "x" + height + ")");
            WPService.this.mWidth = width;
            WPService.this.mHeight = height;
            // Every size change, including the first one after creation, draws a new gradient.
            restart();
            super.onSurfaceChanged(holder, format, width, height);

        }

        public final void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            WPService.this.mVisible = true;
            // Drops pending draws so that none runs against the destroyed surface.
            mHandler.removeCallbacks(mDrawRunner);
        }

        public void onTouchEvent(MotionEvent event) {
            // no_tap overrides double_tap.
            if (getSharedPreferences("settings", MODE_PRIVATE).getBoolean("no_tap", false)) return;
            // Only ACTION_DOWN counts; all other actions are ignored.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (getSharedPreferences("settings", MODE_PRIVATE).getBoolean("double_tap", false)) {
                    if (tapped) {
                        // A second tap within 50px of the first one counts as a double tap
                        if (x - 50 < (int) event.getX() && x + 50 > (int) event.getX() && y - 50 < (int) event.getY() && y + 50 > (int) event.getY()) {
                            // Example: after a first tap at (200, 300), a second tap at (240, 330)
                            // passes. A tap at (250, 300) fails because the bounds are exclusive,
                            // and it becomes a new first tap.
                            mHandler.postDelayed(mDrawRunner, 1);
                            tapped = false;
                            return;
                        }
                        tapped = false;
                    }
                    // Also reached after a failed second tap, so that tap starts a new pair.
                    if (!tapped) {
                        Log.e("First tap", "Y:Y = " + event.getX() + ":" + event.getY());
                        x = (int) event.getX();
                        y = (int) event.getY();
                        tapped = true;
                        // A separate Handler is used, so the removeCallbacks calls on mHandler do
                        // not cancel this reset.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tapped = false;
                            }
                        }, 500);
                    }
                } else {
                    // In single-tap mode, every ACTION_DOWN requests a new gradient.
                    mHandler.postDelayed(mDrawRunner, 1);
                }
            }
        }

        /**
         * Lets mDrawRunner reach the outer service to read and clear mRestart.
         */
        final WPService getWallpaperService() {
            return WPService.this;
        }
    }
}
