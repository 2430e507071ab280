/*
 * Splash screen that, on versions above Lollipop, asks for external storage read and write
 * permissions when neither is granted. After a fixed delay it starts MainActivity and finishes
 * itself. The delayed start is posted to a Handler on the main thread, so a back press cancels it
 * by clearing that handler's queue. The permission answer only shows a toast and does not change
 * the timing.
 */
package com.hd.mxvideo.player;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.hd.mxvideo.player.Activities.MainActivity;

public class SecondActivity extends AppCompatActivity {


    private Activity activity;
    private Context context,appContext;
    /**
     * The splash lasts 5000 ms, that is 5 s, before MainActivity starts.
     */
    private static int delayMillis=5000;
    private Handler handler = new Handler();

    //Storage Permissions variables
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    //permission method.
    private boolean hasStoragePermissions() {
        // Verify that at least one of the storage permissions has been granted.
        int permissionWrite = android.support.v4.content.ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionRead = android.support.v4.content.ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        // For example, read granted but write denied still returns true.
        if (!(permissionWrite == PackageManager.PERMISSION_GRANTED || permissionRead == PackageManager.PERMISSION_GRANTED)) {
            return false;
        }
        return  true;
    }

    private void requestStoragePermissions() {
        // Storage permissions have not been granted yet. Request them directly.
        String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        // The answer arrives in onRequestPermissionsResult under REQUEST_EXTERNAL_STORAGE; the
        // request does not hold back the delayed start posted in onCreate.
        android.support.v4.app.ActivityCompat.requestPermissions(activity,PERMISSIONS,REQUEST_EXTERNAL_STORAGE);
    }
    @Override
    public void onBackPressed() {
        // Leaving before the delay ends cancels the pending start of MainActivity.
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);

        appContext = getApplicationContext();
        context=this;
        activity=this;

         // Only versions above Lollipop ask for the permissions at run time.
         if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && !hasStoragePermissions()) {
            requestStoragePermissions();
        }


        handler.postDelayed(new Runnable() {

            @Override
            public void run() {


               // Runs after delayMillis unless onBackPressed removed it first; finish() keeps the
               // splash off the back stack.
               startActivity(new Intent(SecondActivity.this,MainActivity.class));
                finish();

            }
        }, delayMillis);

    }
    //permission response .
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_EXTERNAL_STORAGE) {
            return;
        }
        // Both entries must be granted, in the order requested: index 0 is write and index 1 is
        // read.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(appContext, "Permission Granted", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(appContext, "Permission Denied", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
