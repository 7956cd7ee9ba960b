/*
 * Confirmation screen that shows the location text passed as EXTRA_PATH. It returns
 * RESULT_CODE_SEND when the user confirms and closes at once when that extra is missing.
 */
package com.garvabex.eimcloud.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eimcloud.base.ActivityStackManager;

public class SendLocAffirmActivity extends Activity{
	public static final String EXTRA_PATH = "path";
	
	public static final int RESULT_CODE_SEND = 0x12;
	private String path;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sendlocation_confirm);
        ActivityStackManager.getInstance().addActivityInStack(this);
		
		Intent  in = getIntent();
		if(in != null){
			path = in.getStringExtra(EXTRA_PATH);
		}
		TextView tvAddr = (TextView)findViewById(R.id.tv_chatcontent);
		if(path != null){
			tvAddr.setText(path);
		}else{
			finish();
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no view consumes closes the screen without setting a result, the same as
		// cancelling.
		finish();
		return true;
	}
	
	/**
	 * 取消
	 * @param v
	 */
	public void exitbutton1(View v){
		finish();
	}
	/**
	 * 发送
	 * @param v
	 */
	public void exitbutton0(View v){
		// Sets 0x12 (18) rather than RESULT_OK, so a caller has to compare the result code with
		// RESULT_CODE_SEND.
		this.setResult(RESULT_CODE_SEND);
		finish();
	}
	
	 @Override
	    protected void onDestroy() {
	        super.onDestroy();
	         ActivityStackManager.getInstance().clearTopActivity();
	    }
}
