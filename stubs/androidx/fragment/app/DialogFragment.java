// Stand-in for AndroidX's DialogFragment: the framework's android.app.DialogFragment, which Robolectric runs.
package androidx.fragment.app;

public class DialogFragment extends android.app.DialogFragment {
}
