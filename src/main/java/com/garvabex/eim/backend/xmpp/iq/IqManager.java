/*
 * Tracks IQ requests awaiting replies, keyed by packet id, and routes each incoming IQ to its
 * IqResponseData. addRequest registers a request and schedules its timeout on a shared daemon
 * Timer. handleResponse parses RESULT replies with one shared pull parser and turns ERROR replies
 * into onError, while failRequest and failAll fail one or all pending requests. An entry leaves
 * the map on reply (unless permanent), on failure or on timeout; in the first two cases its
 * timeout task is cancelled first.
 */
package com.garvabex.eim.backend.xmpp.iq;

import com.garvabex.eim.backend.net.base.BaseEimIq;
import com.garvabex.eim.backend.net.response.IqResponseData;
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

public class IqManager {

    // 等待Iq回复的ResponseData的集合,每次IQ发出之前,都得把其对应的Reponsedata加到这里，key是包的id
    private Map<String, IqResponseData> pendingRequests;
    private XmlPullParser parser;
    private Timer timer;
    private String TAG = IqManager.class.getSimpleName();

    public void addRequest(BaseEimIq iq) {
        if (pendingRequests == null) {
            // The map, timer and parser are created together on first use. The timer runs as a
            // daemon thread, so it does not keep the process alive.
            timer = new Timer(true);
            pendingRequests = new HashMap<String, IqResponseData>();
            try {
                parser = XmlPullParserFactory.newInstance().newPullParser();
                // With namespace processing on, getName returns local names, so root names such as
                // "query" match elements that carry a namespace.
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
        }
        // Recreates the timer after cancelTimer has cleared it.
        if (timer == null) {
            timer = new Timer(true);
        }
        IqResponseData data = iq.getResponseData();
        // A second request with the same packet id replaces the earlier entry and its handler.
        pendingRequests.put(iq.getPacketID(), data);
        data.scheduleTimeout(timer, iq.getReplyTimeout(), pendingRequests, iq.getPacketID());
    }

    public void removeRequest(String iqPacketId) {
        if (pendingRequests != null) {
            pendingRequests.remove(iqPacketId);
        }
    }

    public void failAll(int errorCode, String errorMsg) {
        if (pendingRequests == null) {
            return;
        }
        synchronized (pendingRequests) {
            Set<String> set = pendingRequests.keySet();
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                Log.i(TAG, errorMsg);
                String packetID = iterator.next();
                // The timeout task is cancelled before the error is reported to the handler.
                pendingRequests.get(packetID).onReplySuccess(packetID);
                IqResponseData data = pendingRequests.get(packetID);
                // remove through the iterator so the loop can go on
                iterator.remove();
                data.notifyError(errorCode, errorMsg);
            }
            // call purge to save the memory of timer
            if (timer != null) {
                timer.purge();
            }
        }
    }

    public void failRequest(int errorCode, String errorMsg, String packetID) {
        if (pendingRequests == null) {
            Log.w(TAG, "iqProviderList is null");
            return;
        }
        // Unknown ids are ignored, including replies to requests that already timed out or were
        // handled.
        if (pendingRequests.containsKey(packetID)) {
            pendingRequests.get(packetID).onReplySuccess(packetID);
            pendingRequests.get(packetID).notifyError(errorCode, errorMsg);
            pendingRequests.remove(packetID);
        }
    }

    public void handleResponse(Packet packet) {
        if (!(packet instanceof IQ)) {
            return;
        }
        String packetID = packet.getPacketID();
        IQ response = (IQ) packet;
        // An ERROR reply removes its entry through failRequest, whatever isPermanent says.
        if (response.getType() == IQ.Type.ERROR) {
            XMPPError error = response.getError();
            failRequest(error.getCode(), error.getMessage(), packetID);
        } else if (response.getType() == IQ.Type.RESULT) {
            if (pendingRequests != null && pendingRequests.containsKey(packetID)) {
                pendingRequests.get(packetID).onReplySuccess(packetID);
                try {
                    IqResponseData eimResponseData = pendingRequests.get(packetID);
                    eimResponseData.updateExtension(response);
                    String childElementXML = response.getChildElementXML();
                    // A reply with no child XML still reaches parse, with a null parser.
                    if (childElementXML != null) {
                        parser.setInput(new StringReader(childElementXML));
                        eimResponseData.parse(parser);
                    } else {
                        eimResponseData.parse(null);
                    }
                    // Permanent entries stay in the map, so later RESULT packets with the same id
                    // are parsed again; their timeout was already cancelled above.
                    if (!eimResponseData.isPermanent()) {
                        pendingRequests.remove(packetID);
                    }
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    // A failure to feed the parser is reported as error code 1, and the entry is
                    // removed.
                    failRequest(1, e.getMessage(), packetID);
                }
            }
        }
    }

    /**
     * After cancel, this timer cannot schedule again, so addRequest creates a new timer on its
     * next call.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
