// Stand-in for the support library's FragmentTransaction, under the short names this app calls;
// it hands on to the framework's android.app.FragmentTransaction.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class s {
    private final FragmentTransaction transaction;

    s(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** add. */
    public s a(int containerViewId, h fragment, String tag) {
        transaction.add(containerViewId, fragment, tag);
        return this;
    }

    /** replace. */
    public s a(int containerViewId, h fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** addToBackStack. */
    public s a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** detach. */
    public s a(h fragment) {
        transaction.detach(fragment);
        return this;
    }

    /** attach. */
    public s b(h fragment) {
        transaction.attach(fragment);
        return this;
    }

    /** commit. */
    public int b() {
        return transaction.commit();
    }
}
