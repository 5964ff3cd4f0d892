/*
 * Provides a wallpaper service whose engine adds no drawing or input handling to the base Engine.
 */
package com.cg.colorfullivewallpaper;

import android.service.wallpaper.WallpaperService;

public class MyWallService extends WallpaperService {

    public class MyEngine extends Engine {

        MyEngine() {

        }
    }

    public WallpaperService.Engine onCreateEngine() {
        return new MyEngine();
    }
}
