/*
 * Static state shared app-wide: network state, a minute counter, the user.
 */
package com.lanrivel.watchbar.phone.storage;

import com.lanrivel.watchbar.phone.bean.User;

public class MyStorage {
        public static int NETWORK_STATE=-1;//0：无网络
    public static int login_minute=-1;
    public static User user;
}
