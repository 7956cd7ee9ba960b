/*
 * Reads and writes rows of AP_MOBILE_UUM_USER in the database that
 * DbFactory.getSqliteHelper("org") returns, and maps them to AddressBookVO. Single-user lookups
 * and full lists go through parse, which turns NULL text columns into empty strings. The search
 * methods build LIKE queries that return only USERID and NAME. getListCursor and searchListCursor
 * hand an open cursor to the caller. Errors from the database calls are caught and logged through
 * Log, and the method then returns null, 0, false or whatever list it had built, instead of
 * throwing.
 */
package com.garvabex.eim.framework.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.CallStateVO;
import com.garvabex.eim.framework.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 通讯录查询类
 * 
 */
public class AddressBookDAO {

	/**
	 * Log tag used by most methods here; updatePhotoByUserId logs under its own method name
	 * instead.
	 */
	private static final String TAG = AddressBookDAO.class.getSimpleName();

	/**
	 * 解析数据
	 * 
	 * @param curUser
	 *            查询得到的数据游标
	 * */
	private static AddressBookVO parse(Cursor curUser) {

		// Maps the cursor's current row without moving the cursor, so callers position it and loop
		// with moveToNext themselves. Each column is looked up by name, so the SELECT must contain
		// all 22 columns read below, since a missing column gives getColumnIndex -1; the shorter
		// search queries do their own mapping instead.
		AddressBookVO obj = new AddressBookVO();

		String userId = curUser.getString(curUser.getColumnIndex("USERID"));
		String userAccount = curUser.getString(curUser.getColumnIndex("ACCOUNT"));
		String userName = curUser.getString(curUser.getColumnIndex("NAME"));
		// GENDER and ISSHOW are read as ints and do not go through the empty-string step below.
		int userGender = curUser.getInt(curUser.getColumnIndex("GENDER"));
		String userPhoto = curUser.getString(curUser.getColumnIndex("PHOTO"));
		String userPhone = curUser.getString(curUser.getColumnIndex("PHONE"));
		String userEmail = curUser.getString(curUser.getColumnIndex("EMAIL"));
		String userShortNum = curUser.getString(curUser.getColumnIndex("SHORTNUM"));
		String userWorkTel = curUser.getString(curUser.getColumnIndex("WORKTEL"));
		String userHomeTel = curUser.getString(curUser.getColumnIndex("HOMETEL"));
		String userAddr = curUser.getString(curUser.getColumnIndex("ADDR"));
		String userPostCode = curUser.getString(curUser.getColumnIndex("POSTCODE"));
		String userRemark = curUser.getString(curUser.getColumnIndex("REMARK"));
		String userExt = curUser.getString(curUser.getColumnIndex("EXT"));
		String userInitial = curUser.getString(curUser.getColumnIndex("INITIAL"));
		String userPinyin = curUser.getString(curUser.getColumnIndex("PINYIN"));
		String userPinyinSim= curUser.getString(curUser.getColumnIndex("PINYINSIM"));
		String userT9 = curUser.getString(curUser.getColumnIndex("T9"));
		String userT9Sim = curUser.getString(curUser.getColumnIndex("T9SIM"));
		int isShow = curUser.getInt(curUser.getColumnIndex("ISSHOW"));
		String nick = curUser.getString(curUser.getColumnIndex("NICK"));
		String bg = curUser.getString(curUser.getColumnIndex("BG"));
		
		// Each text column that is NULL in the database becomes "", so code holding the returned
		// object can call string methods on any text field without a null check.
		bg=bg==null?"":bg;
		nick=nick==null?"":nick;
		userId=userId==null?"":userId;
		userAccount=userAccount==null?"":userAccount;
		userName=userName==null?"":userName;
		userPhoto=userPhoto==null?"":userPhoto;
		userPhone=userPhone==null?"":userPhone;
		userEmail=userEmail==null?"":userEmail;
		userShortNum=userShortNum==null?"":userShortNum;
		userWorkTel=userWorkTel==null?"":userWorkTel;
		userHomeTel=userHomeTel==null?"":userHomeTel;
		userAddr=userAddr==null?"":userAddr;
		userPostCode=userPostCode==null?"":userPostCode;
		userRemark=userRemark==null?"":userRemark;
		userExt=userExt==null?"":userExt;
		userInitial=userInitial==null?"":userInitial;
		userPinyin=userPinyin==null?"":userPinyin;
		userPinyinSim=userPinyinSim==null?"":userPinyinSim;
		userT9=userT9==null?"":userT9;
		userT9Sim=userT9Sim==null?"":userT9Sim;
		

		obj.setUserId(userId);
		obj.setAccount(userAccount);
		obj.setName(userName);
		obj.setGender(userGender);
		obj.setPhoto(userPhoto);
		obj.setPhone(userPhone);
		obj.setEmail(userEmail);
		obj.setShortNum(userShortNum);
		obj.setWorkTel(userWorkTel);
		obj.setHomeTel(userHomeTel);
		obj.setAddr(userAddr);
		obj.setPostCode(userPostCode);
		obj.setRemark(userRemark);
		obj.setExt(userExt);
		obj.setInitial(userInitial);
		obj.setPinyin(userPinyin);
		obj.setPinyinSim(userPinyinSim);
		obj.setT9(userT9);
		obj.setT9Sim(userT9Sim);
		obj.setIsShow(isShow);
		obj.setNick(nick);
		obj.setBg(bg);
		return obj;
	}
	
