/*
 * Opens the single ORMLite SQLite database that holds ad records and hands out a cached DAO for
 * them. getInstance builds the helper on its first call and returns that same helper afterwards.
 * getAdDao builds the DAO once and reuses it until close clears it. onCreate makes the ad table,
 * and onUpgrade drops the table and rebuilds it, discarding stored ads.
 */
package com.fennotix.user.ad;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fennotix.user.bean.ADBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Helper class to manage database creation and version management.
 *
 */
public class AdDatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "fennotix_home.db";
	private static AdDatabaseHelper instance;
	private Dao<ADBean, Integer> adDao;

	private AdDatabaseHelper(Context context) {
		// Schema version 1; raising it makes the open helper call onUpgrade, which wipes the ad
		// table.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override public void onCreate(SQLiteDatabase sqLiteDatabase, com.j256.ormlite.support.ConnectionSource connectionSource) {
		try {
			com.j256.ormlite.table.TableUtils.createTable(this.connectionSource, ADBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override public void onUpgrade(SQLiteDatabase sqLiteDatabase, com.j256.ormlite.support.ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		try {
			// The true flag ignores errors, so a missing table does not stop the rebuild.
			com.j256.ormlite.table.TableUtils.dropTable(this.connectionSource, ADBean.class, true);
			onCreate(sqLiteDatabase, this.connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first call builds the helper from the given context; later calls ignore their context
	 * and return the same helper.
	 */
	public static synchronized AdDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (AdDatabaseHelper.class) {
				if (instance == null) {
					instance = new AdDatabaseHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Creates the DAO lazily; if creation fails the error is printed and thrown to the caller.
	 */
	public Dao<ADBean, Integer> getAdDao() throws SQLException {
		if (adDao == null) {
		    
			try {
                adDao = getDao(ADBean.class);
            } catch (SQLException e) {
                e.printStackTrace();
                throw e;
            }
		}
		return adDao;
	}

	@Override public void close() {
		super.close();
		// Cleared after closing so the next getAdDao call asks the helper for a new DAO.
		adDao = null;
	}
}
