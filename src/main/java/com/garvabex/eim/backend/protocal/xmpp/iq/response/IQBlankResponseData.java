/*
 * Handler for IQ results whose content is not needed: it ignores the parser and only tells the
 * listener, if one is set, that the response arrived.
 */
package com.garvabex.eim.backend.protocal.xmpp.iq.response;

import org.xmlpull.v1.XmlPullParser;

public class IQBlankResponseData extends BaseIQResponseData {

    @Override
    public String getParserEndTag() {
        return "query";
    }

    @Override
    public void setElement(String elementName, String elementText) {
        
    }
    
    @Override
    public void setAttribute(String attrName, String attrValue) {
        
    }
    
    @Override
    public void OnSuccess(XmlPullParser parser) {
        // parser may be null and is never read.
        if ( responseListener != null ) {
            responseListener.OnResponse(this);
        }
    }

}
