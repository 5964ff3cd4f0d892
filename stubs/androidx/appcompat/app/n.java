// Stand-in for AppCompat's activity base, which is served only as an AAR that these machines
// can't reach. A plain Activity is all that SetWallpaperActivity needs of it.
package androidx.appcompat.app;

import android.app.Activity;

public class n extends Activity {
}