	/**
	 * 更新用户表的头像ID
	 * 
	 * @param userId
	 *            用户id
	 * @param photo
	 *            头像ID
	 * @return 1，更新成功 0，更新失败
	 */
	public static int updatePhotoByUserId(String userId, String photo) {
		int flag = 0;
		// A null userId returns 0 without touching the database.
		if (userId != null) {
			DbHelper db = DbFactory.getSqliteHelper("org");
			try {
				String sql = "UPDATE AP_MOBILE_UUM_USER SET PHOTO = ? WHERE USERID = ?";
				db.exec(sql, new Object[]{photo, userId});
				// The flag becomes 1 once exec returns without throwing, even if no row has that
				// USERID, so 1 means the statement ran, not that a photo changed.
				flag = 1;
				Log.v("updatePhotoByUserId", "success");
			} catch (Exception e) {
				Log.e("updatePhotoByUserId failed:", e.getMessage());
			}
		}

		return flag;
	}

	/**
	 * 通过用户id查询用户
	 * */
	public static AddressBookVO getUser(String userId) {

		AddressBookVO vo = null;
		String[] args = new String[]{userId};
		Cursor curUser = null;
		try {

			DbHelper db = DbFactory.getSqliteHelper("org");
			curUser = db.query("SELECT USERID,ACCOUNT,NAME,GENDER,PHOTO,PHONE,EMAIL,SHORTNUM,WORKTEL,HOMETEL,ADDR," + "POSTCODE,REMARK,EXT,INITIAL,PINYIN,PINYINSIM,T9,T9SIM,ISSHOW,NICK,BG FROM AP_MOBILE_UUM_USER WHERE USERID= ?" ,args);

			// Only a null cursor is checked before parse reads a row, so this relies on the cursor
			// from DbHelper.query already sitting on its first row; if several rows match, only
			// that first one is returned.
			if (curUser != null) {
				vo = parse(curUser);
			}

		} catch (Exception ex) {
			Log.e(TAG, "getUser:" + ex.toString());
		} finally {
			// Closed in finally, so the cursor is released whether parse succeeds or throws.
			if (curUser != null)
				curUser.close();
		}
		// null when the query threw or came back null.
		return vo;
	}

