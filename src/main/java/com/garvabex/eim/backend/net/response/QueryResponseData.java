/*
 * Response type for requests whose reply content is not needed. parse reads nothing from the
 * parser, text and attributes are ignored, and it only forwards itself to the handler when one is
 * set.
 */
package com.garvabex.eim.backend.net.response;

import org.xmlpull.v1.XmlPullParser;

public class QueryResponseData extends IqResponseData {

    @Override
    public void onText(String tempElement, String text) {
    }

    @Override
    public void onAttribute(String tempAttribute, String attributeValue) {
    }

    @Override
    public String getRootElementName() {
        return "query";
    }

    @Override
    public void parse(XmlPullParser parser) {

        if (handler != null) {
            handler.onResponse(QueryResponseData.this);
        }
    }
}
