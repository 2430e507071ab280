// Stand-in for the support library's Fragment, under the short names this app calls; it hands on
// to the framework's android.app.Fragment and its lifecycle.
package android.support.v4.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class h extends Fragment {

    /** onCreateView. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** onCreateOptionsMenu. */
    public void a(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        a(menu, inflater);
    }

    /** onOptionsItemSelected. */
    public boolean a(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }

    /** onActivityResult. */
    public void a(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        a(requestCode, resultCode, data);
    }

    /** onCreate. */
    public void f(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        f(savedInstanceState);
    }

    /** onStart. */
    public void p() {
        super.onStart();
    }

    @Override
    public void onStart() {
        p();
    }

    /** onResume. */
    public void q() {
        super.onResume();
    }

    @Override
    public void onResume() {
        q();
    }

    /** onPause. */
    public void r() {
        super.onPause();
    }

    @Override
    public void onPause() {
        r();
    }

    /** setArguments. */
    public void b(Bundle arguments) {
        setArguments(arguments);
    }

    /** getArguments. */
    public final Bundle c() {
        return getArguments();
    }

    /** setHasOptionsMenu. */
    public void b(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    /** getContext. */
    public final Context e() {
        return getContext();
    }

    /** getActivity. */
    public final Activity g() {
        return getActivity();
    }

    /** getResources. */
    public final Resources h() {
        return getResources();
    }

    /** getFragmentManager. */
    public final m i() {
        return new m(getFragmentManager());
    }

    /** getLayoutInflater. */
    public final LayoutInflater n() {
        return getActivity().getLayoutInflater();
    }

    /** getView. */
    public final View o() {
        return getView();
    }

    /** startActivity. */
    public void a(Intent intent) {
        startActivity(intent);
    }

    /** startActivityForResult. */
    public void a(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
