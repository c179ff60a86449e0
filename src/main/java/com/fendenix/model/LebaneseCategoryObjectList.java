package com.fendenix.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One business category, built from the server's JSON.
 */
public class LebaneseCategoryObjectList implements Serializable {

	private static final long serialVersionUID = -6447209313834540416L;
	private String cat_id;
	private String cat_name;

	/**
	 * Both keys are required. A missing one throws JSONException.
	 */
	public LebaneseCategoryObjectList(JSONObject object) throws JSONException {
		cat_id = object.getString("cat_id");
		cat_name = object.getString("cat_name");
	}

	/**
	 * @return the cat_id
	 */
	public String getCat_id() {
		return cat_id;
	}

	/**
	 * @return the cat_name
	 */
	public String getCat_name() {
		return cat_name;
	}
}
