// Stand-in for AndroidX Core's GravityCompat: the framework's Gravity constants.
package androidx.core.view;

import android.view.Gravity;

public class GravityCompat {

    public static final int START = Gravity.START;
}
