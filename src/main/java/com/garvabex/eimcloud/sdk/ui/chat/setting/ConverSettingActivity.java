/*
 * Shows the settings for one chat. These are the member tiles, the do-not-disturb and pin
 * switches, and entries for background, chat record, file list and clearing history. It requires a
 * ChatSession wrapped in a bundle extra, and finishes at once without one. It also makes sure a
 * ConversationVO row exists for the session's target JID. The switches write both to the in-memory
 * conversation and to the IM service proxy. Adding members goes through person selection and then
 * creates a multi-user chat. That result comes back as events, which a main-thread handler turns
 * into either opening the new group chat or dismissing the loading dialog.
 */
package com.garvabex.eimcloud.sdk.ui.chat.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.config.EimCloudConfiguration;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.ChatSession;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eimcloud.base.ActivityStackManager;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.common.ClearAndDeleteActivity;
import com.garvabex.eimcloud.util.UserConfigUtil;
import com.garvabex.eimcloud.files.FileListActivity;
import com.garvabex.eimcloud.mobileim.ImFacade;
import com.garvabex.eimcloud.sdk.ui.accountinfo.UserInfoActivity;
import com.garvabex.eimcloud.sdk.ui.chat.ChatActivity;
import com.garvabex.eimcloud.sdk.ui.chat.adapter.ContactPhotoAdapter;
import com.garvabex.eimcloud.sdk.ui.chat.model.SelectableContact;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.ConversationPhotoEvent;
import com.garvabex.eimcloud.sdk.ui.chat.record.ChatRecordActivity;
import com.garvabex.eimcloud.sdk.ui.personselect.PersonSelectActivity;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.EGridView;
import com.garvabex.eimcloud.views.HeadView;
import com.garvabex.eimcloud.views.SlipButton;

import java.util.ArrayList;

/**
 * 功能描述：会话设置界面
 */
