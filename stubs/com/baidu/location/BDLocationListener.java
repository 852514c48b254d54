// Stand-in for com.baidu.location.BDLocationListener (Baidu location SDK).
// It is a stand-in, not the real SDK: an empty interface, since the app calls none of its members.
package com.baidu.location;

public interface BDLocationListener {
}
