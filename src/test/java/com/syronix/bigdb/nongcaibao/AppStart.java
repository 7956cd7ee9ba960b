package com.syronix.bigdb.nongcaibao;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syronix.bigdb.nongcaibao.utils.Utils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as a phone does it: the Application named in the manifest is created (Robolectric
 * does that before the run), the launcher activity is started, the user grants the permissions it asks
 * for and goes through the guide, and each activity that shows is printed with the texts on its screen.
 * Then the user logs in as the first user of stubs/server/platform.json (Me tab, 登录, mobile and
 * password), which also logs the IM in; the home tab, the conversation list and the address book are printed.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.PhoneGeocoder.class)
public class AppStart {

    /** The phone's geocoder, which names the place where the phone stands (Robolectric's names none). */
    @Implements(Geocoder.class)
    public static class PhoneGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("广东省");
            address.setLocality("广州市");
            address.setSubLocality("天河区");
            address.setAddressLine(0, "广东省广州市天河区");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + MyApplication.class.getName() + " (run as " + app.getClass().getSimpleName() + ")");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS);
        // the phone's IMEI, which the login sends
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("866000000000001");
        // where the phone stands, as its network location knows it
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(23.13);
        here.setLongitude(113.36);
        here.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(intentClass(intent), intent).setup().get();
        Activity shown = launcher;
        Activity main = shown;
        for (int step = 0; shown != null && step < 5; step++) {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            print(shown);
            main = shown;
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next == null && shown == launcher) {
                next = tapLastGuidePage(shown);
            }
            shown = next == null ? null : Robolectric.buildActivity(intentClass(next), next).setup().get();
        }

        JSONObject user = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/platform.json")),
                StandardCharsets.UTF_8)).getJSONArray("users").getJSONObject(0);
        System.out.println("  (the user opens the Me tab and taps 登录)");
        main.findViewById(R.id.rb_me).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.setting).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(intentClass(next), next).setup().get();
        print(login);
        System.out.println("  (the user types " + user.getString("mobile") + " and the password, taps 登录)");
        ((EditText) login.findViewById(R.id.et_number)).setText(user.getString("mobile"));
        ((EditText) login.findViewById(R.id.et_password)).setText(user.getString("password"));
        login.findViewById(R.id.bt_login).performClick();
        // the IM logs in, then the address book is fetched; the user waits for the toast that it is done
        for (int i = 0; i < 40 && !String.valueOf(ShadowToast.getTextOfLatestToast()).matches("更新通讯录(成功|失败)"); i++) {
            waitAndIdle();
        }
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast() + "; IM logged in: " + Utils.isImLogin());
        for (int tab : new int[] {R.id.rb_homepage, R.id.rb_chat, R.id.chatgroup}) {
            System.out.println("  (the user taps " + ((TextView) main.findViewById(tab)).getText() + ")");
            main.findViewById(tab).performClick();
            waitAndIdle();
            waitAndIdle();
            print(main);
        }
    }

    /** Gives the app's threads and servers a second, as the phone's time passes. */
    private static void waitAndIdle() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** On the first start the guide shows; the user swipes to its last page and taps it. */
    private static Intent tapLastGuidePage(Activity activity) {
        ViewPager guide = find(activity.getWindow().getDecorView(), ViewPager.class);
        if (guide == null || !guide.isShown() || guide.getAdapter() == null) {
            return null;
        }
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper();
        View page = guide.getChildAt(guide.getChildCount() - 1);
        System.out.println("  (the user taps the guide's last page)");
        page.performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> intentClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("Activity: " + activity.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    /** The texts of the views shown; a list shows all its rows (the user scrolls through them). */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                collectTexts(list.getAdapter().getView(i, null, list), texts);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
