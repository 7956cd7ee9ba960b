package com.syronix.bigdb.nongcaibao.dialog;

import android.app.Activity;
import android.view.View;

import com.syronix.bigdb.nongcaibao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CityDialogTest {

    /** The address picker starts on the first province, city and county of the area data; confirm reports them and closes. */
    @Test
    public void confirmReportsPickedAddress() {
        List<String> picked = new ArrayList<String>();
        CityDialog dialog = shown(picked);
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals("[北京市/市辖区/东城区]", picked.toString());
        assertFalse(dialog.isShowing());
    }

    /** A tap on the picker's area beside its wheels and buttons closes it, reporting nothing. */
    @Test
    public void tapBesideTheWheelsCloses() {
        List<String> picked = new ArrayList<String>();
        CityDialog dialog = shown(picked);
        ((View) dialog.findViewById(R.id.citypicker).getParent()).performClick();
        assertEquals("[]", picked.toString());
        assertFalse(dialog.isShowing());
    }

    /** The picker, shown on an activity, reporting each confirmed address as province/city/county into picked. */
    private static CityDialog shown(final List<String> picked) {
        CityDialog dialog = new CityDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.setCityListener(new CityDialog.OnCityListener() {
            @Override
            public void onClick(String province, String city, String country) {
                picked.add(province + "/" + city + "/" + country);
            }
        });
        dialog.show();
        return dialog;
    }
}
