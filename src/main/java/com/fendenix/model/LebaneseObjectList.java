/*
 * Holds one business directory entry, read once from a JSON object in the constructor and exposed
 * only through getters, so each instance stays as parsed. It is Serializable so that whole entries
 * can travel as Intent extras, as Find does when it opens Lebanese_Detail.
 */
package com.fendenix.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One business directory entry, built from the server's JSON.
 */
public class LebaneseObjectList implements Serializable {

	private static final long serialVersionUID = 2716485617520412851L;
	private String ID;
	private String post_title;
	private String post_excerpt;
	private String post_content;
	private String country_field;
	private String category1_name;
	private String category2_name;
	private String thumbnail;
	private String inner_image;
	private String address;
	private String phone;
	/**
	 * Read with getDouble, which also accepts numbers that the server sends as strings.
	 */
	private double lati;
	private double longi;

	/**
	 * Every key is required but category2_name, which stays null when the entry has no second
	 * category.
	 */
	public LebaneseObjectList(JSONObject object) throws JSONException {
		// getString turns non-string values into text, so a numeric ID of 42 is stored as "42".
		ID = object.getString("ID");
		post_title = object.getString("post_title");
		post_excerpt = object.getString("post_excerpt");
		post_content = object.getString("post_content");
		country_field = object.getString("country_field");
		category1_name = object.getString("category1_name");
		// has alone is not enough: getString would read a JSON null as the text "null", so isNull
		// keeps the field null and Find shows only the first category.
		if (object.has("category2_name") && !object.isNull("category2_name")) {
			category2_name = object.getString("category2_name");
		}
		thumbnail = object.getString("thumbnail");
		inner_image = object.getString("inner_image");
		address = object.getString("address");
		phone = object.getString("phone");
		// A missing or non-numeric coordinate throws JSONException, so the whole entry fails to
		// parse.
		lati = object.getDouble("lati");
		longi = object.getDouble("longi");
	}

	public String getID() {
		return ID;
	}

	public String getPost_title() {
		return post_title;
	}

	public String getPost_excerpt() {
		return post_excerpt;
	}

	public String getPost_content() {
		return post_content;
	}

	public String getCountry_field() {
		return country_field;
	}

	public String getCategory1_name() {
		return category1_name;
	}

	public String getCategory2_name() {
		return category2_name;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getInner_image() {
		return inner_image;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public double getLati() {
		return lati;
	}

	public double getLongi() {
		return longi;
	}
}
