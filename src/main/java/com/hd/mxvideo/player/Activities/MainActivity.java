/*
 * Sets up the app's main screen: it inflates the layout, installs the toolbar as the action bar
 * and adds a FolderListFragment into the flContent container under the tag "check".
 */
package com.hd.mxvideo.player.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.hd.mxvideo.player.R;
import com.hd.mxvideo.player.fragments.FolderListFragment;

public class MainActivity extends AppCompatActivity {

    Activity activity;
    Toolbar toolbar;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The tag "check" lets this fragment be looked up later through the fragment manager.
        getSupportFragmentManager().beginTransaction().add(R.id.flContent, new FolderListFragment(), "check").commit();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private Handler handler=new Handler();
    public boolean active=true;

}
