/*
 * Edits the description of a group room and sends it to the IM service. onCreate reads the room
 * ID, the conversation type and the current description from the extras, prefills the text field
 * and registers for events. Confirming checks the trimmed text, then calls updateRoom and shows a
 * saving dialog. When a GROUP_UPDATED event arrives, the dialog is dismissed, a message is shown
 * if the result code is 0, and the screen closes. The empty handler only exists to post this event
 * work onto the looper of the thread that created the activity.
 */
package com.garvabex.eimcloud.sdk.ui.chat.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.util.StringUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.HeadView;

public class SetConverDescriptionActivity extends BaseActivity {
    public static final String EXTRA_ID = "ID" ;
    public static final String EXTRA_CONVER_TYPE = "CONVERTYPE" ;
    public static final String EXTRA_CUR_DESC = "CURDESC" ;
    /**
     * The IDs and the current description come from the EXTRA_* keys. converType must be 2 for a
     * save to be sent.
     */
    private String roomId;
    private String curDesc;
    private int converType;
    EditText descEdit;
    HeadView headView;
    CustomDialog loadingDialog;
    /**
     * The handler has no overrides; it is used only to post runnables onto the activity's creating
     * thread.
     */
    Handler handler = new Handler(){

    };
    
    
    @Override
    public void initRightIBtn( ImageButton ibtn ) {
        ibtn.setImageResource( R.drawable.title_ok );
        ibtn.setContentDescription( "确定" );
    }

    @Override
    public void OnRightIBtnClick( View v ) {
        // The text is trimmed once here, so the checks and the length limit apply to the trimmed
        // value.
        String newDesc = descEdit.getText().toString().trim();
        if ( StringUtil.isNotBlank( newDesc.trim() ) ) {
           //判断输入的字符串是否含有emoji表情等非法字符
            boolean flag = true;
            for( int i = 0; i < newDesc.length(); i++ ){
                char codePoint = newDesc.charAt( i );
                // Because && binds tighter than ||, this rejects control characters below 32,
                // UTF-16 surrogates (0xD800–0xDFFF) and 0xFFFE–0xFFFF. For example, an emoji is
                // stored as a surrogate pair whose first char is 0xD83D, so any emoji fails.
                if( codePoint < 32 || codePoint > 0xD7FF
                    && codePoint < 0xE000 || codePoint > 0xFFFD
                    && codePoint < 0x10000 || codePoint > 0x10FFFF ){
                    flag = false;
                    break;
                }
            }
            if( !flag ){
                ToastUtils.showToast( getResources().getString( R.string.desc_input_is_forbid ) );
                return;
            }
            // Saving the unchanged current description is refused. The comparison is skipped when
            // there is no current description.
            if( StringUtil.isNotBlank( curDesc ) && newDesc.equals( curDesc ) ){
                ToastUtils.showToast( getResources().getString( R.string.desc_input_is_same ) );
                return;
            }
            // Surrogates are already rejected, so each char counts as one character against the 50
            // limit.
            if(newDesc.length()>50){
                ToastUtils.showToast( "群备注最长为50个字符" );
                return;
            }
            // Only type 2 with a room row in the local database sends an update. Any other case
            // does nothing, with no message.
            if ( converType == 2 ) {
                RoomVO room = RoomDAO.getRoomById( roomId );
                if ( room != null ) {
                    try {
                        // The first argument is null, so only the description is sent for this
                        // room; the dialog stays up until GROUP_UPDATED arrives.
                        EimCloud.getImService().getProxy().updateRoom( null, newDesc, roomId );
                        loadingDialog.show();
                    } catch ( RemoteException e ) {
                        e.printStackTrace();
                        ToastUtils.showToast( "保存失败，请重试" );
                    }
                }
            }
        } else {
            ToastUtils.showToast( getResources().getString( R.string.desc_input_is_empty ) );
        }
    }

    @Override
    public void initCenterTv( TextView cTv ) {
        cTv.setText( "修改群备注" );
    }

    @Override
    public void onEvent( Object obj ) {
        final BaseEvent event = (BaseEvent) obj;
        // Every GROUP_UPDATED event dismisses the dialog and closes the screen. A result code of 0
        // also shows the event's result text as a toast.
        if ( event.getType().equals( EventType.GROUP_UPDATED ) ) {

            handler.post( new Runnable() {

                public void run() {
                    loadingDialog.dismiss();
                }

            } );
            if ( event.getResultCode() == 0 ) {
                handler.post( new Runnable() {

                    public void run() {
                        ToastUtils.showShortToast( event.getResult() );
                    }

                } );
            }
            // Finishing is posted after the toast, so both run in order on the handler's thread.
            handler.post( new Runnable() {

                public void run() {
                    finish();
                    overridePendingTransition( 0, getAnimActivityOut() );
                }
            } );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
      
        // Unregistering here pairs with the registration in onCreate, so no events reach the
        // destroyed activity.
        EimCloud.getEventCenter().unregisterEvent( this );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_setroomdesc );
        descEdit = (EditText) findViewById( R.id.tv_convername );
        headView = (HeadView) findViewById( R.id.title_ref );
        headView.setHeadParams( 5, this );
        headView.setOnHeadClick( this );
        Bundle bundle = getIntent().getExtras();
        if ( bundle != null ) {
            roomId = bundle.getString( EXTRA_ID );
            curDesc = bundle.getString( EXTRA_CUR_DESC );
            converType = bundle.getInt( EXTRA_CONVER_TYPE );
            if ( curDesc != null ) {
                descEdit.setText( curDesc );
                // The cursor is placed after the prefilled text so typing continues at the end.
                descEdit.setSelection( curDesc.length() );
            }
        }
       
        loadingDialog = new CustomDialog(this);
        loadingDialog.setLoadingText( getString( R.string.saving ) );
        // Registration happens after the loading dialog exists, because onEvent dismisses it.
        EimCloud.getEventCenter().registerEvent( this );

    }
}
