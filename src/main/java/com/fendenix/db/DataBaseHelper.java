/*
 * Opens one SQLite database through ORMLite with a single table of NewsList rows keyed by a String
 * id, shared through a static instance. init always builds a fresh helper and replaces any earlier
 * one, while getInstance builds one only when none exists yet. Each record method fetches the
 * cached DAO, runs one ORMLite call and turns a SQLException into a printed stack trace plus a
 * zero, a null or nothing, so callers never see the exception.
 */
package com.fendenix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.fendenix.model.NewsList;

import java.sql.SQLException;
import java.util.List;

public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = "log_tag";
	/**
	 * Passed to the parent constructor; raising it makes the framework call onUpgrade, which drops
	 * and rebuilds the table, losing stored rows.
	 */
	private static int DB_VERSION = 1;
	private static String DB_NAME = "wlcu_db";
	// the DAO object we use to access the NewsList table
	private Dao<NewsList, String> newsListDao;
	private static DataBaseHelper sInstance;

	public static void init(Context context) {
		sInstance = new DataBaseHelper(context);
	}

	public static DataBaseHelper getInstance(Context context) {
		if (sInstance == null)
			sInstance = new DataBaseHelper(context);
		return sInstance;
	}

	private DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Looks up the DAO once through the inherited getDao(Class) and caches it, so the record
	 * methods below share one instance.
	 */
	public Dao<NewsList, String> getDao() throws SQLException {
		if (newsListDao == null) {
			newsListDao = getDao(NewsList.class);
		}
		return newsListDao;
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		try {
			Log.i(TAG, "DatabaseHelper onCreate");
			TableUtils.createTable(connectionSource, NewsList.class);

		} catch (SQLException e) {
			Log.e(TAG, "Can't create database", e);
			throw new RuntimeException(e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			Log.i(TAG, "onUpgrade");
			// The true flag ignores errors such as a missing table; the versions are not compared,
			// so every upgrade clears all rows.
			TableUtils.dropTable(connectionSource, NewsList.class, true);
			// after we drop the old databases, we create the new ones
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			Log.e(TAG, "Can't drop databases", e);
			throw new RuntimeException(e);
		}

	}

	/* Get All Records */
	public List<NewsList> getAllNewsList() {
		// Stays null when the query fails, so callers must tell a failure (null) from an empty
		// table (empty list).
		List<NewsList> lstNewsList = null;

		try {
			newsListDao = getDao();
			QueryBuilder<NewsList, String> queryBuilder = newsListDao
					.queryBuilder();
			// false sorts descending, newest post_date first.
			queryBuilder.orderBy("post_date", false);
			lstNewsList = queryBuilder.query();
		} catch (SQLException e) {

			e.printStackTrace();
		}

		return lstNewsList;

	}

	/* Create Record */
	public int createNewsList(NewsList newsList) {
		int succeed = 1;

		try {
			newsListDao = getDao();
			// Inserts a new row or updates the one with the same id; its row count is not used, so
			// success is reported as 1 and failure as 0.
			newsListDao.createOrUpdate(newsList);

		} catch (SQLException e) {
			succeed = 0;
			e.printStackTrace();
		}

		return succeed;
	}

	/* Update Record */
	public int updateNewsList(NewsList newsList) {
		int succeed = 0;

		try {
			newsListDao = getDao();
			// Returns the number of rows changed, which is 0 both when no row has this id and on
			// error.
			succeed = newsListDao.update(newsList);

		} catch (SQLException e) {

			e.printStackTrace();
		}
		return succeed;
	}

	/* Delete Record */
	public int deleteNewsList(NewsList newsList) {
		int succeed = 0;

		try {
			newsListDao = getDao();
			succeed = newsListDao.delete(newsList);

		} catch (SQLException e) {

			e.printStackTrace();
		}
		return succeed;
	}
	public void deleteNewsById(String ID) {
		try {
			newsListDao = getDao();
			// The deleted count is discarded and a failure is only printed.
			newsListDao.deleteById(ID);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/* Clear All Records */
	public int clearAllRecord() {
		int succeed = 0;

		try {
			// Works on the inherited connection source rather than the DAO, and returns the count
			// clearTable reports.
			succeed = TableUtils.clearTable(connectionSource, NewsList.class);

		} catch (SQLException e) {

			e.printStackTrace();
		}
		return succeed;
	}

}