public class ConverSettingActivity extends BaseActivity implements
    View.OnClickListener {

    /**
     * Request code for the person picker; request code 0 is used for the background picker.
     */
    protected static final int REQUEST_SELECT_PERSON = 1;
    public static final String EXTRA_CHAT_SESSION = "chat_session";
    public static final String EXTRA_CHAT_BUNDLE = "chat_bundle";
    /**
     * Handler message codes: 0 means the group creation failed, and the literal 1 in the switch
     * means the group was created with the room ID in obj.
     */
    private static final int MSG_MUC_FAILED = 0;

    private static final String KEY_SAVED_SESSION = "save_chat_session";

    private static final String TAG = ConverSettingActivity.class
        .getSimpleName();

    private RelativeLayout clearChatLayout;

    private EGridView photoGrid;

    private ContactPhotoAdapter adapter;

    private RelativeLayout chatBgLayout;
    private SlipButton topSlip;
    private SlipButton notifySlip;

    private ChatSession chatSession;

    private ConversationVO conversation;
    private CustomDialog loadingDialog;

    private ArrayList<SelectableContact> members = new ArrayList<SelectableContact>();

    /**
     * This handler is created while the activity is built, so it runs on the main thread. onEvent
     * posts the group creation results here so that the dialog and navigation work happens on the
     * UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage( Message msg ) {
            switch ( msg.what ) {
                case MSG_MUC_FAILED:
                    onMucCreateFailed( (String) msg.obj );
                    break;
                case 1:
                    openGroupChat( (String) msg.obj );
                    break;
            }
        }
    };

    public ChatSession getChatSession() {
        return chatSession;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_conver_setting );
        registerEvent();
        loadSession( savedInstanceState );
        // loadSession has already called finish when no session was found. Returning here skips
        // view setup, which would otherwise use the null session.
        if ( chatSession == null ) {
            return;
        }
        initMemberList();
        initViews();
        // The loading dialog is created last; createGroup and the handler callbacks depend on it
        // being set.
        loadingDialog = new CustomDialog(this);
    }

    @Override
    public void onSaveInstanceState( Bundle savedInstanceState ) {
        // The session is saved so the screen can be rebuilt after the process is recreated.
        savedInstanceState.putSerializable( KEY_SAVED_SESSION, chatSession );
        super.onSaveInstanceState( savedInstanceState );
    }

    /**
     * 加载会话
     */
    private void loadSession( Bundle savedInstanceState ) {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // When the intent has no extras, the saved state bundle is used only to decide whether to
        // go on. The session itself is still read from the intent's EXTRA_CHAT_BUNDLE.
        if ( b == null ) {
            b = savedInstanceState;
        }
        if ( b != null ) {
            Bundle bundle = intent.getBundleExtra( EXTRA_CHAT_BUNDLE );
            if ( bundle == null ) {
                finish();
            } else {
                chatSession = (ChatSession) bundle.getSerializable( EXTRA_CHAT_SESSION );
                if ( chatSession == null ) {
                    finish();
                } else {
                    conversation = ConversationDAO.getConversationById( chatSession.toJID );
                    // If no stored conversation exists for this JID, a default one is created and
                    // persisted: not pinned, type 0, no last message, zero unread. The switches
                    // then have a row to act on. A return value other than 1 is only logged, and
                    // the in-memory object is kept.
                    if ( conversation == null ) {
                        conversation = new ConversationVO();
                        conversation.setConverId( chatSession.toJID );
                        conversation.setIsTop( 0 );
                        conversation.setConverType( 0 );
                        conversation.setLastModifyTime( 0 );
                        conversation.setLastMsgContent( "" );
                        conversation.setmIsShow( 0 );
                        conversation.setLastMsgType( MsgType.NULL );
                        conversation.setUnreadMsgCount( 0 );
                        if ( ConversationDAO.createConversation( conversation ) != 1 ) {
                            Log.e( TAG, "This ConversationVO is not exist." + "and create " + chatSession.toJID + " fail." );
                        }
                    }
                }
            }
        } else {
            Log.e( TAG, "Get Chat Session failed!" );
            finish();
        }
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        HeadView head = (HeadView) findViewById( R.id.title_ref );
        head.setHeadParams( 1, ConverSettingActivity.this );
        head.setOnHeadClick( ConverSettingActivity.this );
        photoGrid = (EGridView) findViewById( R.id.conver_photo_gridview );
        adapter = new ContactPhotoAdapter( this, members );
        photoGrid.setAdapter( adapter );
        notifySlip = (SlipButton) findViewById( R.id.new_msg_notifi_slip_btn );
        if ( conversation != null ) {
            // The notify flag is stored as an int, where 1 means on; the switch mirrors it.
            notifySlip.setCheck( conversation.getNotifyFlag() == 1 );
        }
        notifySlip.SetOnChangedListener( new SlipButton.OnChangedListener() {

            @Override
            public void OnChanged( boolean CheckState ) {
                if ( conversation != null ) {
                    // The local copy is updated first, and then the IM service is told. A
                    // RemoteException is only printed, so the switch stays in its new position
                    // even if the remote call failed.
                    conversation.setNotifyFlag( CheckState ? 1 : 0 );
                    try {
                        EimCloud.getImService().getProxy().setConversationNotifyEnable( conversation.getConverId(), CheckState ? 1 : 0 );
                    } catch ( RemoteException e ) {
                        e.printStackTrace();
                    }
                }
            }
        } );
        topSlip = (SlipButton) findViewById( R.id.chat_top_slip_btn );
        if ( conversation != null ) {
            // Pinning uses the same 1/0 convention as the notify flag.
            topSlip.setCheck( conversation.getIsTop() == 1 ? true : false );
        }
        topSlip.SetOnChangedListener( new SlipButton.OnChangedListener() {

            @Override
            public void OnChanged( boolean CheckState ) {
                if ( conversation != null ) {
                    conversation.setIsTop( CheckState ? 1 : 0 );
                    try {
                        EimCloud.getImService().getProxy().setConversationTop( conversation.getConverId(), CheckState ? 1 : 0 );
                    } catch ( RemoteException e ) {
                        e.printStackTrace();
                    }
                }
            }
        } );
        chatBgLayout = (RelativeLayout) findViewById( R.id.conver_chat_bg_layout );
        chatBgLayout.setOnClickListener( this );
        clearChatLayout = (RelativeLayout) findViewById( R.id.clear_chat_layout );
        clearChatLayout.setOnClickListener( this );
        findViewById( R.id.chat_record_layout ).setOnClickListener( this );
        // The file list entry shows only when the IS_FILE_DOWNLOAD user config is "1". The default
        // "0" hides it, so a click on it can only happen when it is enabled.
        int mode = Integer.parseInt( UserConfigUtil.getImUserConfig( EimCloudConfiguration.IS_FILE_DOWNLOAD,"0" ) );
        if( mode ==  1){
            findViewById( R.id.file_list_layout ).setOnClickListener( this );
        }else{
            findViewById( R.id.file_list_layout ).setVisibility( View.GONE );;
        }

    }

    @Override
    public void initCenterTv( TextView cTv ) {
        // chatType 0 is a one-to-one chat and shows a fixed title. chatType 1 shows a count
        // formatted from the member list size minus 2.
        if ( chatSession.chatType == 0 ) {
            cTv.setText( getString( R.string.conversetting_title ) );
        } else if ( chatSession.chatType == 1 ) {
            cTv.setText( String.format( getString( R.string.conversetting_count ), members.size() - 2 ) );
        }
    }

    /**
     * 初始化成员列表
     */
    private void initMemberList() {
        // For a one-to-one chat the list holds a single tile for the other party. For chatType 1
        // the list is left empty here.
        if ( chatSession.chatType == 0 ) {
            SelectableContact vo = new SelectableContact();
            vo.setType( 0 );
            AddressBookVO addressBookVO = AddressBookCache.getVO( chatSession.toJID );
            if ( addressBookVO != null ) {
                // Gender picks the placeholder photo: 1 gives the male image, 2 the female image,
                // and anything else the default image.
                switch ( addressBookVO.getGender() ) {
                    case 1:
                        vo.setPhotoResId( R.drawable.male );
                        break;
                    case 2:
                        vo.setPhotoResId( R.drawable.female );
                        break;
                    default:
                        vo.setPhotoResId( R.drawable.person_default );
                        break;
                }
                vo.setName( addressBookVO.getName() );
                vo.setUserId( addressBookVO.getUserId() );
            } else {
                // A contact missing from the address book cache still gets a tile, with an
                // "unknown" name and the user ID taken from the JID.
                vo.setName( getString( R.string.unknown ) );
                vo.setUserId( JidUtil.getUserName( chatSession.toJID ) );
            }
            vo.setAccount( chatSession.toJID );
            members.add( vo );
        } else if ( chatSession.chatType == 1 ) {
            
        }
    
    }

    /**
     * 接口描述：添加加号
     */
    private void addAddMemberItem() {
        // The add tile is marked by type 1 and an empty account, which sets it apart from real
        // contacts (type 0).
        SelectableContact vo = new SelectableContact();
        vo.setPhotoResId( R.drawable.conver_add_person );
        vo.setType( 1 );
        vo.setAccount( "" );
        vo.setName( "添加" );
        members.add( vo );
    }

    /**
     * 处理设置项点击
     */
    @Override
    public void onClick( View v ) {
        int id = v.getId();
        if ( id == R.id.conver_chat_bg_layout ) {
            Intent intent = new Intent( this, SettingBackgroundActivity.class );
            intent.putExtra( "JID", chatSession.toJID );
            intent.putExtra( "TYPE", SettingBackgroundActivity.TYPE_SINGLE );
            // Request code 0: a RESULT_OK from the background picker also closes this settings
            // screen.
            startActivityForResult( intent, 0 );
        } else if ( id == R.id.chat_record_layout ) {
            Intent intentRecord = new Intent( this, ChatRecordActivity.class );
            intentRecord.putExtra( "CHATSESSION", chatSession );
            this.startActivity( intentRecord );
        } else if ( id == R.id.file_list_layout ) {
            Intent intentFileList = new Intent( this, FileListActivity.class);
            intentFileList.putExtra( "CHATSESSION", chatSession );
            this.startActivity( intentFileList );
        }else if ( id == R.id.clear_chat_layout ) {
            clearChatHistory();
        } else {
            Log.e( TAG, "user click error widget." );
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        switch ( requestCode ) {
            case 0:
                if ( resultCode == RESULT_OK ) {
                    finish();
                }
                break;
            case REQUEST_SELECT_PERSON:
                if ( resultCode == RESULT_OK ) {

                    // The IDs the user selected are merged with each member's non-empty user ID.
                    // For example, picking [u2, u3] in a one-to-one chat with u1 gives [u2, u3,
                    // u1], which is passed to createGroup.
                    ArrayList<String> userIdList = data.getExtras().getStringArrayList( "userIdList" );
                    for ( SelectableContact v : members ) {
                        if(v.getUserId()!=null&&!"".equals( v.getUserId())){
                            userIdList.add( v.getUserId() );
                        }
                    }
                    createGroup( userIdList );
                }
                break;
        }
    }

    public void createGroup( ArrayList<String> userIdList ) {
        // A null or empty list does nothing. Otherwise the service is asked to create the room,
        // and a non-cancelable loading dialog stays up until a MUC_CREATED or MUC_CREATED_FAILED
        // event dismisses it.
        if ( userIdList != null && userIdList.size() != 0 ) {
            try {
                EimCloud.getImService().getProxy().createMuc( userIdList );
                loadingDialog.setCancelable( false );
                loadingDialog.setLoadingText( getString( R.string.creating_group ) );
                loadingDialog.show();
            } catch ( RemoteException e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清空聊天记录：确认后由ClearAndDeleteActivity删除会话的消息并清空会话摘要
     */
    private void clearChatHistory() {
        Intent intent = new Intent( this, ClearAndDeleteActivity.class );
        intent.putExtra( "TYPE", ClearAndDeleteActivity.TYPE_CLEAR_CHAT_RECORDS );
        // The conversation is passed so that ClearAndDeleteActivity knows which one to clear.
        intent.putExtra( "CONVERSATIONVO", conversation );
        startActivity( intent );
    }

    @Override
    public void onDestroy() {
        conversation = null;
        // The adapter is told the list is empty before the reference is dropped, so the grid stops
        // showing the cleared entries.
        if ( members != null ) {
            members.clear();
            if ( adapter != null ) {
                adapter.notifyDataSetChanged();
            }
            members = null;
        }

        chatSession = null;
        // Event listening registered in onCreate ends here, before the base class tears down.
        unRegisterEvent();
        super.onDestroy();
    }

    @Override
    public void onEvent( Object obj ) {
        BaseEvent event = (BaseEvent) obj;
        // UI_CUSTOM events from photo tiles open a profile or the person picker. Group creation
        // results are passed to the handler so they are processed on the main thread.
        if ( event.getType().equals( EventType.UI_CUSTOM ) ) {
            if ( obj instanceof ConversationPhotoEvent ) {
                ConversationPhotoEvent conversetting = (ConversationPhotoEvent) event;
                openContactTarget( conversetting.getPhoto(), conversetting.getTargetClass() );
            }
        } else if ( event.getType().equals( EventType.MUC_CREATED ) ) {
            handler.obtainMessage( 1, event.getResult() ).sendToTarget();
        } else if ( event.getType().equals( EventType.MUC_CREATED_FAILED ) ) {
            handler.obtainMessage( MSG_MUC_FAILED, event.getResult() ).sendToTarget();
        }
    }

    public void openGroupChat( String roomId ) {
        loadingDialog.dismiss();
        // The activity stack is cleared before the new group chat opens, so going back does not
        // return to the old one-to-one screens.
        ActivityStackManager.getInstance().clearStack();
        
        Intent newChat = new Intent( this, ChatActivity.class );
        // The room ID serves as both the conversation ID and the target JID; chatType 1 marks it
        // as a group chat, with no custom background.
        newChat.putExtra( "current_conversation_id" , roomId );
        newChat.putExtra( "chatType" , 1 );
        newChat.putExtra( "mineJID" , JidUtil.addUserDomain(EimCloud.getUserId()));
        newChat.putExtra( "toJID" , roomId);
        newChat.putExtra( "CHAT_BG" , "" );
        startActivity( newChat );
        finish();
    } 

    public void onMucCreateFailed( String roomJID ) {
        // On failure the dialog is simply dismissed and the user stays on this screen.
        loadingDialog.dismiss();
    }

    /**
     * 接口描述：查看某人信息
     *
     * @param msgVo
     */
    public void openContactTarget( final AddressBookVO msgVo,
        final Class<? extends Context> targetClass ) {
        runOnUiThread( new Runnable() {

            @Override
            public void run() {

                // For a profile, the bare user name is given to the service hub extension when one
                // is registered; nothing is opened here directly.
                if ( targetClass == UserInfoActivity.class ) {
                    ImFacade kit = new ImFacade();
                    if ( kit.getServiceHub().getExtension() != null ) {
                        String userid = JidUtil.getUserName( msgVo.getUserId() );
                        kit.getServiceHub().getExtension().execute( userid );
                    }
                } else if ( targetClass == PersonSelectActivity.class ) {
                    // This builds a comma-separated list of the IDs to preselect: each member with
                    // a non-empty ID, then the current user. The trailing comma is then cut off,
                    // so members [u1] with current user u2 give "u1,u2," and then "u1,u2".
                    String ids = "";
                    for ( SelectableContact v : members ) {
                        if(v.getUserId()!=null&&!"".equals( v.getUserId() )){
                            ids += ( v.getUserId() + "," );
                        }
                    }
                    ids += EimCloud.getUserId() + ",";
                    ids = ids.substring( 0, ids.lastIndexOf( "," ) );
                    Intent intent = new Intent( ConverSettingActivity.this,
                        targetClass );
                    intent.putExtra( "selectedids", ids );
                    // The selection comes back through onActivityResult under
                    // REQUEST_SELECT_PERSON.
                    startActivityForResult( intent, REQUEST_SELECT_PERSON );
                }
            }
        } );
    }
}
