/*
 * Stand-in for the main activity of the plug-in com.evtavia (another program, which can't be had), the
 * screen that the Me tab's 发送 starts through the plug-in framework (PluginUtil.startPlugin). The
 * plug-in's package (manifest, theme, strings, assets/plugin.properties) is made by pom.xml's aapt step
 * from stubs/evtavia and carried in the app's assets as bundles/com.evtavia.apk. That package holds no
 * classes.dex: the JVM runs no dex, so this class (and com.evtavia.R, made by the same aapt step) is built
 * with the host, and the framework's PluginClassLoader finds it through its parent, the host's class loader.
 * Its screen says what it is, with a text read from the plug-in's own resources.
 */
package com.evtavia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.evtavia_text);
        setContentView(text);
    }
}
