package com.garvabex.eim.backend.listener;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.sasl.SASLMechanism;

/**
 * Reports the condition of a SASL failure to the client listener.
 * <p/>
 * FailureListener.
 */
public class FailureListener extends ListenerHolder implements PacketListener {

    /** failureTag. */
    static String failureTag = "FailureLogin";

    /*
     * (non-Javadoc)
     * @see org.jivesoftware.smack.PacketListener#processPacket(org.jivesoftware.smack.packet.Packet)
     */
    @Override
    public void processPacket(Packet packet) {
        // Register this only for SASL failure packets; any other packet type makes this cast throw
        // ClassCastException.
        SASLMechanism.Failure fail = (SASLMechanism.Failure) packet;
        String reason = fail.getCondition();
        // Needs setListener to have run first; a null listener throws NullPointerException here.
        listener.onLoginFailed(reason);
    }
}
