// Stand-in for com.google.unity.GoogleUnityActivity (the Activity of Google's VR SDK for Unity).
// It is a stand-in, not the real SDK: a plain Activity with no Unity player behind it.
package com.google.unity;

import android.app.Activity;

public class GoogleUnityActivity extends Activity {

    // closes the activity; with no Unity player there is nothing else to return to
    public void finishActivityAndReturn(boolean backButtonPressed) {
        finish();
    }
}