	/**
	 * 通过账号查询用户
	 * */
	public static AddressBookVO getUserByAccount(String account) {

		AddressBookVO vo = null;
		Cursor curUser = null;
		try {
			StringBuffer sqlUser = new StringBuffer();
			sqlUser.append("SELECT USERID,ACCOUNT,NAME,GENDER,PHOTO,PHONE,EMAIL,SHORTNUM,WORKTEL,HOMETEL,ADDR," + "POSTCODE,REMARK,EXT,INITIAL,PINYIN,PINYINSIM,T9,T9SIM,ISSHOW,NICK,BG FROM AP_MOBILE_UUM_USER WHERE ACCOUNT=?");

			DbHelper db = DbFactory.getSqliteHelper("org");

			curUser = db.query(sqlUser.toString(), new String[]{account});

			// Same mapping as getUser, keeping the first matching row; the plain = on ACCOUNT
			// compares case-sensitively under SQLite's default text collation.
			if (curUser != null) {
				vo = parse(curUser);
			}

		} catch (Exception ex) {
			Log.e(TAG, "getUserByAccount:" + ex.toString());
		} finally {
			if (curUser != null)
				curUser.close();
		}
		return vo;
	}

	/**
	 * 通过名称查询用户
	 * */
	public static AddressBookVO getUserByName(String name) {
		AddressBookVO vo = null;
		Cursor curUser = null;
		try {
			StringBuffer sqlUser = new StringBuffer();
			sqlUser.append("SELECT USERID,ACCOUNT,NAME,GENDER,PHOTO,PHONE,EMAIL,SHORTNUM,WORKTEL,HOMETEL,ADDR," + "POSTCODE,REMARK,EXT,INITIAL,PINYIN,PINYINSIM,T9,T9SIM,ISSHOW,NICK,BG FROM AP_MOBILE_UUM_USER WHERE NAME=?");

			DbHelper db = DbFactory.getSqliteHelper("org");

			curUser = db.query(sqlUser.toString(), new String[]{name});

			// Names need not be unique, so with duplicates only the first row the query returns is
			// mapped.
			if (curUser != null) {
				vo = parse(curUser);
			}

		} catch (Exception ex) {
			Log.e(TAG, "getUserByName:" + ex.toString());
		} finally {
			if (curUser != null)
				curUser.close();
		}
		return vo;
	}


	/**
	 * 通过用户id组合查询用户
	 * */
	public static AddressBookVO getUserByMixAccount(String userId,String account,String groupAccount) {

		AddressBookVO vo = null;
		String[] args = new String[]{userId};
		Cursor curUser = null;
		try {

			DbHelper db = DbFactory.getSqliteHelper("org");
			// Runs the same USERID query as getUser, so the result matches getUser(userId).
			curUser = db.query("SELECT USERID,ACCOUNT,NAME,GENDER,PHOTO,PHONE,EMAIL,SHORTNUM,WORKTEL,HOMETEL,ADDR," + "POSTCODE,REMARK,EXT,INITIAL,PINYIN,PINYINSIM,T9,T9SIM,ISSHOW,NICK,BG FROM AP_MOBILE_UUM_USER WHERE USERID= ?" ,args);

			if (curUser != null) {
				vo = parse(curUser);
			}

		} catch (Exception ex) {
			Log.e(TAG, "getUser:" + ex.toString());
		} finally {
			if (curUser != null)
				curUser.close();
		}
		return vo;
	}
	
