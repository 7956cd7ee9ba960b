/*
 * Shows the add-or-update device layout, then uses ButterKnife to bind its views and the click
 * handler for the commit button.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syronix.bigdb.nongcaibao.R;

public class AddOrUpdateDeviceActivity extends Activity   {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_update_device);
        ButterKnife.bind(this);

    }

    @OnClick(R.id.tv_commit)
    void click(){

    }

}
