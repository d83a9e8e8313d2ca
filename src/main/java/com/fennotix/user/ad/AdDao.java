/*
 * Saves an ad record through the shared database helper's DAO, inserting a new row or updating the
 * one with the same id.
 */
package com.fennotix.user.ad;

import android.content.Context;

import com.fennotix.user.bean.ADBean;

import java.sql.SQLException;

public class AdDao {
	private Context context;

	public AdDao(Context context) {
		this.context = context;
	}

	public void save(ADBean ad) {
		try {
			AdDatabaseHelper.getInstance(context).getAdDao().createOrUpdate(ad);
		} catch (SQLException err) {
			// failures are ignored
		}
	}
}
