/*
 * Unity-based screen that reads optional URL and TYPE extras when created and sends them to Unity
 * as one string each time it resumes. BackToMenu closes the screen on the UI thread through
 * finishActivityAndReturn.
 */
package com.lanrivel.watchbar.phone.ui.activity;

import android.os.Bundle;
import android.util.Log;

import com.google.unity.GoogleUnityActivity;
import com.unity3d.player.UnityPlayer;

public class VRActivity extends GoogleUnityActivity {

    private static final String TAG=VRActivity.class.getSimpleName();

    /**
     * Format that joins the two extras with a comma; for example, URL "a.mp4" and TYPE "2" give
     * "a.mp4,2".
     */
    private String UNITY_URL="%s,%s";

    private String url = null;
    private String  type = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        url=getIntent().getStringExtra("URL");
        type=getIntent().getStringExtra("TYPE");

    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG,"onResume");
        String tmp;
        // If either extra is missing, an empty string is sent instead; LoginActivity starts this
        // screen with neither extra.
        if(url==null || type==null){
            tmp="";
        } else {
            tmp = String.format(UNITY_URL, url, type);
        }

        // Sent on every resume, so Unity's Canvas object receives GetUrlForAndroid again each time
        // the screen returns to the foreground.
        UnityPlayer.UnitySendMessage("Canvas", "GetUrlForAndroid", tmp);
    }

    public void BackToMenu(String msg) {

        // Posts the finish to the UI thread, so it runs there whatever thread calls this method.
        runOnUiThread(new Runnable(){
            public void run() {
                finishActivityAndReturn(true);
            }
        });

    }
}
