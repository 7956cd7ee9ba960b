package com.syronix.bigdb.nongcaibao.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.CropBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.web.FarmRecordBlueToothActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A grower's planting diary of one crop. */
@RunWith(RobolectricTestRunner.class)
public class RecordOrDiaryActivityTest {

    /** Today's camera opens the farm record page on the crop that the platform names. */
    @Test
    public void todaysRecordOpensOnTheCrop() throws Exception {
        SPUtils.put(RuntimeEnvironment.getApplication(), "currentRole", "20");
        FakeServer.install().answer(Constant.PLANT_INFO_URL, "{\"apId\":\"A1\",\"cropId\":7,\"imgPath\":\"\",\"dataList\":[],\"sftInfo\":{\"bname\":\"柑橘\",\"storeName\":\"无\",\"matieralName\":\"无\"}}");
        CropBean crop = new CropBean();
        crop.setLandId("L1");
        crop.setCropCode("K1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordOrDiaryActivity.class).putExtra("cropBean", crop);
        RecordOrDiaryActivity diary = Robolectric.buildActivity(RecordOrDiaryActivity.class, intent).setup().get();
        final ListView days = (ListView) diary.findViewById(R.id.lv_plant_info);
        FakeServer.await(() -> days.getAdapter() != null);

        View today = days.getAdapter().getView(0, null, days);
        today.findViewById(R.id.iv_xiangji).performClick();
        Intent record = shadowOf(diary).getNextStartedActivity();
        assertEquals(FarmRecordBlueToothActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(7, record.getIntExtra("cropId", 0));
    }
}
