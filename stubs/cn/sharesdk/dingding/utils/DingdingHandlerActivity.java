// Stand-in for cn.sharesdk.dingding.utils.DingdingHandlerActivity (ShareSDK's DingTalk share callback).
// It is a stand-in, not the real SDK: with no SDK behind it, the callback activity just closes.
package cn.sharesdk.dingding.utils;

import android.app.Activity;
import android.os.Bundle;

public class DingdingHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
