/*
 * Class in the conversation package declaring no fields or methods.
 */
package com.garvabex.eimcloud.mobileim.conversation;

public class EIMFileManager {
}
