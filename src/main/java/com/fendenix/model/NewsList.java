package com.fendenix.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One news post, stored as a row of the NewsList table and also built from the server's JSON.
 */
@DatabaseTable(tableName = "NewsList")
public class NewsList implements Serializable {
	private static final long serialVersionUID = -292846127142858900L;
	/**
	 * ID is the primary key column. The other columns take their field names.
	 */
	@DatabaseField(columnName = "ID", id = true)
	private String ID;
	@DatabaseField
	private String post_date;
	@DatabaseField
	private String post_type;
	@DatabaseField
	private String post_title;
	@DatabaseField
	private String post_excerpt;
	@DatabaseField
	private String post_content;
	@DatabaseField
	private String post_author;
	@DatabaseField
	private String large_image;
	@DatabaseField
	private String thumbnail;
	@DatabaseField
	private String front_link;

	public NewsList() {

	}

	/**
	 * Every key below is required. A missing one throws JSONException, so a partly filled post is
	 * never returned from this constructor.
	 */
	public NewsList(JSONObject object) throws JSONException {

		setID(object.getString("ID"));
		// The date is read from "post_formated_date", not "post_date". The key spelling must match
		// what the server sends.
		setPost_date(object.getString("post_formated_date"));
		setPost_type(object.getString("post_type"));
		setPost_title(object.getString("post_title"));
		setPost_content(object.getString("post_content"));
		setPost_excerpt(object.getString("post_excerpt"));
		setPost_author(object.getString("post_author"));
		setLarge_image(object.getString("large_image"));
		// The server may send the text "false" here for a post with no image. The news list then
		// shows a placeholder.
		setThumbnail(object.getString("thumbnail"));
		setFront_link(object.getString("front_link"));

	}

	/**
	 * @return the post_excerpt
	 */
	public String getPost_excerpt() {
		return post_excerpt;
	}

	/**
	 * @param post_excerpt
	 *            the post_excerpt to set
	 */
	public void setPost_excerpt(String post_excerpt) {
		this.post_excerpt = post_excerpt;
	}

	/**
	 * @return the iD
	 */
	public String getID() {
		return ID;
	}

	/**
	 * @param iD
	 *            the iD to set
	 */
	public void setID(String iD) {
		ID = iD;
	}

	/**
	 * @return the post_date
	 */
	public String getPost_date() {
		return post_date;
	}

	/**
	 * @param post_date
	 *            the post_date to set
	 */
	public void setPost_date(String post_date) {
		this.post_date = post_date;
	}

	/**
	 * @return the post_type
	 */
	public String getPost_type() {
		return post_type;
	}

	/**
	 * @param post_type
	 *            the post_type to set
	 */
	public void setPost_type(String post_type) {
		this.post_type = post_type;
	}

	/**
	 * @return the post_title
	 */
	public String getPost_title() {
		return post_title;
	}

	/**
	 * @param post_title
	 *            the post_title to set
	 */
	public void setPost_title(String post_title) {
		this.post_title = post_title;
	}

	/**
	 * @return the post_content
	 */
	public String getPost_content() {
		return post_content;
	}

	/**
	 * @param post_content
	 *            the post_content to set
	 */
	public void setPost_content(String post_content) {
		this.post_content = post_content;
	}

	/**
	 * @return the post_author
	 */
	public String getPost_author() {
		return post_author;
	}

	/**
	 * @param post_author
	 *            the post_author to set
	 */
	public void setPost_author(String post_author) {
		this.post_author = post_author;
	}

	/**
	 * @return the thumbnail
	 */
	public String getThumbnail() {
		return thumbnail;
	}

	/**
	 * @param thumbnail
	 *            the thumbnail to set
	 */
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * @return the large_image
	 */
	public String getLarge_image() {
		return large_image;
	}

	/**
	 * @param large_image
	 *            the large_image to set
	 */
	public void setLarge_image(String large_image) {
		this.large_image = large_image;
	}

	/**
	 * @return the front_link
	 */
	public String getFront_link() {
		return front_link;
	}

	/**
	 * @param front_link
	 *            the front_link to set
	 */
	public void setFront_link(String front_link) {
		this.front_link = front_link;
	}

}
