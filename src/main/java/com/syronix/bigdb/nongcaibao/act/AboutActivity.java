/*
 * Shows the app name followed by the installed versionName under the screen title.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

/**
 * 关于：应用名称和版本号
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((CustomTitleView) findViewById(R.id.ctv)).setTitleText("关于");
        // Starts empty, so a failed lookup, which is only logged, shows just the app name; a null
        // versionName is also shown as nothing.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " " + (version == null ? "" : version));
    }
}
