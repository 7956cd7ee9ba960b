/*
 * Collects app-wide helpers: a reused toast, activity and service launchers, login and
 * connectivity checks that read SPUtils and system services, text length rules that count CJK
 * ideographs as two, date formatting, image helpers, and the camera, album and crop launchers. The
 * camera path shares state through static fields: takePhoto sets imageFile and imagePath before
 * launching, and the result handler reads them back on request code 2. Album and crop results both
 * arrive on request code 1.
 */
package com.syronix.bigdb.nongcaibao.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.garvabex.eim.backend.BackendServiceInterface;
import com.garvabex.eim.framework.EimCloud;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syronix.bigdb.nongcaibao.receiver.MyService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 常用工具
 */
public class Utils {

    /** 拍照保存的文件及其路径，拍照返回（请求码 2）时读取 */
    public static File imageFile;
    /**
     * Overwritten by each takePhoto call, so only the latest capture is remembered.
     */
    public static String imagePath;
    /** 网页拍照的用途：0 农事记录图片，1 插牌定位 */
    public static int flag;

    /**
     * Time of the last click that isFastClick accepted.
     */
    private static long lastClickTime;
    /**
     * One shared toast, built with the application context so it holds no activity. Later calls
     * replace its text and duration instead of queuing new toasts.
     */
    private static Toast toast;

    public static void showToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String msg, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }
        toast.show();
    }

    public static void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Starting an activity from a non-activity context needs the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 后台上传服务 */
    public static void startAppService(Context context) {
        context.startService(new Intent(context, MyService.class));
    }

    public static String toURLEncoded(String str) {
        if (str == null) {
            return "";
        }
        try {
            // Uses form encoding: spaces become +, and non-ASCII text becomes UTF-8 percent
            // escapes.
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5px.
        return (int) (dpValue * scale + 0.5f);
    }

    /** 两次点击间隔小于 800 毫秒算作重复点击 */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // lastClickTime moves only on accepted clicks. Clicks at 0, 500 and 1000 ms give false,
        // true, false, because the third is 1000 ms after the last accepted one.
        if (time - lastClickTime < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /** 字符长度：汉字算两个字符 */
    public static int length(String value) {
        if (value == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // U+4E00 to U+9FA5 counts as two, so "ab中" measures 4.
            length += (c >= '\u4e00' && c <= '\u9fa5') ? 2 : 1;
        }
        return length;
    }

    /** 按 length 的计数截取前 len 个字符，后接省略号 */
    public static String str(String value, int len) {
        int length = 0;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            length += (c >= '\u4e00' && c <= '\u9fa5') ? 2 : 1;
            // Cuts before the character that pushes the count past len: for 中文ab with len 3, the
            // second ideograph reaches 4, giving 中... . Strings that fit are returned without an
            // ellipsis.
            if (length > len) {
                return value.substring(0, i) + "...";
            }
        }
        return value;
    }

    /** 已登录：有 tokenId */
    public static boolean isLogin(Context context) {
        // Appending an empty string turns the stored value into text. A stored null string or a
        // blank token counts as logged out.
        return !StrUtil.isEmpty(SPUtils.get(context, "tokenId", "") + "");
    }

    /** 有农财畅（IM）账号 */
    public static boolean isHasCheckAccount(Context context) {
        return !StrUtil.isEmpty(SPUtils.get(context, "chatAccount", "") + "");
    }

    /** IM 已登录（后台服务状态 4） */
    public static boolean isImLogin() {
        BackendServiceInterface proxy = EimCloud.getImService().getDirectProxy();
        try {
            // A missing proxy, or a RemoteException from it, counts as not logged in.
            return proxy != null && proxy.getState() == 4;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both mean offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 媒体音量是否大于 0（语音播报用） */
    public static boolean getCurrentMusicVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
    }

    public static boolean isServiceWork(Context context, String serviceName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 100 running services and compares the full class name, so serviceName
        // must be fully qualified.
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo info : list) {
            if (info.service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    /** 已安装的应用中有名为 packageName 的 */
    public static boolean isAvilible(Context context, String packageName) {
        // Compares exact package names across all installed packages.
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : infos) {
            if (info.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static void copyClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static String timeStemp2Date(long time) {
        // Builds a new SimpleDateFormat on each call and formats in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    public static String timeStemp2DateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /** "yyyy-MM-dd" 转时间戳，格式不对返回 0 */
    public static long cast2TimeStemp(String date) {
        try {
            // Yields local midnight of that day. SimpleDateFormat.parse ignores any trailing text
            // after a valid date.
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String getCurrDate() {
        // Compact form without separators: eight digits.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    public static DisplayImageOptions getOptions() {
        // Caches in memory and on disk, rotates by EXIF orientation, and decodes as RGB_565, two
        // bytes per pixel without alpha.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public static Bitmap getBitmap(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // Only bitmap drawables yield a bitmap. Other drawables, and an ImageView with no
        // drawable, give null.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    /** 让嵌在 ScrollView 里的 ListView 显示全部行 */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Without an adapter the height is left as it is.
        if (adapter == null) {
            return;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = getListViewHeight(listView);
        listView.setLayoutParams(params);
    }

    public static int getListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        // Dividers sit only between rows: three 50px rows with a 1px divider give 150 + 2 = 152.
        // List padding is not added.
        return totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
    }

    /** 选择图片：拍照（请求码 2）或相册（请求码 1，返回 "#IMAGE#"） */
    public static void showPicDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 is the camera; any other item opens the album.
                        if (which == 0) {
                            takePhoto(activity);
                        } else {
                            // IM 模块的图片选择页（PhotoSelectActivity）
                            Intent getAlbum = new Intent();
                            // Resolves the class inside this app's package.
                            getAlbum.setClassName(activity, "com.garvabex.eimcloud.files.PhotoSelectActivity");
                            getAlbum.putExtra("MAX_CHOOSED", 1);
                            activity.startActivityForResult(getAlbum, 1);
                        }
                    }
                }).show();
    }

    /** 拍照，照片存到 imageFile，返回请求码 2 */
    public static void takePhoto(Activity activity) {
        // Names the file by the current time in milliseconds. The statics are set before launch so
        // the result handler knows where the camera wrote.
        imageFile = new File(PathUtil.getCacheImg(), System.currentTimeMillis() + ".png");
        imagePath = imageFile.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        activity.startActivityForResult(intent, 2);
    }

    /** 裁剪图片，结果（"data"）由请求码 1 返回 */
    public static void doCropPhoto(Activity activity, File file) {
        // Asks for a 1:1 crop scaled to 128 by 128 pixels and returned as a bitmap in the result
        // extras, on request code 1 like the album picker.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 128);
        intent.putExtra("outputY", 128);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, 1);
    }
}
