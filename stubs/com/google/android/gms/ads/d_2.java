// Stand-in for the ads SDK's ad request and its builder (a_2, whose a() builds one).
package com.google.android.gms.ads;

public class d_2 {

    public static class a_2 {
        public d_2 a() {
            return new d_2();
        }
    }
}
