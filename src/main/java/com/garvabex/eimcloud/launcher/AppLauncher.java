/*
 * Starts an app described by an AppVO from an activity. Web apps open their URL in
 * AppContainerActivity; Android apps flagged as nested launch a class of this process by name;
 * other Android apps launch by package and class when installed, or open their URL with
 * ACTION_VIEW when not. A null app or an empty type opens the app store page in the container
 * instead. Native launches pass a PARAMS string from buildParams, which fills placeholders with
 * the current user's address-book data.
 */
package com.garvabex.eimcloud.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.config.EimCloudConfiguration;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.dao.DepartmentDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.AppVO;
import com.garvabex.eim.framework.util.AppConfig;
import com.garvabex.eim.framework.util.BitmapUtil;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.web.AppContainerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用启动
 *
 */
public class AppLauncher {

    /**
     * 安装应用或网页打开
     *
     * @param activity
     * @param vo
     */
    public static void openApp(Activity activity , AppVO vo){
        // Types other than "web" and "android" match neither branch below and start nothing.
        if(vo != null && !vo.getType().equals("")) {
            if ("web".equals(vo.getType())) {
                // 网页打开
                Intent intent = new Intent(activity, AppContainerActivity.class);
                intent.putExtra(AppContainerActivity.TITLE, "");
                intent.putExtra(AppContainerActivity.URL, vo.getUrl());
                intent.putExtra(AppContainerActivity.NOHEAD, "yes");
                intent.putExtra(AppContainerActivity.APPKEY, JidUtil.getUserName(vo.getAppID()));
                activity.startActivity(intent);
                activity.overridePendingTransition(BaseActivity.getAnimActivityIn(), 0);
            } else if ("android".equals(vo.getType())) {
                // 1 marks an app whose launch class is part of this process.
                if (vo.getIsNested() == 1) { // 应用是内嵌
                    // 内嵌应用
                    try {
                        Intent intent = new Intent();
                        String activityClass = vo.getLaunchClassName();
                        // Class.forName throws ClassNotFoundException when the named class is
                        // absent; that, like any buildParams failure, lands in the catch below and
                        // nothing starts.
                        intent.setClass(activity, Class.forName(activityClass));
                        // Type 1 fills %OWNER_NAME% with the user's name.
                        String value = buildParams(vo, 1);
                        intent.putExtra("PARAMS", value);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(BaseActivity.getAnimActivityIn(), 0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        try {
                            String value = buildParams(vo, 1);
                            if (!TextUtils.isEmpty(value)) {
                                Bundle params = new Bundle();
                                params.putString("PARAMS", value);
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    PackageManager manager = EimCloud.getContext().getPackageManager();
                    // Collects all installed package names so the app's package can be looked up.
                    List<PackageInfo> pinfo = manager.getInstalledPackages(0);
                    List<String> pName = new ArrayList<String>();
                    if (pinfo != null) {
                        for (int i = 0; i < pinfo.size(); i++) {
                            String pn = pinfo.get(i).packageName;
                            pName.add(pn);
                        }
                    }

                    boolean installFlag = pName.contains(vo.getPackageName());
                    if (!installFlag) { // 未安装
                        Intent intent = new Intent(); // 隐式打开浏览器
                        intent.setAction(Intent.ACTION_VIEW);
                        // Not installed: the system picks a handler for the URL through
                        // ACTION_VIEW, and startActivity throws ActivityNotFoundException if none
                        // exists.
                        Uri content_url = Uri.parse(vo.getUrl());
                        intent.setData(content_url);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.activity_in, 0);
                    } else {
                        ComponentName componetName = new ComponentName(vo.getPackageName(), vo.getLaunchClassName());
                        Intent intent = new Intent();
                        intent.setComponent(componetName);
                        // Type 2 fills %OWNER_NAME% with the account.
                        String value = buildParams(vo, 2);
                        intent.putExtra("PARAMS", value);
                        AddressBookVO user = AddressBookCache.getVO(EimCloud.getUserId());
                        // The launch happens only when the current user is in the address-book
                        // cache; otherwise nothing starts.
                        if (user != null) {
                            String pathAvatar = FileUtils.getUserAvatarPath(user.getPhoto());
                            // The avatar is attached only if its file exists and decodes; the
                            // launch goes ahead without it otherwise.
                            if (FileUtils.isFileExists(pathAvatar)) {
                                Bitmap bmp = BitmapUtil.loadAvatar(pathAvatar);
                                if (bmp != null) {
                                    // Bitmap is Parcelable, so it can travel in the intent extras.
                                    intent.putExtra("IMAGE", bmp);
                                }
                            }
                            activity.startActivity(intent);
                            activity.overridePendingTransition(BaseActivity.getAnimActivityIn(), 0);
                        }
                    }
                }
            }
        }else {
            // 应用市场
            Intent intent = new Intent();
            intent.setClass(activity, AppContainerActivity.class);
            intent.putExtra(AppContainerActivity.URL,EimCloud.getRequestUrl("/appstore/personal/android"));
            intent.putExtra(AppContainerActivity.TITLE, "应用市场");
            intent.putExtra(AppContainerActivity.NOHEAD, "yes");
            activity.startActivity(intent);
            activity.overridePendingTransition(BaseActivity.getAnimActivityIn(), 0);
        }
    }

    /**
     * 构造应用参数
     *
     * @param vo
     * @param userNameType 用户名类型 1：姓名  2：账号
     * @return
     */
    private static String buildParams(AppVO vo,int userNameType){
        // Returns "" when the current user is missing from the cache.
        AddressBookVO abvo = AddressBookCache.getVO(EimCloud.getUserId());
        String result = "";
        if(abvo != null) {
            String userId = abvo.getUserId();
            String userName = null;
            if(userNameType == 1){
                userName = abvo.getName();
            }else {
                userName = abvo.getAccount();
            }
            // Each placeholder is replaced wherever it occurs; e.g. "uid=%USER_ID%&n=%OWNER_NAME%"
            // with id 42 and account acct1 under type 2 gives "uid=42&n=acct1". String.replace
            // throws NullPointerException on a null argument, so the template and every
            // substituted field must be non-null; only gender, prefixed with "", renders null as
            // "null".
            result = vo.getParams().replace("%OWNER_ID%", userId).
                    replace("%OWNER_NAME%", userName).
                    replace("%USER_ID%", userId).
                    replace("%USER_NAME%", abvo.getName()).
                    replace("%USER_EMAIL%", abvo.getEmail()).
                    replace("%USER_MOBILE%", abvo.getPhone()).
                    replace("%USER_GENDER%", "" + abvo.getGender()).
                    replace("%USER_DEPT%", DepartmentDAO.getUserDepartmentID(userId)).
                    replace("%OPEN_ID%", AppConfig.getAppSetting(EimCloudConfiguration.SETTING_USEROPENID, ""));
        }
        return result;
    }
}
