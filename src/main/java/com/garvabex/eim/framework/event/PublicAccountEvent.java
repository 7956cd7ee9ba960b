/*
 * Adds nothing to BaseEvent except its own serialVersionUID.
 */
package com.garvabex.eim.framework.event;

public class PublicAccountEvent extends BaseEvent {
    
    private static final long serialVersionUID = -7025161558360694078L;

}
