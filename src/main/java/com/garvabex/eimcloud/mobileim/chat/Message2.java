/*
 * Message model read by senders and listeners: type code, author, content, conversation id, time
 * and state. MessageFactory returns MessageVO objects as this type.
 */
package com.garvabex.eimcloud.mobileim.chat;

public class Message2 {

	public int getMessageType(){
		return 0;
	}
	public String getAuthorUserId(){
		return null;
		
	}
	public String getAuthorUserName(){
		return null;
	}
	public String getContent(){
		return null;
		
	}
	public void setContent(String content){}
	
	public boolean getHasSend(){
		return false;
	}
	public String getConversationId(){
		return null;
	}
	public long getTime(){
		return 0;
	}
	public int getMessageState(){
		return 0;
	}
	
	/**
	 * Integer codes for getMessageState(). MessageSender.onEvent treats delivery status 4 as
	 * success and 3 as failure, the same numbers as STATE_READ and STATE_FAILED.
	 */
	public class MessageState{
		public final static int STATE_INIT=0;
		public final static int STATE_SENDING=1;
		public final static int STATE_SENT=2;
		public final static int STATE_FAILED=3;
		public final static int STATE_READ=4;
		public final static int STATE_CANCELED=5;
	}
}
