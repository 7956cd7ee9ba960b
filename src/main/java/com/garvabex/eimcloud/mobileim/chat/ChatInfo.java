/*
 * Type returned by ChatManager.getCurrentUser(); it declares no fields or methods.
 */
package com.garvabex.eimcloud.mobileim.chat;

public class ChatInfo {
}
