package com.garvabex.eimcloud.mobileim.chat;

/**
 * 聊天设置相关
 */
public class ChatSettings {
}
