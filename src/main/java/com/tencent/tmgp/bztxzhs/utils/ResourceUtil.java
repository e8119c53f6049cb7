/*
 * Static helpers that look up a string or a color by resource id through the given Context.
 */
package com.tencent.tmgp.bztxzhs.utils;

import android.content.Context;

public class ResourceUtil {

    public static String getStringFromRes(Context cxt,int rid){
        return cxt.getString(rid);
    }

    public static int getColorFromRes(Context cxt,int rid){
        return cxt.getResources().getColor(rid);
    }
}
