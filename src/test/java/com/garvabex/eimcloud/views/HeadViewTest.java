/*
 * Builds a HeadView in a Robolectric activity and switches its type between 5 and 1 to check which
 * buttons show. It then wires click and double-click listeners and checks the order in which
 * presses reach them.
 */
package com.garvabex.eimcloud.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The title bar of the IM screens: the type picks the buttons (1 back, 5 back and the right icon),
 * clicks reach the screen, and a double tap on the title scrolls lists to the top.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadViewTest {

    @Test
    public void showsTheButtonsOfItsTypeAndRoutesClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        HeadView head = new HeadView(activity);
        final List<String> calls = new ArrayList<String>();
        // setHeadParams hands each part of the bar to this listener. Only the title is filled in
        // here, so the title check below proves the callback ran.
        HeadView.OnHeadInitListener init = new HeadView.OnHeadInitListener() {
            public void initLeftBtn(ImageButton lBtn) {
            }

            public void initCenterTv(TextView cTv) {
                cTv.setText("聊天");
            }

            public void initRightBtn(Button rBtn) {
            }

            public void initRightIBtn(ImageButton ibtn) {
            }
        };
        // Type 5 should show the back button and the right image button, and hide the text button
        // on the right.
        head.setHeadParams(5, init);
        assertEquals(View.VISIBLE, head.findViewById(R.id.btn_back).getVisibility());
        assertEquals(View.GONE, head.findViewById(R.id.btn_head_right).getVisibility());
        assertEquals(View.VISIBLE, head.findViewById(R.id.ibtn_head_right).getVisibility());
        assertEquals("聊天", ((TextView) head.findViewById(R.id.tv_title)).getText().toString());
        // The same view is set to type 1 afterwards. The check below shows that a second call
        // hides the right image button the first call showed.
        head.setHeadParams(1, init);
        assertEquals(View.GONE, head.findViewById(R.id.ibtn_head_right).getVisibility());

        head.setOnHeadClick(new HeadView.OnHeadClickListener() {
            public void OnLeftBtnClick(View v) {
                calls.add("left");
            }

            public void OnCenterTVClick(View v) {
                calls.add("title");
            }

            public void OnRightBtnClick(View v) {
            }

            public void OnRightIBtnClick(View v) {
                calls.add("right");
            }
        });
        head.setOnDoubleClickListener(new HeadView.OnHeadDoubleClickListener() {
            public void OnDoubleClick(View v) {
                calls.add("double");
            }
        });
        // Each press appends one entry to calls. The right image button is GONE after type 1, but
        // performClick still runs its listener on a hidden view.
        head.findViewById(R.id.btn_back).performClick();
        head.findViewById(R.id.ibtn_head_right).performClick();
        // Two presses on the title in a row: the first reaches OnCenterTVClick, and the second
        // counts as a double tap and reaches OnDoubleClick instead of a second title click.
        head.findViewById(R.id.tv_title).performClick();
        head.findViewById(R.id.tv_title).performClick();
        // The exact list checks both routing and order. A second "title" entry would mean the
        // double tap was not recognised.
        assertEquals("[left, right, title, double]", calls.toString());
    }
}
