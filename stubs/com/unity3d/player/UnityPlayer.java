// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (Unity's Android player library).
// It is a stand-in, not the real SDK: it only keeps the messages it is sent so a run can read them.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    // every message sent, oldest first: {gameObject, method, message}
    public static final List<String[]> MESSAGES = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        MESSAGES.add(new String[]{gameObject, method, message});
    }
}
