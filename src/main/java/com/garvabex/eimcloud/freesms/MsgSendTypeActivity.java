/*
 * Lets the user choose how SMS messages are sent. The choice is stored as the user config
 * CONFIG_SEND_SMS_TYPE through the remote IM service proxy: "0" selects the gate option and "1"
 * selects the phone option. onCreate builds the header, then reads the stored value to show one of
 * two marker images. Each click handler writes its value remotely, updates both markers, returns
 * RESULT_OK and closes the screen. If the write throws a RemoteException, the screen stays open
 * and no result is set.
 */
package com.garvabex.eimcloud.freesms;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.config.EimCloudConfiguration;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.views.HeadView;

/**
 * @Title: MsgSendTypeActivity.java
 * @Description: 发送方式
 */
public class MsgSendTypeActivity extends BaseActivity {

    /**
     * Marker images for the two options; updateSendTypeView only makes one visible, while the
     * click handlers set both explicitly.
     */
    private ImageView gateImage;
    private ImageView phoneImage;
    private HeadView headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_send_type_layout);
        initViews();
        // Must run after initViews, because it uses the image fields that initViews assigns.
        updateSendTypeView();
    }

    private void initViews() {
        headView = (HeadView) findViewById(R.id.title_ref);
        headView.setHeadParams(1, new HeadView.OnHeadInitListener() {

            @Override
            public void initRightIBtn(ImageButton ibtn) {

            }

            @Override
            public void initRightBtn(Button rBtn) {

            }

            @Override
            public void initLeftBtn(ImageButton lBtn) {

            }

            @Override
            public void initCenterTv(TextView cTv) {
                cTv.setText(R.string.sms_send_type);

            }
        });
        headView.setOnHeadClick(this);
        gateImage = (ImageView) findViewById(R.id.free_sms_gate_imageview);
        phoneImage = (ImageView) findViewById(R.id.free_sms_phone_imageview);
    }

    private void updateSendTypeView() {
        try {
            // A missing config falls back to "0", so the gate marker is the default, and any
            // stored value other than "0" shows the phone marker. On a RemoteException neither
            // marker is changed here.
            if ("0".equals(EimCloud.getImService().getProxy()
                    .getUserConfig(EimCloudConfiguration.CONFIG_SEND_SMS_TYPE, "0"))) {
                gateImage.setVisibility(View.VISIBLE);

            } else {
                phoneImage.setVisibility(View.VISIBLE);

            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: 短信发送方式为网关
     * @param   v
     */
    public void setSendTypeGate(View v) {
        try {
            // Stores "0", the one value updateSendTypeView treats as the gate option.
            EimCloud.getImService().getProxy().setUserConfig(EimCloudConfiguration.CONFIG_SEND_SMS_TYPE, "0");
        } catch (RemoteException e) {
            e.printStackTrace();
            return;
        }
        // The tick and RESULT_OK are applied only once the remote write succeeded.
        gateImage.setVisibility(View.VISIBLE);

        phoneImage.setVisibility(View.GONE);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * @Description: 短信发送方式为本机
     * @param   v
     */
    public void setSendTypePhone(View v) {
        try {
            // Stores "1"; updateSendTypeView shows the phone marker for any value other than "0".
            EimCloud.getImService().getProxy().setUserConfig(EimCloudConfiguration.CONFIG_SEND_SMS_TYPE, "1");
        } catch (RemoteException e) {
            e.printStackTrace();
            return;
        }
        gateImage.setVisibility(View.GONE);

        phoneImage.setVisibility(View.VISIBLE);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
