// Stand-in for the ads SDK's interstitial ad: no network and no real ad. Loading ends by itself
// on the main thread, one turn of its looper after a(d_2); c() marks the ad as shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h_2 {

    public boolean shown;
    private boolean loading;

    public h_2(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(d_2 adRequest) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
            }
        });
    }

    public boolean b() {
        return loading;
    }

    public void c() {
        shown = true;
    }
}
