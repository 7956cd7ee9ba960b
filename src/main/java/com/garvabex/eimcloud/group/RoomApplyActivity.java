/*
 * Shows the profile of a room passed in as the RoomVO extra "ROOMVO": avatar, name, owner,
 * description, member count and an apply area. A background thread compares the room with the
 * locally stored room list and hides the apply area if the user already belongs to it. Applying
 * hands the same RoomVO to RoomApplyVerificationActivity. The activity registers with the event
 * center, but its onEvent does nothing.
 */
package com.garvabex.eimcloud.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.views.HeadView;

import java.util.ArrayList;

public class RoomApplyActivity extends BaseActivity {

    
    private static final String TAG = "RoomApplyActivity";
	private TextView roomNameView;
	private ImageView avatarView;
	private TextView memberCountView;
	private TextView descriptionView;
	private TextView ownerView;
	private RoomVO room;
	private RelativeLayout applyContainer;
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_apply);
		readRoomFromIntent();
		bindRoomInfo();
		EimCloud.getEventCenter().registerEvent(this);
	}
	
	private void readRoomFromIntent() {
		Intent intent = this.getIntent(); 
		Bundle bundle = intent.getExtras();
		// Without extras or without a RoomVO, finish() is called, but onCreate still goes on,
		// which is why bindRoomInfo binds the room fields only when room is non-null.
		if(bundle == null) {
			finish();
		} else {
		    room = (RoomVO) bundle.get("ROOMVO");
		    if(room == null)
		    	finish();
		}
	}
	
	private void bindRoomInfo() {
		HeadView headView = (HeadView)findViewById(R.id.title_ref);
		headView.setHeadParams(1, this);
		headView.setOnHeadClick(this);
		
		roomNameView = (TextView)findViewById(R.id.room_name_textview);
		
		avatarView = (ImageView)findViewById(R.id.room_avatar_iv);
		
		memberCountView = (TextView)findViewById(R.id.room_member_count);
		descriptionView = (TextView)findViewById(R.id.room_description_textview);
		ownerView = (TextView)findViewById(R.id.room_owner_textview);
		
		if(room != null) {
		    // The avatar is fetched by its MD5 id at size m, and the local file path derived from
		    // the same id is given to displayAvatar together with the URL.
		    String url = EimCloud.getRequestUrl(AvatarUtil.DOWNLOAD + "?size=m&avatarId=" + room.getAvatarMD5());
		    String filePath = FileUtils.getUserAvatarPath(room.getAvatarMD5());
            AvatarUtil.displayAvatar(filePath, url, avatarView);
			
			roomNameView.setText(room.getRoomName());
			// The owner name is set only when an owner id exists and the address book cache holds
			// a non-empty name for it; otherwise the view keeps its layout text.
			if(room.getOwnerId()!=null && room.getOwnerId().length()>0) {
				AddressBookVO ownerVO = AddressBookCache.getVO(room.getOwnerId());
				if(ownerVO !=null && ownerVO.getName().length()>0) {
					ownerView.setText(ownerVO.getName());
				}
			}
			descriptionView.setText(room.getRemarks());
			// Shown as the count followed by 人, so 8 gives "8人".
			memberCountView.setText(room.getRoomCount()+"人");
		}
		
		applyContainer = (RelativeLayout) findViewById(R.id.apply_add_room);
		//如果已属于该群，则屏蔽申请
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                // The room list is read on a plain new thread. Any exception is only logged and
                // leaves the apply area visible, including the one thrown by room.getRoomId() when
                // the intent carried no room.
                try{
                    ArrayList<RoomVO> mList = RoomDAO.getRoomList(1);
                    if(mList!=null){
                        for(int i = 0;i<mList.size();i++){
                            RoomVO vo = mList.get(i);
                            // A room counts as already joined only when its id equals this room's id
                            // exactly, without the domain: joined rooms are stored as
                            // "groupId@group.…", search results carry the bare groupId.
                            if(JidUtil.getUserName(vo.getRoomId()).equals(JidUtil.getUserName(room.getRoomId()))){
                                handler.post(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        // Hidden on the UI thread through handler; the loop stops
                                        // at the first matching room.
                                        applyContainer.setVisibility(View.GONE);
                                    }
                                });
                                break;
                            }
                        }
                    }
                }catch(Exception e){
                    Log.e(TAG, "Load all Room catch an exception."+e.getMessage());
                }
            }
            
        }
	
	    ).start();
	}

	@Override
	public void initCenterTv(TextView cTv) {
		super.initCenterTv(cTv);
		// super runs first, so this title replaces whatever the base class set.
		cTv.setText("群资料");
	}

	/**
	 * Passes the room on under the same "ROOMVO" key this activity read it from.
	 */
	public void applyAddRoom(View view) {
		Intent intent = new Intent(this,RoomApplyVerificationActivity.class);
		intent.putExtra("ROOMVO", room);
		startActivity(intent);
	}

	@Override
	public void onEvent(Object event) {
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EimCloud.getEventCenter().unregisterEvent(this);
	}
}
