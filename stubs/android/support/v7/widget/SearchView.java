// Stand-in for the support library's SearchView: the framework's own SearchView under the support
// name, with the listener `c` this app implements. Its button, text field and close button carry
// the app's ids search_button, search_src_text and search_close_btn, so the app finds them.
package android.support.v7.widget;

import android.content.Context;
import android.content.res.Resources;

public class SearchView extends android.widget.SearchView {

    /** Query text listener: a is a submitted query, b the text as it changes. */
    public interface c {
        boolean a(String query);

        boolean b(String newText);
    }

    public SearchView(Context context) {
        super(context);
        for (String name : new String[]{"search_button", "search_src_text", "search_close_btn"}) {
            findViewById(Resources.getSystem().getIdentifier(name, "id", "android"))
                    .setId(getResources().getIdentifier(name, "id", context.getPackageName()));
        }
    }

    public void setOnQueryTextListener(final c listener) {
        super.setOnQueryTextListener(new OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return listener.a(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return listener.b(newText);
            }
        });
    }
}
