/*
 * Collects the umid attribute of every item element in a reply query, in document order, then
 * passes itself to the handler. The list is not cleared between parses.
 */
package com.garvabex.eim.backend.net.response;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class UmidListResponse extends IqResponseData {
    private ArrayList<String> umids = new ArrayList<String>();

    /**
     * @return the umids
     */
    public ArrayList<String> getUmids() {
        return umids;
    }

    /**
     * @param umids the umids to set
     */
    public void setUmids(ArrayList<String> umids) {
        this.umids = umids;
    }

    @Override
    protected String getRootElementName() {
        return "query";
    }

    @Override
    protected void onText(String tempElement, String text) {
    }

    @Override
    protected void onAttribute(String tempAttribute, String attributeValue) {
        // Items without a umid attribute add nothing, and other attributes are ignored.
        if (elementName.equals("item")) {
            if (tempAttribute.equals("umid")) {
                umids.add(attributeValue);
            }
        }
    }

    @Override
    public void parse(XmlPullParser parser) {
        try {
            // A parse failure is printed, and the handler still receives onResponse with the umids
            // read so far.
            parseChildElement(parser);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (handler != null) {
            handler.onResponse(UmidListResponse.this);
        }
    }

    @Override
    public void setHandler(ResponseHandler handler) {
        this.handler = handler;
    }

}
