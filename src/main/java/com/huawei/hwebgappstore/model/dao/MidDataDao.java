/*
 * Generic data-access base whose subclasses describe one table through three hooks. getSqlString
 * returns the statement for an action code, getWhereSqlValue turns an entity into bind values for
 * that action, and getSqlCursor maps the current cursor row to an entity. Each public operation
 * opens the inherited dbHelper, runs one statement, a batch or a query, and logs any exception
 * through LogUtil2 instead of rethrowing it. It then closes the helper in finally, so callers get
 * no failure signal.
 */
package com.huawei.hwebgappstore.model.dao;

import android.database.Cursor;

import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.BaseDomain;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public abstract class MidDataDao<T extends BaseDomain> extends BaseDao<T>{
	/**
	 * Action codes handed to getSqlString and getWhereSqlValue, so one subclass can pick the
	 * statement and the bind values per operation.
	 */
	protected static final int SQL_INSERT_ACTION = 0;
	protected static final int SQL_DELETE_ACTION = 1;
	protected static final int SQL_UPDATE_ACTION = 2;
	protected static final int SQL_FIND_ACTION = 3;

	/**
	 * Hands the helper to BaseDao; the methods below reach it as dbHelper.
	 */
	public MidDataDao(DatabaseManager dbHelper) {
		super(dbHelper);
	}

	/**
	 * Builds the statement and its values from the subclass hooks before the try block, so an
	 * exception thrown by a hook escapes to the caller rather than being logged.
	 */
	@Override
	public void insert(T object) {
		String sql = getSqlString(SQL_INSERT_ACTION);
		Object[] params = getWhereSqlValue(object, SQL_INSERT_ACTION);
		try {
			dbHelper.open();
			dbHelper.execSql(sql, params);
		} catch (Exception e) {
			LogUtil2.logError("insert "
					+ dbHelper.buildErrorMessage(sql, null,
							0, e.getMessage()));
		} finally {
			dbHelper.close();
		}
	}

	@Override
	public void insertList(List<T> objectList) {
		// Copies the input first, so a null list throws here, before the database is opened. An
		// empty list still opens the helper and passes two empty lists to executeBatch.
		List<T> tempList = new ArrayList<T>(15);
		tempList.addAll(objectList);
		List<String> list = new ArrayList<String>(15);
		List<Object[]> params = new ArrayList<Object[]>(15);
		// Builds index-aligned lists: entry i of list is the statement for object i and entry i of
		// params holds its values. For example, three objects give three copies of the insert SQL
		// and three value arrays.
		for (T object : tempList) {
			String sql = getSqlString(SQL_INSERT_ACTION);
			Object[] param = getWhereSqlValue(object, SQL_INSERT_ACTION);
			list.add(sql);
			params.add(param);
		}
		try {
			dbHelper.open();
			dbHelper.executeBatch(list, params);
		} catch (Exception e) {
			// Batch failures log the whole statement list with flag 1, instead of a single
			// statement with flag 0.
			LogUtil2.logError("insertList "
					+ dbHelper.buildErrorMessage("", list, 1, e.getMessage()));
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * For SQL_UPDATE_ACTION, the subclass decides which of the entity's values fill the
	 * statement's placeholders and in what order.
	 */
	public void update(T object) {
		String sql = getSqlString(SQL_UPDATE_ACTION);
		Object[] params = getWhereSqlValue(object, SQL_UPDATE_ACTION);
		try {
			dbHelper.open();
			dbHelper.execSql(sql, params);
		} catch (Exception e) {
			LogUtil2.logError("update "
					+ dbHelper.buildErrorMessage(sql, null,
							0, e.getMessage()));
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * Runs caller-supplied SQL with caller-supplied values and bypasses all three hooks; apart
	 * from the log tag it behaves like executeSqlByWhere(String, Object[]).
	 */
	public void update(String sql, Object[] values) {		
		try {
			dbHelper.open();
			dbHelper.execSql(sql, values);
		} catch (Exception e) {
			LogUtil2.logError("update22 "
					+ dbHelper.buildErrorMessage(sql, null,
							0, e.getMessage()));
		} finally {
			dbHelper.close();
		}
	}
	
	/**
	 * Same batch shape as insertList, but with SQL_UPDATE_ACTION; all updates go through a single
	 * executeBatch call.
	 */
	public void updateList(List<T> objectList) {
		List<T> tempList = new ArrayList<T>(15);
		tempList.addAll(objectList);
		List<String> list = new ArrayList<String>(15);
		List<Object[]> params = new ArrayList<Object[]>(15);
		for (T object : tempList) {
			String sql = getSqlString(SQL_UPDATE_ACTION);
			Object[] param = getWhereSqlValue(object, SQL_UPDATE_ACTION);
			list.add(sql);
			params.add(param);
		}
		try {
			dbHelper.open();
			dbHelper.executeBatch(list, params);
		} catch (Exception e) {
			LogUtil2.logError("updateList "
					+ dbHelper.buildErrorMessage("", list, 1, e.getMessage()));
		} finally {
			dbHelper.close();
		}
	}

	public void delete(T object) {
		String sql = getSqlString(SQL_DELETE_ACTION);
		Object[] params = getWhereSqlValue(object, SQL_DELETE_ACTION);
		try {
			dbHelper.open();
			dbHelper.execSql(sql, params);
		} catch (Exception e) {
			LogUtil2.logError("delete "
					+ dbHelper.buildErrorMessage(sql, null,
							0, e.getMessage()));
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * Batch delete built the same way as insertList, with SQL_DELETE_ACTION for every entry.
	 */
	public void deleteList(List<T> objectList) {
		List<T> tempList = new ArrayList<T>(15);
		tempList.addAll(objectList);
		List<String> list = new ArrayList<String>(15);
		List<Object[]> params = new ArrayList<Object[]>(15);
		for (T object : tempList) {
			String sql = getSqlString(SQL_DELETE_ACTION);
			Object[] param = getWhereSqlValue(object, SQL_DELETE_ACTION);
			list.add(sql);
			params.add(param);
		}
		try {
			dbHelper.open();
			dbHelper.executeBatch(list, params);
		} catch (Exception e) {
			LogUtil2.logError("deleteList "
					+ dbHelper.buildErrorMessage("", list, 1, e.getMessage()));
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * Runs caller SQL but takes the bind values from getWhereSqlValue with the given mode. The
	 * mode must be an action code the subclass handles, and the SQL's placeholders must match the
	 * array it returns.
	 */
	public void executeSqlByWhere(String sql, T object, int mode) {
		Object[] params = getWhereSqlValue(object, mode);
		try {
			dbHelper.open();
			dbHelper.execSql(sql, params);
		} catch (Exception e) {
			LogUtil2.logError("executeSqlByWhere "
					+ dbHelper.buildErrorMessage(sql, null,
							0, e.getMessage()));
		} finally {
			dbHelper.close();
		}
	}
	
	public void executeSqlByWhere(String sql, Object[] values) {
		try {
			dbHelper.open();
			dbHelper.execSql(sql, values);
		} catch (Exception e) {
			LogUtil2.logError("executeSqlByWhere22 "
					+ dbHelper.buildErrorMessage(sql, null,
							0, e.getMessage()));
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * Maps only the first row returned by dbHelper.query. No rows, a null cursor or any exception
	 * all yield null. The cursor is closed before the helper in finally.
	 */
	public T findOneByWhere(String where, String[] params) {
		Cursor cursor = null;
		T t = null;
		try {
			dbHelper.open();
			cursor = dbHelper.query(where, params);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					t = getSqlCursor(cursor);
				}
			}
		} catch (Exception e) {
			LogUtil2.logError("findOneByWhere "
					+ dbHelper.buildErrorMessage(where, null,
							0, e.getMessage()));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.close();
		}
		return t;
	}

	/**
	 * Synchronized on this DAO, unlike the other methods. Maps rows in cursor order; on an
	 * exception it logs and returns the rows mapped so far, so an empty list can mean either no
	 * match or a failure.
	 */
	public synchronized List<T> findListByWhere(String where, String[] params) {
		List<T> list = new ArrayList<T>(15);
		Cursor cursor = null;
		try {
			dbHelper.open();
			cursor = dbHelper.query(where, params);
			while (cursor.moveToNext()) {
				T t = getSqlCursor(cursor);
				list.add(t);
			}
		} catch (Exception e) {
			LogUtil2.logError("findListByWhere "
					+ dbHelper.buildErrorMessage(where, null,
							0, e.getMessage()));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			dbHelper.close();
		}
		return list;
	}

	/**
	 * Returns the SQL text for one of the SQL_*_ACTION codes; the list methods call it once per
	 * element.
	 */
	protected abstract String getSqlString(int action);

	/**
	 * Builds one entity from the cursor's current row; callers have already moved the cursor onto
	 * that row.
	 */
	protected abstract T getSqlCursor(Cursor cursor);

	/**
	 * Returns the bind values for the entity under the given mode; their order must match the
	 * placeholders of the statement they are used with.
	 */
	protected abstract Object[] getWhereSqlValue(T object, int mode);

}
