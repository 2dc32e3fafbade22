// Stand-in for AndroidX AppCompat's AlertDialog: only its Builder, which is the framework's android.app.AlertDialog.Builder.
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog {

    /**
     * Its create() and show() give the framework dialog, not an AppCompat AlertDialog.
     */
    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
