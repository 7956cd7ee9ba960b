/*
 * Keeps a map from an IQ packet id to the response handler registered when that IQ was sent, and
 * routes each incoming IQ packet to its handler. The first call to addIQResponseDataBound lazily
 * creates the map, a daemon Timer and a namespace-aware pull parser. It then stores the handler
 * and asks it to schedule its own reply timeout, which removes the entry from this same map.
 * notifyResponse sends ERROR packets to notifyError and gives RESULT packets to the handler's
 * OnSuccess, with the shared parser fed the child XML. removeAllResponseWhenConError fails every
 * pending handler at once, and cancelTimer stops the timer so the next add creates a new one.
 */
package com.garvabex.eim.backend.protocal.xmpp.iq;

import com.garvabex.eim.backend.protocal.xmpp.iq.response.BaseIQResponseData;
import com.garvabex.eim.backend.protocal.xmpp.iq.send.BaseIQSendData;
import com.garvabex.eim.framework.util.Log;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 管理IQ响应，缓存IQ发送后对应的响应实体类<br>
 * 当服务端响应了IQ，调用对应响应实体类的{@link BaseIQResponseData#OnSuccess(XmlPullParser)}<br>
 */
public class IQManager {

    /**
     * The same map instance is passed to each handler's timeout task, which removes its entry from
     * the timer thread.
     */
    private Map<String,BaseIQResponseData> responseMap; 
    private String TAG = IQManager.class.getSimpleName();
    /**
     * One parser is reused for every response, with its input reset each time; it stays null if
     * creating it threw.
     */
    private XmlPullParser parser;
    private Timer timer;
    
    /**
     * 添加一个IQ请求的响应处理到缓存
     * 
     * @param iq 带有响应实体类的IQ，以其PacketId作为缓存的键
     */
    public void addIQResponseDataBound(BaseIQSendData iq){
        if(responseMap == null){
            // A daemon timer, so pending timeouts do not keep the process alive.
            timer = new Timer(true);
            responseMap = new HashMap<String,BaseIQResponseData>();
            try {
                parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
        }
        // Needed after cancelTimer has set timer to null while the map already exists.
        if(timer == null){
            timer = new Timer(true);
        }
        BaseIQResponseData responseData = iq.getResponseData();
        // A second add with the same packet id replaces the earlier handler in the map.
        responseMap.put(iq.getPacketID(), responseData);
        // This runs after the put so the timeout task has an entry to remove; the handler
        // schedules nothing if it has no listener.
        responseData.addPacketReplyTimeout(timer,iq.getReplyTimeout(),responseMap,iq.getPacketID());
    }
    
    /**
     * 移除一个IQ请求的响应处理
     * 
     * @param iqPacketId IQ的唯一标记PacketId
     */
    public void removeIQResponseDataBound(String iqPacketId){
        if(responseMap!=null){
            responseMap.remove(iqPacketId) ;
        }
    }
    
    /**
     * 出错时调用后清空并且回调所有的出错接口
     * 
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    public void removeAllResponseWhenConError(int errorCode,String errorMsg){
        if(responseMap==null){
            return ;
        }
        // Removal goes through the iterator, so the map can shrink during the loop.
        synchronized (responseMap) {
            Set<String>keys  = responseMap.keySet() ;
            Iterator<String> it = keys.iterator() ;
            while(it.hasNext()){
                Log.i(TAG, errorMsg) ;
                String packetId = it.next() ;
                BaseIQResponseData resObj = responseMap.get(packetId) ;
                // The timeout is cancelled first so the listener does not also get onTimeout; the
                // entry is removed before OnError runs.
                resObj.cancelPacketReplyTimeout(packetId);
                it.remove() ;
                resObj.OnError(errorCode, errorMsg) ;
            }
            if(timer!=null){
                // purge drops the cancelled tasks from the timer queue.
                timer.purge() ;
            }
        }
    }
    
    /**
     * 服务器响应了IQ ，将错误码和错误信息根据packetID回调给对应的响应实体类
     * 
     * @param errorCode
     * @param errorMsg
     * @param packetID
     */
    public void notifyError(int errorCode,String errorMsg,String packetID){
        if(responseMap==null){
            // A null map means nothing was ever added, so there is no handler to notify.
            Log.w(TAG, "iqProviderList is null") ;
        }else{
        	if(responseMap.containsKey(packetID)){
        	    // The order is cancel the timeout, report the error, then drop the entry; unknown
        	    // packet ids are ignored.
        	    responseMap.get(packetID).cancelPacketReplyTimeout(packetID);
        		responseMap.get(packetID).OnError(errorCode, errorMsg) ;
        		responseMap.remove(packetID) ;
        	}
        }
    }

    /**
     * 通知服务端响应
     * 
     * @param packet
     */
    public void notifyResponse(Packet packet){
        //响应结果
        if (packet instanceof IQ) {
        	String packetID = packet.getPacketID() ;
            IQ response = (IQ) packet;
            
            //错误
            if (response.getType() == IQ.Type.ERROR) {
                XMPPError error = response.getError() ;
                notifyError(error.getCode(), error.getMessage(), packetID);
            
            //成功
            } else if (response.getType() == IQ.Type.RESULT) {
                
            	//找到IQ响应对应的响应实体类
            	if(responseMap!=null && responseMap.containsKey(packetID)){
            	    responseMap.get(packetID).cancelPacketReplyTimeout(packetID);
            		try {
            		    BaseIQResponseData eimResponseData = responseMap.get(packetID);
            		    eimResponseData.setPacketExtension(response);
            		    // When this is null, OnSuccess gets a null parser, and parseXml returns at
            		    // once on null.
            		    String xmlStr = response.getChildElementXML() ;
            		    if(xmlStr!=null){
            		    	parser.setInput(new StringReader(xmlStr));
                		    eimResponseData.OnSuccess(parser) ;
            		    }else{
            		    	eimResponseData.OnSuccess(null) ;
            		    }
            		    // Permanent handlers stay mapped for later results with the same id,
            		    // although their timeout is already cancelled.
            		    if(!eimResponseData.isPermanent()){
            		        responseMap.remove(packetID) ;
            		    }
            		} catch (XmlPullParserException e) {
            			e.printStackTrace();
            			// A parser input failure is reported as error code 1 through notifyError,
            			// which also removes the entry.
            			notifyError(1, e.getMessage(), packetID);
            		}
            	}
            }
            
        }
    }

    /**
     * After cancel, this timer cannot schedule again, so a later add creates a new timer.
     */
    public void cancelTimer(){
        if(timer!=null){
            // A cancelled Timer cannot schedule again, so the field is cleared for
            // addIQResponseDataBound to replace.
            timer.cancel();
            timer = null;
        }
    }
}
