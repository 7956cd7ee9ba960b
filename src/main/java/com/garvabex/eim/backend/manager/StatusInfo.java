/*
 * Plain mutable holder pairing a boolean flag with label and text strings.
 */
package com.garvabex.eim.backend.manager;

public class StatusInfo {

    public boolean flag;

    public String label;

    public String text;
}
