package com.lanrivel.watchbar.phone.common.share.ddshare;

import cn.sharesdk.dingding.utils.DingdingHandlerActivity;

/**
 * Desc:DDShareActivity
 */

public class DDShareActivity extends DingdingHandlerActivity {

}
