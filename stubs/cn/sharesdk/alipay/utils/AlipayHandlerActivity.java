// Stand-in for cn.sharesdk.alipay.utils.AlipayHandlerActivity (ShareSDK's Alipay share callback).
// It is a stand-in, not the real SDK: with no SDK behind it, the callback activity just closes.
package cn.sharesdk.alipay.utils;

import android.app.Activity;
import android.os.Bundle;

public class AlipayHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
