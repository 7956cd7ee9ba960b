/*
 * Caches AddressBookVO lookups by user ID in a static map, and every access is serialized on one
 * lock object. A miss falls through to AddressBookDAO, and only non-null results are stored, so a
 * user with no record is queried again on each lookup. clear and put let callers drop or replace
 * entries directly.
 */
package com.garvabex.eim.framework.db.dao;

import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.util.JidUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class AddressBookCache {
	static HashMap<String,AddressBookVO> cache=new HashMap<String, AddressBookVO>();
	static Object lock=new Object();
	
	public static  AddressBookVO getVO(String userId) {
		synchronized (lock) {
			AddressBookVO vo=null;
			// An entry holding null counts as a miss. The DAO lookup passes the user-name part of
			// the ID twice, plus the group account taken from the same ID.
			if(cache.containsKey(userId)&&cache.get(userId)!=null) {
				vo=cache.get(userId);
			} else {
				vo=AddressBookDAO.getUserByMixAccount(JidUtil.getUserName(userId), JidUtil.getUserName(userId), JidUtil.getGroupUserAcount(userId));
				if (vo!=null) {
					cache.put(userId, vo);
				} 
			} 
			
			return vo;
		}
	}
	
	public static AddressBookVO getVOByName(String name) {
		synchronized (lock) {
			AddressBookVO vo=null;
			Collection<AddressBookVO> collections=cache.values();
			// The name lookup scans every cached value, so its cost grows with the cache. A DAO
			// hit is stored under the VO's own user ID.
			for (Iterator<AddressBookVO> iterator = collections.iterator(); iterator.hasNext();) {
				vo = iterator.next();
				if(vo!=null && vo.getName().equals(name)) {
					return vo;
				}
			}
			vo=AddressBookDAO.getUserByName(name);
			if(vo!=null) {
				cache.put(vo.getUserId(), vo);
			}
			return vo;
		}
	}
	
	public static void clear() {
		synchronized (lock) {
			cache.clear();
		}
	}
	public static void clear(String userId) {
		synchronized (lock) {
			AddressBookVO objVO = cache.get(userId);
			if(objVO!=null) {
				cache.remove(userId);
			}
		}
	}
	
	
	public static void put(String userId,AddressBookVO vo) {
		synchronized (lock) {
			cache.put(userId, vo);
		}
	}
}
