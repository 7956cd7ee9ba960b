package com.garvabex.eimcloud.sdk.ui.personselect;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eimcloud.ImTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * Picking people for a group: the fixed ids only use up places, the others can be taken off in the
 * selected panel, and confirming returns the picked ids.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonSelectActivityTest {

    @Before
    public void login() {
        ImTestEnv.start("u1");
    }

    @After
    public void logout() {
        ImTestEnv.stop();
    }

    @Test
    public void returnsThePickedPeople() {
        Intent intent = new Intent();
        intent.putExtra("selectedids", "u1");
        intent.putExtra("cancelableselectedids", "li,wang");
        intent.putExtra("maxcount", 10);
        PersonSelectActivity activity = Robolectric.buildActivity(PersonSelectActivity.class, intent).setup().get();
        TextView tip = (TextView) activity.findViewById(R.id.selected_tv);
        assertEquals("已选择(2/9)", tip.getText().toString());

        activity.findViewById(R.id.selected_panel).performClick();
        GridView grid = (GridView) activity.findViewById(R.id.selected_users_grid);
        grid.performItemClick(null, 0, 0);
        assertEquals("已选择(1/9)", tip.getText().toString());

        activity.findViewById(R.id.select_confirm_btn).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<String> ids = shadow.getResultIntent().getStringArrayListExtra("userIdList");
        assertEquals(1, ids.size());
    }
}
