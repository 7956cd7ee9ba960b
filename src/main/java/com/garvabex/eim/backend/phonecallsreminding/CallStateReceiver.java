/*
 * Shows a floating card over other apps for an incoming call whose number the address book lookup
 * finds, and removes it when the phone goes idle. onReceive reads the current call state. On
 * ringing it stores the incoming number in CallReminderWindow and asks it to show a card; on idle
 * it removes every card. CallReminderWindow keeps its state in static fields (pending number,
 * added views, cached WindowManager and layout params), so all receiver instances share it.
 * Dragging a card goes through one shared gesture detector, which moves the most recently added
 * view.
 */
package com.garvabex.eim.backend.phonecallsreminding;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.model.CallStateVO;

import java.util.ArrayList;

/**
 * 来电提醒
 */
public class CallStateReceiver extends BroadcastReceiver {
	
    /**
     * 日志输出标记
     */
	private static final String TAG = "CallStateReceiver";
	
	private Context context;
	
	/**
	 * Created on the first broadcast to this receiver instance and kept for later ones.
	 */
	private CallReminderThread reminderThread = null;
	
	/**
	 * 触发接收
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		if(this.context == null){
			Log.i(TAG, "来电提醒context == null");
		}
		
		ensureContext(this.context);
		// The state comes from TelephonyManager, not from the intent's state extra. The off-hook
		// state matches neither branch below, so a card already shown stays up during the call.
		int state = getTelephonyManager(this.context).getCallState();
        if (reminderThread == null) {  
            reminderThread = new CallReminderThread();  
            reminderThread.run();
        }
        
        if (state == TelephonyManager.CALL_STATE_IDLE) {
        	reminderThread.dismissReminder(this.context);
        } else if (TelephonyManager.CALL_STATE_RINGING == state){
        	// The number is stored before showReminder because showReminder reads it from the
        	// static field, not from a parameter.
        	CallReminderWindow.setPendingNumber(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
        	reminderThread.showReminder(this.context, 0);  
        }
	}

	/**
	 * 电话提醒线程
	 */
	private class CallReminderThread extends Thread {  
		  
		public void showReminder(Context context, int calltype) {  
		   // Both methods lock the same class object, so a show and a remove never overlap across
		   // all receiver instances in the process.
		   synchronized (CallReminderThread.class) {  
			   CallReminderWindow.showReminder(context, calltype);  
		   }  
		}
	     
		public void dismissReminder(Context context) {  
	       synchronized (CallReminderThread.class) {
	    	   CallReminderWindow.removeReminderViews(context); 
	       }  
		}  
	}
	
	/**
	 * 来电提醒悬浮窗管理
	 */
	static class CallReminderWindow {
		private static final int NO_OFFSET = 0;
	    /**
	     * An empty pending number means there is nothing to show. showReminder clears it after a
	     * card is added or when the lookup finds nothing.
	     */
	    private static String pendingNumber = "";
		/**
		 * Holds every card added to the WindowManager and not yet removed. Drags and refresh act
		 * on the last element.
		 */
		private static ArrayList<View> views = new ArrayList<View>();
		private static WindowManager windowManager = null;
		private static WindowManager.LayoutParams layoutParams = null;
		private static boolean viewAdded = false;
		private static int statusBarHeight = NO_OFFSET;
		
	    /**
	     * 触摸拖动手势侦听器
	     */
	    private static GestureDetector gestureDetector = new GestureDetector(
	    		new GestureDetector.OnGestureListener(){
	    			// getX and getY on the down event are relative to the card. onScroll subtracts
	    			// them from the raw screen position so the finger stays on the same spot of
	    			// the card. Example: pressing at (30, 40) inside the card and dragging to raw
	    			// (200, 500) moves the window to (170, 460).
	    			float[] downPosition = {0,0};
	    			
					@Override
					public boolean onDown(MotionEvent e) {
						this.downPosition[0] = e.getX();
						this.downPosition[1] = e.getY();
						return false;
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						return false;
					}

					@Override
					public void onLongPress(MotionEvent e) {
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						CallReminderWindow.moveTo(
							(int)(e2.getRawX() - this.downPosition[0]), 
							(int)(e2.getRawY() - this.downPosition[1]));
						return false;
					}

					@Override
					public void onShowPress(MotionEvent e) {
						
					}

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}	    			
	    		});
	    
