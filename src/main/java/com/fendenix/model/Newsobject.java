/*
 * Links the news JSON feed to the local database. The array constructor writes each parsed
 * NewsList through the DataBaseHelper singleton, and getNewsList reads every stored row back, so
 * the object itself holds no list.
 */
package com.fendenix.model;

import android.content.Context;

import com.fendenix.db.DataBaseHelper;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Newsobject implements Serializable {

	private static final long serialVersionUID = -3168323530835765848L;

	public Newsobject() {

	}

	// Stores every news entry of the array in the local database
	public Newsobject(JSONArray object, Context mContext) throws JSONException {

		// A bad element throws JSONException partway through the loop, and the rows written before
		// it stay stored.
		for (int i = 0; i < object.length(); i++) {
			DataBaseHelper.getInstance(mContext).createNewsList(
					new NewsList(object.getJSONObject(i)));
		}
	}

	public List<NewsList> getNewsList(Context mContext) {
		List<NewsList> mNewsList = DataBaseHelper.getInstance(mContext)
				.getAllNewsList();
		return mNewsList;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
