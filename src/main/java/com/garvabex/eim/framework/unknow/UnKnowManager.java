/*
 * Batches lookups of users missing from the local address book and sends them to the IM service.
 * checkUnknow and refreshUser record each id once per logged-in user in requestMap and queue the
 * bare user name into requestList. A Timer task drains that list and sends it as one comma-joined
 * string, putting the batch back at the front if the remote call fails. clear() forgets the
 * recorded ids so they can be requested again.
 */
package com.garvabex.eim.framework.unknow;

import android.os.RemoteException;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UnKnowManager {

	List<String> requestList = new ArrayList<String>();
	Timer timer;

	private static UnKnowManager instance;

	public static UnKnowManager getInstance() {
		if (instance == null) {
			instance = new UnKnowManager();
		}
		return instance;
	}

	public UnKnowManager() {
		timer = new Timer();
		// The first run is after 100 ms, then every 1500 ms on the Timer's own thread; each
		// constructed instance starts its own Timer.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (requestList.size() == 0) {
					return;
				}

				String cmdId = "";
				List<String> sent = new ArrayList<String>();
				synchronized (requestList) {
					sent.addAll(requestList);
					if (requestList.size() > 0) {
						for (String id : requestList) {
							// Each id is followed by a comma, so ["a", "b"] becomes "a,b,".
							cmdId = cmdId + id + ",";
						}

					}
					requestList.clear();
				}

				try {
					Log.d("UnKnowManager", cmdId);
					EimCloud.getImService().getProxy()
							.refreshUserSummary(cmdId);
				} catch (RemoteException e) {
					e.printStackTrace();
					synchronized (requestList) {
						// Reinserted at index 0 so that on the next tick the failed ids go out
						// ahead of any queued since.
						requestList.addAll(0, sent);
					}
				}

			}
		}, 100, 1500);
	}

	private HashMap<String, String> requestMap = new HashMap<String, String>();

	private String getKey(String userId) {
		return EimCloud.getUserId() + userId;
	}

	public void checkUnknow(String userId) {

		if (!requestMap.containsKey(getKey(userId))) {

			AddressBookVO addressBookVO = AddressBookDAO.getUser(userId);

			if (addressBookVO == null) {

				refreshUser(userId);

			}
		}
	}

	public void refreshUser(String userId) {

		try {
			if (!requestMap.containsKey(getKey(userId))) {
				requestMap.put(getKey(userId), "true");
				String request = JidUtil.getUserName(userId);
				queue(request);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clear() {
		requestMap.clear();
	}

	void queue(String request) {
		synchronized (requestList) {
			requestList.add(request);
		}
	}
}
