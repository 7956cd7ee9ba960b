/*
 * Opens the device's map app at the point held in a LoctionBean, or shows a toast when no app
 * handles geo URIs.
 */
package com.syronix.bigdb.nongcaibao.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syronix.bigdb.nongcaibao.bean.LoctionBean;

/**
 * 用手机上的地图应用查看插牌的位置
 */
public class ApkUtl {

    public static void showMap(Context context, LoctionBean bean) {
        String latLng = bean.getLat() + "," + bean.getLng();
        // Example: lat 30.5 and lng 114.3 give geo:30.5,114.3?q=30.5,114.3(label). Encoding the
        // label keeps spaces or brackets in it from breaking the URI.
        Uri uri = Uri.parse("geo:" + latLng + "?q=" + latLng + "(" + Uri.encode(bean.getPosition()) + ")");
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Utils.showToast(context, "没有可以打开位置的地图应用");
        }
    }
}
