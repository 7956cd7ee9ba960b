/*
 * An empty screen: onCreate only calls super and sets no layout.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.app.Activity;
import android.os.Bundle;

public class ProductionRemindActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
