// Stand-in for the ads SDK's set-up: it keeps the app id and reaches no server.
package com.google.android.gms.ads;

import android.content.Context;

public class i {

    public static String appId;

    public static void a(Context context, String id) {
        appId = id;
    }
}
