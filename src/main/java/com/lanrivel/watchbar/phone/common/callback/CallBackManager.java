/*
 * Keeps process-wide registries of network-state and time-change listeners, chosen by an integer
 * type code. Both methods are static synchronized, so they lock on the class and adds and removes
 * never interleave.
 */
package com.lanrivel.watchbar.phone.common.callback;

import java.util.ArrayList;
import java.util.List;

public class CallBackManager
{


    /**
     * addCallBack keeps each list free of duplicates, as judged by equals.
     */
    public static List<AllCallBack.NetCallback> callbacks         = new ArrayList<>();
    public static List<AllCallBack.TimeUpdateCallback> timeUpdateCallbacks = new ArrayList<>();

    public static final int NETSTATE_TYPE = 0;

    /**
     * No branch in addCallBack or removeCallBack handles this code, so it is ignored like any
     * unknown code.
     */
    public static final int DOWNLOAD_TYPE = 1;

    public static final int TIMECHANGED_TYPE = 2;

    /**
     * A null listener is ignored, and re-adding one already present does nothing.
     */
    public synchronized static void addCallBack(AllCallBack.BaseCallback baseCallback, int codeType)
    {
        //添加监听
        if (baseCallback == null)
        {
            return;
        }

        // The code must match the listener's interface: NETSTATE_TYPE with a listener that is not
        // a NetCallback passes the contains check and then throws ClassCastException at the cast.
        switch (codeType)
        {
            case NETSTATE_TYPE:
                if (!callbacks.contains(baseCallback))
                {

                    callbacks.add((AllCallBack.NetCallback) baseCallback);
                }
                break;

            case TIMECHANGED_TYPE:
                if (!timeUpdateCallbacks.contains(baseCallback))
                {
                    timeUpdateCallbacks.add((AllCallBack.TimeUpdateCallback) baseCallback);
                }
                break;

            default:
                break;
        }

    }

    public synchronized static void removeCallBack(AllCallBack.BaseCallback baseCallback, int codeType)
    {
        //移除监听
        if (baseCallback == null)
        {
            return;
        }

        switch (codeType)
        {
            case NETSTATE_TYPE:
                // Removing a listener that is not present leaves the list unchanged.
                if (callbacks.contains(baseCallback))
                {
                    callbacks.remove(baseCallback);
                    System.gc();
                }
                break;

            case TIMECHANGED_TYPE:
                if (timeUpdateCallbacks.contains(baseCallback))
                {
                    timeUpdateCallbacks.remove(baseCallback);
                    System.gc();

                }
                break;

            default:
                break;

        }


    }


}
