// Stand-in for the support library's MenuItemCompat under its short name: getActionView.
package android.support.v4.h;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;

public class g {

    public static View a(MenuItem item) {
        return MenuItemCompat.getActionView(item);
    }
}
