/*
 * Adds only its own serialVersionUID to BaseEvent.
 */
package com.garvabex.eim.framework.event;

public class SettingEvent extends BaseEvent {
    
    private static final long serialVersionUID = -4829575079660849846L;

}
