/*
 * Callback contract that receives the new state whenever the connection changes.
 */
package com.garvabex.eimcloud.mobileim;

import com.garvabex.eimcloud.mobileim.connection.ConnectionState;

public interface ConnectionListener2  {
	void onConnectionChanged(ConnectionState state);
}