	/**
	 * 判断指定的用户信息是否在数据库中存在
	 * 
	 * @param userID
	 *            用户id
	 * @return 真为存在 假为不存在
	 */
	public static boolean exists(String userID) {

		Cursor cur = null;
		DbHelper db = DbFactory.getSqliteHelper("org");
		boolean existFlag = false;
		String sqlquery = "SELECT a.USERID FROM AP_MOBILE_UUM_USER a WHERE a.USERID = ?";
		try {
			cur = db.query(sqlquery, new String[]{userID});
			// getCount counts matched rows, so one or more rows gives true; a query error is
			// logged and reported as false.
			if (cur != null && cur.getCount() > 0) {
				existFlag = true;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}finally{
			if(cur!=null)
				cur.close();
		}

		return existFlag;
	}

	
	/**
	 * 新增用户信息
	 * 
	 * @param vo
	 *            通讯录实体信息
	 */
	public static void addAddressBook(AddressBookVO vo) {
		DbHelper db = DbFactory.getSqliteHelper("org");

		try {
			String sql = "INSERT INTO AP_MOBILE_UUM_USER (ACCOUNT,NAME,GENDER, PHOTO, PHONE, EMAIL, SHORTNUM,WORKTEL,"
					+ "ADDR,POSTCODE,REMARK,EXT,INITIAL,PINYIN,PINYINSIM,T9,T9SIM, USERID,NICK,BG, ISSHOW)" + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

			// The values must follow the column list order: USERID comes 18th, after T9SIM, and
			// ISSHOW comes last. Moving a column in the SQL means moving its getter here too.
			Object[] args = { vo.getAccount(), vo.getName(), vo.getGender(), vo.getPhoto(), vo.getPhone(), vo.getEmail(),
		    vo.getShortNum(), vo.getWorkTel(), vo.getAddr(), vo.getPostCode(), vo.getRemark(), vo.getExt(), vo.getInitial(),
		    vo.getPinyin(),vo.getPinyinSim(), vo.getT9(),vo.getT9Sim(),vo.getUserId(), vo.getNick(), vo.getBg(), vo.getIsShow() };

			db.exec(sql, args);
		} catch (Exception e) {
			// Failures are only logged, and the void return gives the caller no signal that the
			// insert did not happen.
			Log.e(TAG, e.getMessage());
		}
	}
	
	
	/**
	 * 获取通讯录总行数
	 * */
	public static int getAddressBookCount() {
		int count = 0;
		
		String sql="SELECT COUNT(*) COU FROM AP_MOBILE_UUM_USER";
		DbHelper db = DbFactory.getSqliteHelper("org");
		Cursor cursor = null;
		try {
			cursor = db.query(sql);
			if (cursor != null) {
				// Reads the COU alias without moveToFirst, relying on the same already-positioned
				// cursor as parse; on any error the count stays 0.
				count = cursor.getInt(cursor.getColumnIndex("COU"));
				
			}
		} catch (Exception ex) {
			Log.e(TAG, "getList:" + ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	

	/**
	 * 修改用户信息
	 * 
	 * @param vo 通讯录信息实体
	 * @return 1，成功 0，失败
	 */
	public static int updateAddressBook(AddressBookVO vo) {
		int flag = 0;
		DbHelper db = DbFactory.getSqliteHelper("org");

		try {
			String sql = "UPDATE AP_MOBILE_UUM_USER SET ACCOUNT=?,NAME=?,GENDER=?, PHOTO=?, PHONE=?,EMAIL=?, SHORTNUM=?, " 
			+ "WORKTEL=?,ADDR=?,POSTCODE=?,REMARK=?,EXT=?,INITIAL=? ,PINYIN=?,PINYINSIM=?,T9=?,T9SIM=?,NICK=?,BG=?,ISSHOW=? WHERE USERID=?";

			// USERID is the last value because it binds the WHERE placeholder; the 20 before it
			// follow the SET order exactly.
			Object[] args = { vo.getAccount(), vo.getName(), vo.getGender(), vo.getPhoto(), vo.getPhone(), vo.getEmail(),
					vo.getShortNum(), vo.getWorkTel(), vo.getAddr(), vo.getPostCode(), vo.getRemark(), vo.getExt(),
					vo.getInitial(), vo.getPinyin(),vo.getPinyinSim(),vo.getT9(),vo.getT9Sim(), vo.getNick(),vo.getBg(),vo.getIsShow(), vo.getUserId() };
			db.exec(sql, args);
			// As in updatePhotoByUserId, 1 only means exec did not throw, not that a row with this
			// USERID existed.
			flag = 1;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return flag;
	}

	/**
	 * 获取所有行
	 * */
	public static List<AddressBookVO> getList(Context context) throws Exception{
		List<AddressBookVO> datas = new ArrayList<AddressBookVO>();
		Cursor curUser = null;
		try {
			

			// Rows are ordered by SORT descending, a column that parse never reads.
			curUser = DbFactory.getSqliteHelper("org").query("SELECT USERID,ACCOUNT,NAME,GENDER,PHOTO,PHONE,EMAIL,SHORTNUM,WORKTEL,HOMETEL,ADDR,"
					+ "POSTCODE,REMARK,EXT,INITIAL,PINYIN,PINYINSIM,T9,T9SIM,ISSHOW,NICK,BG FROM AP_MOBILE_UUM_USER ORDER BY SORT DESC");
			if (curUser != null) {

				// The do-while maps the row the cursor already sits on before the first
				// moveToNext, so the first row is not skipped; moveToNext returning false at the
				// end stops the loop.
				do {
					AddressBookVO obj = parse(curUser);
					datas.add(obj);
				} while (curUser.moveToNext());
			}

		} catch (Exception ex) {
			// A failure partway through keeps the rows already added, so a partial list can come
			// back; the declared Exception is not thrown from inside this try.
			Log.e(TAG, "getList:" + ex.toString());
		} finally {
			if (curUser != null)
				curUser.close();
		}

		return datas;
	}

	/**
	 * 获取所有行的游标
	 * */
	public static Cursor getListCursor(Context context) {

		Cursor curUser = null;
		try {
			
			// USERID is repeated as _id because Android's CursorAdapter needs a column named _id.
			curUser = DbFactory.getSqliteHelper("org").query("SELECT USERID AS _id, USERID,ACCOUNT,NAME,GENDER,PHOTO,PHONE,EMAIL,SHORTNUM,WORKTEL,HOMETEL,ADDR,"
							+ "POSTCODE,REMARK,EXT,INITIAL,PINYIN,PINYINSIM,T9,T9SIM,ISSHOW,NICK,BG FROM AP_MOBILE_UUM_USER ORDER BY SORT DESC");

		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		}

		// The caller owns the returned cursor and must close it; it is null if the query threw.
		return curUser;
	}
	
	/**
	 * 判断是否为数字
	 * */
	static boolean isNumeric(String str) {
		// matches() checks the whole string against ASCII digits, e.g. "138" gives true and "13 8"
		// or "+86" give false. The empty string also matches, but the search methods reject blank
		// input before calling this.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * 根据字符串获取满足所有行的游标
	 * */
	public static Cursor searchListCursor(String searchStr) {

		Cursor curUser = null;
		// Blank or whitespace-only input returns a null cursor without running any query.
		if ("".equals(searchStr) || "".equals(searchStr.trim())) {
		} else {
			try {
				StringBuffer sqlUser = new StringBuffer();
				// The term is wrapped as a contains-match, so "138" becomes "%138%". Any % or _
				// the user types also acts as a LIKE wildcard.
				String like = "%" + searchStr + "%";
				String[] args;
				// isNumeric sees the untrimmed string, so " 138" with a leading space falls
				// through to the name and pinyin search.
				if(isNumeric(searchStr)){
					// 搜索手机号，需要将手机号，座机号，短号都考虑进去 
					sqlUser.append("SELECT u.USERID AS USERID,u.NAME AS NAME FROM AP_MOBILE_UUM_USER u WHERE u.ISSHOW = 1 AND (u.PHONE like ? OR u.SHORTNUM like ? OR u.WORKTEL like ? OR u.HOMETEL like ?) group by u.USERID");
					args = new String[]{like, like, like, like};
				}else{
					// 按名字、全拼、简拼搜索
					sqlUser.append("SELECT u.USERID AS USERID,u.NAME AS NAME FROM AP_MOBILE_UUM_USER u WHERE u.ISSHOW = 1 AND (u.NAME like ? OR u.PINYINSIM like ? OR u.PINYIN like ?) group by u.USERID");
					args = new String[]{like, like, like};
				}

				// Only visible users (ISSHOW = 1) match, and GROUP BY USERID collapses rows that
				// share a USERID. The caller must close the returned cursor.
				curUser = DbFactory.getSqliteHelper("org").query(sqlUser.toString(), args);
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
			}
		}
		return curUser;
	}

	/**
	 * 根据字符串分页获取满足条件的用户
	 */
	public static List<AddressBookVO> searchListCursorMore(String searchStr, int pageSize, int pageNum) {
		List<AddressBookVO> lstUserVO = new ArrayList<AddressBookVO>();

		if ("".equals(searchStr) || "".equals(searchStr.trim())) {
			// Blank input yields null rather than an empty list, so callers must check for null.
			lstUserVO = null;
		} else {
			AddressBookVO objVO;
			Cursor curUser = null;
			try {
				StringBuffer sqlUser = new StringBuffer();
				String like = "%" + searchStr + "%";
				String[] args;
				if (isNumeric(searchStr)) {
					// 搜索手机号，需要将手机号，座机号，短号都考虑进去 
					sqlUser.append("SELECT u.USERID AS USERID,u.NAME AS NAME FROM AP_MOBILE_UUM_USER u WHERE u.ISSHOW = 1 AND (u.PHONE like ? OR u.SHORTNUM like ? OR u.WORKTEL like ? OR u.HOMETEL like ?) group by u.USERID ");
					args = new String[]{like, like, like, like};

				} else {
					// 按名字、全拼、简拼搜索
					sqlUser.append("SELECT u.USERID AS USERID,u.NAME AS NAME FROM AP_MOBILE_UUM_USER u WHERE u.ISSHOW = 1 AND (u.NAME like ? OR u.PINYINSIM like ? OR u.PINYIN like ?) group by u.USERID");
					args = new String[]{like, like, like};
				}

				StringBuffer sqlUserBuffer = sqlUser;
				if (pageNum > 1) {
					// pageNum counts from 1, e.g. pageSize 20 and pageNum 3 give "limit 20 offset
					// 40". A pageNum of 1, 0 or below gets offset 0.
					sqlUserBuffer.append(" limit " + pageSize + " offset " + (pageNum - 1) * pageSize);
				} else {
					sqlUserBuffer.append(" limit " + pageSize + " offset 0");
				}

				// sqlUserBuffer is the same buffer as sqlUser, so the limit clause has already
				// been appended to the query built above.
				curUser = DbFactory.getSqliteHelper("org").query(sqlUserBuffer.toString(), args);

				if (curUser != null) {
					do {
						objVO = new AddressBookVO();
						// Only USERID and NAME are selected, so every other field stays at the
						// AddressBookVO default; fetch the full record with getUser when needed.
						objVO.setUserId(curUser.getString(curUser.getColumnIndex("USERID")));
						objVO.setName(curUser.getString(curUser.getColumnIndex("NAME")));

						lstUserVO.add(objVO);
					} while (curUser.moveToNext());
				}
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
			} finally {
				if (curUser != null)
					curUser.close();
			}
		}
		return lstUserVO;
	}

	/**
	 * 根据字符串获取满足条件的用户(限四条)
	 */
	public static List<AddressBookVO> searchListCursorGroup(String searchStr) {
		List<AddressBookVO> lstUserVO = new ArrayList<AddressBookVO>();

		if ("".equals(searchStr) || "".equals(searchStr.trim())) {
			// Blank input yields null, as in searchListCursorMore.
			lstUserVO = null;
		} else {
			AddressBookVO objVO;
			Cursor curUser = null;

			try {
				StringBuffer sqlUser = new StringBuffer();
				String like = "%" + searchStr + "%";
				String[] args;
				if (isNumeric(searchStr)) {
					// 搜索手机号，需要将手机号，座机号，短号都考虑进去 
					sqlUser.append("SELECT u.USERID AS USERID,u.NAME AS NAME FROM AP_MOBILE_UUM_USER u WHERE u.ISSHOW = 1 AND (u.PHONE like ? OR u.SHORTNUM like ? OR u.WORKTEL like ? OR u.HOMETEL like ?) group by u.USERID limit 4 offset 0");
					args = new String[]{like, like, like, like};
				} else {
					// 按名字、全拼、简拼搜索
					sqlUser.append("SELECT u.USERID AS USERID,u.NAME AS NAME FROM AP_MOBILE_UUM_USER u WHERE u.ISSHOW = 1 AND (u.NAME like ? OR u.PINYINSIM like ? OR u.PINYIN like ?) group by u.USERID  limit 4 offset 0");
					args = new String[]{like, like, like};
				}

				curUser = DbFactory.getSqliteHelper("org").query(sqlUser.toString(), args);

				if (curUser != null) {
					do {
						objVO = new AddressBookVO();
						objVO.setUserId(curUser.getString(curUser.getColumnIndex("USERID")));
						objVO.setName(curUser.getString(curUser.getColumnIndex("NAME")));

						lstUserVO.add(objVO);
					} while (curUser.moveToNext());
				}
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
			} finally {
				if (curUser != null)
					curUser.close();
			}
		}
		return lstUserVO;
	}
	
	/**
	 * 根据用户邮箱, 获取用户集合.
	 * @param emailList 用户邮箱集合
	 * @return 返回用户集合
	 */
	public static  List<AddressBookVO>   getUserVOListByEmail(List<String>  emailList){
		
		List<AddressBookVO>  userIDList =new ArrayList<AddressBookVO>();
		
		// A null or empty list returns an empty list before any SQL is built.
		if(emailList == null || emailList.size() == 0 ){
			return userIDList;
		}		
		
		String  selectSQL="";		
		selectSQL = selectSQL + "SELECT USERID,ACCOUNT,NAME,GENDER,PHOTO,PHONE,EMAIL,SHORTNUM,WORKTEL,HOMETEL,ADDR,"
 + "POSTCODE,REMARK,EXT,"
 + "INITIAL,PINYIN,PINYINSIM,T9,T9SIM,ISSHOW,NICK,BG FROM AP_MOBILE_UUM_USER WHERE EMAIL IN ( ";

		String[] args = new String[emailList.size()];
		for (int i = 0; i < emailList.size(); i++) {
			String email =  emailList.get(i);			
			args[i] = email;
			// One placeholder is added per email, in the same order as args.
			selectSQL = selectSQL + " ? ," ;
		}	
		// Drops the trailing comma. For two emails, "IN (  ? , ? ," becomes "IN (  ? , ? " and the
		// next line closes it with " )".
		selectSQL = selectSQL.substring(0, selectSQL.length()-1);
		selectSQL =selectSQL+ " )";

		Cursor curUser = null;
		try{
			DbHelper  db = DbFactory.getSqliteHelper("org");
			curUser = db.query(selectSQL.toString(), args);
			// Rows come back in database order, not emailList order. An email with no user yields
			// no row, and an email listed twice still matches each row only once.
			if(curUser!=null){
				do{
					AddressBookVO  obj = parse(curUser);			
					userIDList.add(obj);
				}while (curUser.moveToNext());
			}
			
		}catch(Exception  ex){
			Log.e(TAG, "getUserIDListByEmail catch an exception:" + ex.toString());
		}finally{
			if (curUser != null)
				curUser.close();
		}		
		return  userIDList;
	}
	
	/**
	 * 根据号码关键字查找用户
	 * @param expr 号码关键字
	 * @return List<AddressBookVO> 说明：如果查询到，返回数据集，没有返回空数据集
	 * @throws Exception 
	 */
	public static List<AddressBookVO> getListForDialFilterNumber(String expr) throws Exception {
		List<AddressBookVO> datas = new ArrayList<AddressBookVO>();
		// Only the exact empty string is skipped; a whitespace-only expr still runs a LIKE search.
		if (!"".equals(expr)) {
			Cursor curUser = null;
			try {
				StringBuilder sb = new StringBuilder();
				// Unlike the other queries, this one leaves out rows whose INACTIVE_DATE is set,
				// and it does not filter on ISSHOW.
				sb.append("SELECT USERID,ACCOUNT,NAME,NICK,PHONE,EXT,PINYIN,PINYINSIM,T9,T9SIM,ISSHOW FROM AP_MOBILE_UUM_USER WHERE INACTIVE_DATE IS NULL");
				sb.append(" AND PHONE LIKE ?");
				String sqlUser = sb.toString();
				curUser = DbFactory.getSqliteHelper("org").query(sqlUser, new String[]{"%" + expr + "%"});
				if (curUser != null) {
					do {
						AddressBookVO obj = new AddressBookVO();
						String contactID = curUser.getString(curUser.getColumnIndex("USERID"));
						curUser.getString(curUser.getColumnIndex("USERID"));
						String userName = curUser.getString(curUser.getColumnIndex("NAME"));
						String userCell = curUser.getString(curUser.getColumnIndex("PHONE"));
						String userT9Index = curUser.getString(curUser
								.getColumnIndex("T9"));
						String userNameSpell = curUser.getString(curUser
								.getColumnIndex("PINYIN"));
						String nick = curUser.getString(curUser.getColumnIndex("NICK"));
						
						nick=nick==null?"":nick;
						contactID=contactID==null?"":contactID;
						userName=userName==null?"":userName;
						userNameSpell=userNameSpell==null?"":userNameSpell;
						// The pinyin is upper-cased before it is stored on the object.
						userNameSpell = userNameSpell.toUpperCase();
						userCell=userCell==null?"":userCell;
						userT9Index=userT9Index==null?"":userT9Index;
						obj.setUserId(contactID);
						obj.setName(userName);
						obj.setPhone(userCell);
						obj.setPinyin(userNameSpell);
						// setCompareKey is called after the name and upper-cased pinyin are set,
						// and before T9 and nick.
						obj.setCompareKey();
						obj.setT9(userT9Index);
						obj.setNick(nick);
						
						datas.add(obj);
					} while (curUser.moveToNext());
				}
			} catch (Exception ex) {
				// Errors are logged and the rows mapped so far are returned; the declared
				// Exception is not thrown from this block.
				Log.e(TAG, ex.toString());
			}finally{
				if(curUser != null){
					curUser.close();
				}
			}
		}
		return datas;
	}
	
	/**
	 * 获取拨号详情界面数据
	 * @param number
	 * @return 未查到时返回null
	 */
	public static CallStateVO getCallNumberInfo(Context context,String number) {
		CallStateVO callStateVo=new CallStateVO();
		Cursor curUser = null;
		try {
			StringBuffer sqlUser=new StringBuffer();
			sqlUser.append("SELECT USERID,ACCOUNT,NAME,GENDER,PHOTO,PHONE,EMAIL,SHORTNUM,WORKTEL,HOMETEL,ADDR,"
					+ "POSTCODE,REMARK,EXT,INITIAL,PINYIN,PINYINSIM,T9,T9SIM,ISSHOW,NICK,BG FROM AP_MOBILE_UUM_USER WHERE PHONE=? OR SHORTNUM=? OR WORKTEL=?");
			curUser = DbFactory.getSqliteHelper("org").query(sqlUser.toString(), new String[]{number, number, number});
			if (curUser != null) {
				// 展示名字、号码和所在部门
				AddressBookVO vo=parse(curUser);
				callStateVo.setName(vo.getName());
				// The number shown is always the PHONE column, even when the match came through
				// SHORTNUM or WORKTEL; a short number such as "8001" therefore displays the user's
				// mobile.
				callStateVo.setPhoneNum(vo.getPhone());
				// The department text comes from DepartmentDAO, looked up by the matched user's
				// USERID.
				callStateVo.setDepartment(DepartmentDAO.getUserAllDepartmentString(vo.getUserId()));
			}else{
				// null is returned only when the cursor is null.
				callStateVo=null;
			}
		} catch (Exception ex) {
			// After an exception, the CallStateVO created at the start is returned, possibly empty
			// or partly filled, not null.
			Log.e(TAG, "getUser:" + ex.toString());
		} finally {
			if (curUser != null)
				curUser.close();
		}
		return callStateVo;
	}
}
