// Stand-in for the ads SDK's set-up with the app id: it reaches no server.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String id) {
    }
}
