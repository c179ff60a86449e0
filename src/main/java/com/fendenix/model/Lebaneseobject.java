/*
 * Wraps a JSON array as a list of LebaneseObjectList entries, one per element, kept in array
 * order, with nothing added or left out.
 */
package com.fendenix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Lebaneseobject implements Serializable {

	private static final long serialVersionUID = -3168323530835765848L;
	private List<LebaneseObjectList> mLebaneseObjectList = new ArrayList<LebaneseObjectList>();

	public Lebaneseobject() {

	}

	public Lebaneseobject(JSONArray object) throws JSONException {

		// An empty array leaves the list empty. A non-object element makes getJSONObject throw
		// JSONException, which propagates out of the constructor.
		for (int i = 0; i < object.length(); i++) {
			mLebaneseObjectList.add(new LebaneseObjectList(object
					.getJSONObject(i)));
		}
	}

	/**
	 * @return the mLebaneseObjectList
	 */
	public List<LebaneseObjectList> getmLebaneseObjectList() {
		return mLebaneseObjectList;
	}

	/**
	 * @param mLebaneseObjectList
	 *            the mLebaneseObjectList to set
	 */
	public void setmLebaneseObjectList(
			List<LebaneseObjectList> mLebaneseObjectList) {
		this.mLebaneseObjectList = mLebaneseObjectList;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
