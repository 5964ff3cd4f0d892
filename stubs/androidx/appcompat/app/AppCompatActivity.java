// Stand-in for AppCompat's activity base, which comes only as an AAR that needs its own resources
// and theme. A plain Activity is all that SetWallpaperActivity needs of it.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
