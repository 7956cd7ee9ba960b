/*
 * Shows a chosen picture as a preview of a chat background and saves it when the title bar's
 * confirm button is pressed. onCreate reads the image path, the conversation and the background
 * type from the intent. showBackground then decodes the image to screen size, applies its EXIF
 * rotation and displays it. saveBackground writes that same decoded bitmap to a file in the user
 * working folder. For the system type it stores the path as the global chat background. Otherwise
 * it registers the file for the one conversation and broadcasts a change event.
 */
package com.garvabex.eimcloud.sdk.ui.chat.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.SettingEvent;
import com.garvabex.eim.framework.util.BitmapUtil;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.ScreenUtil;
import com.garvabex.eim.framework.util.UserConfig;
import com.garvabex.eimcloud.base.ActivityStackManager;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.views.HeadView;

import java.io.File;

/**
 * 背景预览界面
 */
public class BackgroundPreviewActivity extends BaseActivity {

    private static final String TAG = "BackgroundPreviewActivity";
    private ImageView bgImageView;
    /**
     * Path of the picture being previewed, taken from the BG_PATH extra; saveBackground later
     * overwrites it with the path of the saved copy.
     */
    private String bgPath;
    /**
     * The screen-sized, rotated bitmap that is displayed and later saved; it is recycled before a
     * new decode and in onDestroy.
     */
    private Bitmap bitmap = null;
    /**
     * 当前会话，用于设置该会话的背景
     */
    private ConversationVO conversation;
    /**
     * Without a TYPE extra this keeps Java's default 0; only TYPE_SYSTEM takes the global branch
     * in saveBackground, and every other value is treated as a per-conversation background.
     */
    private int type;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_bg_preview_layout );
        Intent intent = getIntent();

        if ( intent != null && intent.hasExtra( "BG_PATH" ) ) {
            bgPath = intent.getStringExtra( "BG_PATH" );
        }
        if ( intent != null && intent.hasExtra( "CONVERSATIONVO" ) ) {
            conversation = (ConversationVO) intent.getSerializableExtra( "CONVERSATIONVO" );
        }
        if ( intent != null && intent.hasExtra( "TYPE" ) ) {
            type = intent.getIntExtra( "TYPE", SettingBackgroundActivity.TYPE_SINGLE );
        }
        // Extras must be read first, because showBackground decodes from bgPath and does nothing
        // when it is null or empty.
        showBackground();
    }

    @Override
    public void initCenterTv( TextView cTv ) {
        cTv.setText( R.string.bg_preview );
    }

    @Override
    public void initRightIBtn( ImageButton ibtn ) {
        ibtn.setImageResource( R.drawable.title_ok );
        ibtn.setContentDescription( "确定" );
    }

    @Override
    public void OnRightIBtnClick( View v ) {
        saveBackground();
    }

    private void saveBackground() {
        try {
            // The system type needs no conversation: one shared file is rewritten each time, and
            // its path is stored under SETTING_SYSTEM_CHAT_BG.
            if ( type == SettingBackgroundActivity.TYPE_SYSTEM ) {
                bgPath = FileUtils.getUserWorkingFolder() + File.separator + "allchat.temp";
                // The bitmap saved here is the decoded, screen-sized and rotated one, not the
                // original file.
                BitmapUtil.saveFile( bitmap, bgPath, this );
                UserConfig.setString( "SETTING_SYSTEM_CHAT_BG", bgPath );
                Intent backIntent = new Intent();
                // IS_FINISH=1 in the result lets the caller know the whole background-setting flow
                // is done.
                backIntent.putExtra( "IS_FINISH", 1 );
                setResult( Activity.RESULT_OK, backIntent );
                finish();
            } else {
                // Each conversation gets its own file, named after the user part of the
                // conversation ID plus ".temp".
                bgPath = FileUtils.getUserWorkingFolder() + File.separator + JidUtil.getUserName( conversation.getConverId() ) + ".temp";
                BitmapUtil.saveFile( bitmap, bgPath, this );
                if ( conversation != null ) {
                    // The IM service records the new background path for this conversation, and
                    // the event lets open chat screens pick up the change.
                    EimCloud.getImService().getProxy().setConversationBackground( conversation.getConverId(), bgPath );
                    SettingEvent event = new SettingEvent();
                    event.setType( EventType.SETTING_CHAT_BACKGROUND_CHANGED );
                    event.setResult( bgPath );
                    event.setResultCode( Activity.RESULT_OK );
                    EimCloud.getEventCenter().sendEvent( event );
                    setResult( Activity.RESULT_OK );
                    finish();
                }
            }
        } catch ( Exception e ) {
            // On any failure the activity stays open with no result set, so the user can try
            // again.
            Log.e( TAG, "User confrim picture catch an exception." );
        }
    }

    private void showBackground() {
        HeadView headview = (HeadView) findViewById( R.id.title_ref );
        headview.setHeadParams( 5, BackgroundPreviewActivity.this );
        headview.setOnHeadClick( BackgroundPreviewActivity.this );
        bgImageView = (ImageView) findViewById( R.id.bg_imageView );
        try {
            if ( bgPath != null && bgPath.length() > 0 ) {
                // A bitmap from an earlier call is recycled before being replaced, which frees its
                // pixel memory at once.
                if ( bitmap != null ) {
                    bitmap.recycle();
                    bitmap = null;
                }

                // 获取照片旋转信息
                int angle = BitmapUtil.getExifOrientation( bgPath );

                // 按屏幕尺寸解码图片
                bitmap = BitmapUtil.decodeFileNotThumbnail( bgPath, ScreenUtil.screenWidth( this ), ScreenUtil.screenHeight( this ) );

                // 按旋转信息旋转图片
                if ( angle != 0 ) {
                    // Rotating builds a new bitmap with filtering on. For example, a landscape
                    // decode with angle 90 comes out portrait, with its width and height swapped.
                    Matrix matrix = new Matrix();
                    matrix.postRotate( angle );
                    bitmap = Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true );
                }
                bgImageView.setImageBitmap( bitmap );
            }
        } catch ( Exception e ) {
            Log.e( TAG, "Set background catch an exception. and path = " + bgPath );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The displayed bitmap is recycled here because this activity owns it and nothing else
        // holds it after destruction.
        if ( bitmap != null ) {
            bitmap.recycle();
            bitmap = null;
        }
        // Removes the top entry from the shared activity stack so the stack no longer holds this
        // screen after destruction.
        ActivityStackManager.getInstance().clearTopActivity();
    }
}
