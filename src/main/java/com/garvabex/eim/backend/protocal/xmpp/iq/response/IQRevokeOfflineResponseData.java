/*
 * Gathers the umid attribute of every item element in a result into a list, then passes itself to
 * the listener once parsing ends.
 */
package com.garvabex.eim.backend.protocal.xmpp.iq.response;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class IQRevokeOfflineResponseData extends BaseIQResponseData {
    
    /**
     * Values are appended on each parse and not cleared here.
     */
    private ArrayList<String> umidList = new ArrayList<String>();

    public ArrayList<String> getUmidItemList() {
        return umidList;
    }
    
    /**
     * 将umid列表设置为成员变量
     * 
     * @param mUmidList
     */
    public void setmRoomUserList(ArrayList<String> mUmidList) {
        this.umidList = mUmidList;
    }

    @Override
    protected String getParserEndTag() {
        return "query";
    }

    @Override
    protected void setElement(String tempElement, String temp) {
       
    }

    @Override
    protected void setAttribute(String tempAttribute, String value) {
        // Other attributes, and umid on tags other than item, are ignored.
        if (tempElement.equals("item") && tempAttribute.equals("umid")) {
            umidList.add(value);
        }
    }

    @Override
    public void OnSuccess(XmlPullParser parser) {
        // A parse failure is printed, and the listener is still called with the ids read so far.
        try {
            this.parseXml(parser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ( responseListener != null ) {
            responseListener.OnResponse(this);
        }
    }
    
    @Override
    public void setOnReceivedListener(onIQResponseListener handler) {
        this.responseListener = handler;
    }
}
