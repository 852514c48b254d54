/*
 * Abstract base for Baidu location callbacks that adds nothing to BDLocationListener.
 */
package com.lanrivel.watchbar.phone.listener;

import com.baidu.location.BDLocationListener;

public abstract class MyBDLocationListener implements BDLocationListener {
}
