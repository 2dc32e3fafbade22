// Stand-in for AndroidX's Fragment: the framework's android.app.Fragment, which Robolectric runs.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
