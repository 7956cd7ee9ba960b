/*
 * Provides one cached ORMLite DAO for the collection table and runs two queries on it: a page of
 * the collections the user still sees, and the rows whose local changes have not yet been
 * confirmed by the server. Query errors are printed and returned as null, so callers must check
 * for null.
 */
package com.garvabex.eimcloud.collection.db;

import com.garvabex.eim.framework.db.DbFactory;
import com.garvabex.eim.framework.db.DbHelper;
import com.garvabex.eim.framework.db.SqliteOrmDbHelperWraper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

/**
 * 收藏表的存取，表在当前用户的eim库中
 */
public class CollectionDao {

    static final String DB_NAME = "eim";

    private static DbHelper daoHelper;

    private static Dao<CollectionVO, String> dao;

    /**
     * 当前用户库的收藏DAO，换了库（如重新登录）时重建，表不存在时先建表
     */
    public static synchronized Dao<CollectionVO, String> getDao() throws SQLException {
        DbHelper helper = DbFactory.getSqliteHelper(DB_NAME);
        // The cache is keyed by helper identity, so a different helper from DbFactory, for example
        // another user's database, rebuilds the DAO.
        if (dao == null || helper != daoHelper) {
            SqliteOrmDbHelperWraper wraper = new SqliteOrmDbHelperWraper(helper,
                    new String[] { CollectionVO.class.getName() });
            dao = wraper.getDao(CollectionVO.class);
            daoHelper = helper;
        }
        return dao;
    }

    /**
     * 分页查询，不含标记删除的，按更新时间从新到旧
     *
     * @param keyword 为null时不过滤，否则只查报文或会话场景含有它的
     * @return 出错时为null
     */
    public static List<CollectionVO> queryPage(long offset, long count, String keyword) {
        try {
            QueryBuilder<CollectionVO, String> qb = getDao().queryBuilder();
            Where<CollectionVO, String> where = qb.where();
            if (keyword != null) {
                // The keyword goes in as a bound SelectArg wrapped in %, so it matches anywhere in
                // stanza or conversationScene; % or _ inside it still act as wildcards.
                String like = "%" + keyword + "%";
                where.and(where.ne("changeType", "1"),
                        where.or(where.like("stanza", new SelectArg(like)), where.like("conversationScene", new SelectArg(like))));
            } else {
                where.ne("changeType", "1");
            }
            // Newest first by updateTime; offset 20 with count 10 gives the third page of ten.
            qb.orderBy("updateTime", false).offset(offset).limit(count);
            return qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 待上传的本地改动（新建或标记删除的）
     *
     * @return 出错时为null
     */
    public static List<CollectionVO> queryValid() {
        try {
            // Returns rows with "0" or "1"; SQL inequality is not true for NULL, so a row with a
            // null changeType is not returned.
            return getDao().queryBuilder().where().ne("changeType", "-1").query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }
}
