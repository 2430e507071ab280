// Stand-in for the support library's FragmentManager, under the short name this app's calls
// reach; it hands on to the framework's android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;

public class m {
    private final FragmentManager manager;

    public m(FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction; like the support library's, its operations run in order, unreordered. */
    public s a() {
        return new s(manager.beginTransaction().setReorderingAllowed(false));
    }
}