	    /**
	     * 获取来电的手机号
	     * @return the pendingNumber
	     */
	    private static String getPendingNumber() {
	        return pendingNumber;
	    }

	    /**
	     * 设置来电的手机号
	     * @param pendingNumber the pendingNumber to set
	     */
	    private static void setPendingNumber(String pendingNumber) {
	        CallReminderWindow.pendingNumber = pendingNumber;
	    }
	    
	
		@SuppressLint("DefaultLocale")
		protected static void showReminder(Context context, int calltype) {  
	        // Nothing happens unless a number is pending. Each successful call adds a new card,
	        // records it in views and clears the pending number. Earlier cards stay on screen
	        // until removeReminderViews runs.
	        String phoneNumber = getPendingNumber();
	        if (phoneNumber != null && phoneNumber.length() > 0) {
				try {  
					CallStateVO infoVO = AddressBookDAO.getCallNumberInfo(context, phoneNumber);
					// When the lookup finds no match, the number is cleared and no card is shown.
					if (infoVO == null) {
  						setPendingNumber("");
						return;
					}
					
					WindowManager.LayoutParams param = createLayoutParams();  
		            
		                View newView = buildReminderView(context, infoVO, phoneNumber);
		                //调用windowManager来真实地显示View
		                getWindowManager(context).addView(newView, param);
		                //将生成的View添加到列表中
		                views.add(newView);
		                setPendingNumber("");
		                viewAdded = true;
				} catch (Exception e) {  
					// A failed lookup or addView is only logged, and the pending number is left as
					// it was.
					Log.e(TAG, e.toString());
				}
			}
		}
		
		
		/**
		 * Lays out a white vertical card: the name and the department in parentheses side by side,
		 * then the number, then the calling prompt. Touches on the card go to the shared gesture
		 * detector.
		 */
		private static View buildReminderView(Context context,final CallStateVO infoVO, String phoneNumber) {
	        LinearLayout ll_call = new LinearLayout(context);   
	        LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	        ll_call.setLayoutParams(linearLayoutParams);
	        ll_call.setOrientation(LinearLayout.VERTICAL);
	        ll_call.setGravity(Gravity.CENTER_HORIZONTAL);
	        ll_call.setPadding(20, 20, 20, 20);
	        ll_call.setBackgroundColor(Color.WHITE);
	        
	        LinearLayout ll_call_name = new LinearLayout(context);   
	        LayoutParams llcallnameLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	        ll_call_name.setLayoutParams(llcallnameLayoutParams);
	        ll_call_name.setOrientation(LinearLayout.HORIZONTAL);
	        ll_call_name.setGravity(Gravity.CENTER_HORIZONTAL);
	
	        TextView tv_name = new TextView(context);
	        tv_name.setGravity(Gravity.RIGHT);
	        tv_name.setText(infoVO.getName());
	        tv_name.setTextSize(20);
	        tv_name.setTextColor(Color.BLACK);
	
	        TextView tv_department = new TextView(context);
	        tv_department.setGravity(Gravity.LEFT);
	        tv_department.setPadding(10, 0, 0, 0);
	        tv_department.setMaxLines(3);
	        tv_department.setText("(" + infoVO.getDepartment() + ")");
	        tv_department.setTextSize(18);
	        tv_department.setTextColor(Color.GRAY);
	
	        TextView tv_phoneNum = new TextView(context);
	        tv_phoneNum.setText(phoneNumber);
	        tv_phoneNum.setTextSize(20);
	        tv_phoneNum.setTextColor(Color.BLACK);
	
	        TextView tv_remind = new TextView(context);
	        tv_remind.setText("正在呼叫你....");
	        tv_remind.setTextSize(20);
	        tv_remind.setTextColor(Color.parseColor("#0088cc"));
	
	        ll_call_name.addView(tv_name, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	        ll_call_name.addView(tv_department, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	        ll_call.addView(ll_call_name, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	        ll_call.addView(tv_phoneNum, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	        ll_call.addView(tv_remind, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	
	        ll_call.setFocusableInTouchMode(true);
	        // Being long-clickable makes the card consume the touch stream itself when the
	        // listener returns false. Move events therefore keep reaching the gesture detector
	        // after onDown.
	        ll_call.setLongClickable(true);
	        ll_call.setOnTouchListener(new View.OnTouchListener() {  
				@Override  
				public boolean onTouch(View v, MotionEvent event) {  		
					return gestureDetector.onTouchEvent(event);
				}
			});  
	         
	        return ll_call;
	    }
		 
		/**
		 * The params object is made once and shared by every card. moveTo writes x and y into it,
		 * so a card shown later starts at the last dragged position.
		 */
		private static WindowManager.LayoutParams createLayoutParams() {  
	        if (layoutParams == null) {
	            layoutParams = new WindowManager.LayoutParams(); 
	            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;// 系统覆盖层类型
	            // Not focusable, so key input stays with the app below. Not touch-modal, so
	            // touches outside the card go to the windows behind it.
	            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;// 不能抢占聚焦点 
	            layoutParams.format = PixelFormat.TRANSPARENT; // 默认为不透明，这里设成透明效果 
	            
	            layoutParams.gravity = Gravity.TOP;  
	            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;  
	            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;  
	        }
	    
	        return layoutParams;  
		}  
		
		private static WindowManager getWindowManager(Context context) {  
	        // Fetched once from the application context and cached statically, so later calls
	        // ignore the context passed in.
	        if (windowManager == null) {  
	               windowManager = (WindowManager) context.getApplicationContext()  
	                               .getSystemService(Context.WINDOW_SERVICE);  
	        }  
	           
	        return windowManager;  
		}  
	
		protected static void removeReminderViews(Context context) {
	        // An empty list returns without touching viewAdded. Otherwise every card is removed
	        // from the window manager, the list is cleared under its lock, and viewAdded is reset.
	        if (views != null) {
	            int viewsCount = views.size();
	            if (viewsCount > 0) {
	                synchronized (views) {
	                    for (View view : views) {
	                        getWindowManager(context).removeView(view);
	                    }
	                    views.clear();
	                }
	                viewAdded = false;
	            }
	        }
		}
	
	    /**
	     * 移动提醒窗口
	     * 
	     * @param x
	     *            水平坐标
	     * @param y
	     *            垂直坐标
	     */
	    public static void moveTo(int x, int y) {
	        // The status bar height is read once, from the top of the visible display frame of the
	        // last card's root view. It is subtracted from y because the raw touch y counts from
	        // the screen top. Example: a top of 50 and a y of 460 give layoutParams.y 410. The
	        // views list must hold at least one card here.
	        if(statusBarHeight == NO_OFFSET){
	            View rootView = views.get(views.size()-1).getRootView();
	            Rect r = new Rect();
	            rootView.getWindowVisibleDisplayFrame(r);
	            statusBarHeight = r.top;           	
	        }
	        
	        layoutParams.x = x;
	        layoutParams.y = y - statusBarHeight;

	        refresh();
	    }
	    
	    /**
	     * 刷新当前相应的位置
	     */
	    private static void refresh() {
	        // An attached card is updated with the shared params; otherwise the last card is added
	        // and marked as attached.
	        if (viewAdded) {
	        	windowManager.updateViewLayout(views.get(views.size()-1), layoutParams);
	        } else {
	        	windowManager.addView(views.get(views.size()-1), layoutParams);

	            viewAdded = true;
	        }
	    }
	}

	/**
	 * 获取TelephonyManager对象
	 * @param context 上下文context
	 * @return TelephonyManager对象
	 */
	public TelephonyManager getTelephonyManager(Context context) {
		// Looked up once per receiver instance and reused.
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context.getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);  
		}
		return telephonyManager;
	}
	
	/**
	 * TelephonyManager对象
	 */
	private TelephonyManager telephonyManager;

	private void ensureContext(Context context) {
	}
}
