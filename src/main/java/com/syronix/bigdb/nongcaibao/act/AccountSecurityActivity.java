/*
 * Shows the mobile number stored under key "mobile", reread each time the screen resumes, and
 * opens the password change screen with that number or the mobile change screen.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

/**
 * 账户安全：显示绑定的手机号，可修改密码或更换手机号
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        ((CustomTitleView) findViewById(R.id.ctv)).setTitleText("账户安全");
        // This activity handles both taps in onClick.
        findViewById(R.id.tv_change_psd).setOnClickListener(this);
        findViewById(R.id.tv_change_mobile).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 更换手机号后回到这里时显示新的号码
        ((TextView) findViewById(R.id.tv_mobile)).setText(SPUtils.get(this, "mobile", "").toString());
    }

    @Override
    public void onClick(View v) {
        // Views without a case here are ignored.
        switch (v.getId()) {
            case R.id.tv_change_psd:
                Intent intent = new Intent(this, ChangePsdActivity.class);
                // The password screen gets the stored number as extra "mobile", read at tap time;
                // the mobile change screen gets no extras.
                intent.putExtra("mobile", SPUtils.get(this, "mobile", "").toString());
                startActivity(intent);
                break;
            case R.id.tv_change_mobile:
                Utils.startActivity(this, ChangeMobileActivity.class);
                break;
        }
    }
}
