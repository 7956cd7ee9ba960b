/* A stand-in for Umeng share's Config, written for this project: the progress dialog the app hands to sharing. */
package com.umeng.socialize;

import android.app.Dialog;

public class Config {

    public static Dialog dialog;
}
