/*
 * Turns a JSON array of categories into a list of LebaneseCategoryObjectList entries. A fixed
 * entry with cat_id "-1" and cat_name "Select Category" is always placed ahead of the server's
 * entries. The default constructor leaves the list empty, and the setter replaces the list
 * wholesale.
 */
package com.fendenix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LebaneseCategoryobject implements Serializable {

	private static final long serialVersionUID = -3168323530835765848L;
	private List<LebaneseCategoryObjectList> mLebaneseCategoryObjectList = new ArrayList<LebaneseCategoryObjectList>();

	public LebaneseCategoryobject() {

	}

	public LebaneseCategoryobject(JSONArray object) throws JSONException {

		// The placeholder goes through the same JSONObject constructor as real entries. Index 0 is
		// always the placeholder and server entries start at index 1, so an empty array yields a
		// one-element list.
		String jsonStr = "{\"cat_id\":\"-1\",\"cat_name\":\"Select Category\"}";
		JSONObject jsonObj = new JSONObject(jsonStr);
		mLebaneseCategoryObjectList.add(new LebaneseCategoryObjectList(jsonObj));
		for (int i = 0; i < object.length(); i++) {
			mLebaneseCategoryObjectList.add(new LebaneseCategoryObjectList(
					object.getJSONObject(i)));
		}
	}

	/**
	 * @return the mLebaneseCategoryObjectList
	 */
	public List<LebaneseCategoryObjectList> getmLebaneseCategoryObjectList() {
		return mLebaneseCategoryObjectList;
	}

	/**
	 * @param mLebaneseCategoryObjectList
	 *            the mLebaneseCategoryObjectList to set
	 */
	public void setmLebaneseCategoryObjectList(
			List<LebaneseCategoryObjectList> mLebaneseCategoryObjectList) {
		this.mLebaneseCategoryObjectList = mLebaneseCategoryObjectList;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
