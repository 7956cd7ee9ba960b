package com.garvabex.eimcloud;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eimcloud.favorite.FavoriteContactsListActivity;
import com.garvabex.eimcloud.files.FileListActivity;
import com.garvabex.eimcloud.friends.AddFriendsActivity;
import com.garvabex.eimcloud.friends.NewFriendsActivity;
import com.garvabex.eimcloud.group.MyRoomListActivity;
import com.garvabex.eimcloud.index.FeedActivity;
import com.garvabex.eimcloud.location.SendLocationActivity;
import com.garvabex.eimcloud.qrcode.CaptureActivity;
import com.garvabex.eimcloud.web.AppContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The IM screens the app opens from its tabs and menus (files, groups, friends, public services,
 * favourite contacts, scanning, locations, web apps) start with their layout and title.
 */
@RunWith(RobolectricTestRunner.class)
public class ImScreensTest {

    @Before
    public void login() {
        ImTestEnv.start("u1");
    }

    @After
    public void logout() {
        ImTestEnv.stop();
    }

    private static String titleOf(Class<? extends Activity> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void screensOpenWithTheirTitle() {
        assertEquals("我的文件", titleOf(FileListActivity.class, new Intent()));
        assertEquals("我的群组", titleOf(MyRoomListActivity.class, new Intent()));
        assertEquals("新的朋友", titleOf(NewFriendsActivity.class, new Intent()));
        assertEquals("添加朋友", titleOf(AddFriendsActivity.class, new Intent()));
        assertEquals("服务号", titleOf(FeedActivity.class, new Intent()));
        assertEquals("常用联系人", titleOf(FavoriteContactsListActivity.class, new Intent()));
        // a phone on silent: the scan screen then loads no beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertEquals("扫一扫", titleOf(CaptureActivity.class, new Intent()));
        assertEquals("位置", titleOf(SendLocationActivity.class, new Intent()));
        Intent web = new Intent();
        web.putExtra(AppContainerActivity.TITLE, "农技课堂");
        web.putExtra(AppContainerActivity.URL, "http://127.0.0.1/app");
        assertEquals("农技课堂", titleOf(AppContainerActivity.class, web));
    }
}
