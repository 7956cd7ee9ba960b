/*
 * Acts as a relay between a caller and SendLocationActivity: it opens the map picker as soon as it
 * is created, turns the picker's result into the extras the caller expects, and then closes. The
 * picker's latitude and longitude arrive as strings and are passed on as doubles.
 */
package com.garvabex.eimcloud.baidu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvabex.eimcloud.location.SendLocationActivity;

/**
 * 网页应用取位置：在地图上选点（SendLocationActivity），
 * 返回RESULT_OK及INTENT_ADDRESS_NAME、INTENT_ADDRESS_DETAIL、INTENT_LATITUDE、INTENT_LONGITUDE
 */
public class LocationActivity extends Activity {

    static final int REQUEST_LOCATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set; the activity exists only to start the picker and wait for its result.
        startActivityForResult(new Intent(this, SendLocationActivity.class), REQUEST_LOCATION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOCATION && resultCode == SendLocationActivity.RESULT_LOCATION && data != null) {
            String title = data.getStringExtra(SendLocationActivity.EXTRA_TITLE);
            String address = data.getStringExtra(SendLocationActivity.EXTRA_ADDR);
            Intent result = new Intent();
            // An empty or missing title falls back to the address, so the name is never blank
            // while an address exists.
            result.putExtra("INTENT_ADDRESS_NAME", title == null || "".equals(title) ? address : title);
            result.putExtra("INTENT_ADDRESS_DETAIL", address);
            // The picker's latitude and longitude extras must be numeric strings for parseDouble.
            result.putExtra("INTENT_LATITUDE", Double.parseDouble(data.getStringExtra(SendLocationActivity.EXTRA_LAT)));
            result.putExtra("INTENT_LONGITUDE", Double.parseDouble(data.getStringExtra(SendLocationActivity.EXTRA_LONG)));
            setResult(RESULT_OK, result);
        }
        // finish runs on every result; without setResult the caller gets RESULT_CANCELED, for
        // example when the user backs out of the picker.
        finish();
    }
}
