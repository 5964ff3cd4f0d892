// Stand-in for the ads SDK's banner view: it shows no ad and only keeps the request it loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public d_2 request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(d_2 adRequest) {
        request = adRequest;
    }
}
