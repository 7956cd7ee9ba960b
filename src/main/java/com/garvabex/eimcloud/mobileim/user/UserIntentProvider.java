/*
 * Builds an Android Intent for the given user id.
 */
package com.garvabex.eimcloud.mobileim.user;

import android.content.Intent;

public interface UserIntentProvider {

	Intent createIntent(String uid);

}
