package com.lanrivel.watchbar.phone.common.share.apshare;

import cn.sharesdk.alipay.utils.AlipayHandlerActivity;

/**
 * Desc:ShareEntryActivity
 */

public class ShareEntryActivity extends AlipayHandlerActivity {
}
