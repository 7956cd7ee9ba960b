/*
 * Shows the commodity comment layout; onCreate only sets the content view.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;

import com.syronix.bigdb.nongcaibao.R;

public class CommoDityCommentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_comment);
    }
}
