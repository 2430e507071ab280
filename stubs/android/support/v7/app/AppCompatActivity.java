// Stand-in for the support library's AppCompatActivity, under the names this app calls; it hands
// on to the framework's Activity, action bar and fragment manager.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.m;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    /** The fragment manager. */
    public m f() {
        return new m(getFragmentManager());
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
