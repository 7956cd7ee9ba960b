package com.syronix.bigdb.nongcaibao.act.ewm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.FakeServerAccess;
import com.syronix.bigdb.nongcaibao.act.RecordOrDiaryActivity;
import com.syronix.bigdb.nongcaibao.bean.CropBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The QR-code home: the grower's crops are listed, and a tapped crop opens its records and diary.
 */
@RunWith(RobolectricTestRunner.class)
public class EWMMainActivityTest {

    @Test
    public void listsTheCropsAndOpensATappedOne() throws Exception {
        FakeServerAccess.install().answer(Constant.PLANT_INFO_GROWN_URL,
                "{\"plantList\":[{\"cropName\":\"柑橘\",\"cropCode\":\"K1\",\"landId\":\"L1\",\"apFormId\":\"AP1\",\"dataList\":[]}]}");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        EWMMainActivity.start(home);
        EWMMainActivity ewm = Robolectric.buildActivity(EWMMainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView crops = (ListView) ewm.findViewById(R.id.lv_planter);
        FakeServerAccess.await(() -> crops.getAdapter() != null);

        crops.performItemClick(crops.getAdapter().getView(0, null, crops), 0, 0);
        Intent opened = shadowOf(ewm).getNextStartedActivity();
        assertEquals(RecordOrDiaryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("AP1", ((CropBean) opened.getSerializableExtra("cropBean")).getApFormId());
    }
}
