package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.syronix.bigdb.nongcaibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 新增地块: an area that is not a number is refused with the area rule, and the screen stays. */
@RunWith(RobolectricTestRunner.class)
public class AddFieldActivityTest {

    @Test
    public void anAreaOfOnlyAPointIsRefused() {
        AddFieldActivity add = Robolectric.buildActivity(AddFieldActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_num)).setText("一号地");
        ((EditText) add.findViewById(R.id.et_area)).setText(".");
        add.findViewById(R.id.save).performClick();
        assertEquals("亩数数值在0.1-1000000，精度0.1！", ShadowToast.getTextOfLatestToast());
    }
}
