/*
 * Asks the home screen to add a launcher shortcut for this app by broadcasting the legacy
 * install-shortcut action, labelled with the app name, showing the given icon resource and opening
 * the package's launch intent.
 */
package com.garvabex.eimcloud.shortcut;

import android.content.Context;
import android.content.Intent;

import com.garvabex.batianimsdk.R;

/**
 * 桌面快捷方式
 */
public class ShortcutHelper {

    static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    /**
     * 请求桌面为本应用添加快捷方式（不重复添加）
     *
     * @param context 上下文
     * @param iconResId 快捷方式图标
     */
    public static void createShortcut(Context context, int iconResId) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        // Launchers that honour this extra skip adding a second shortcut with the same name.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconResId));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        context.sendBroadcast(shortcut);
    }
}
