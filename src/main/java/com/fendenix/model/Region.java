package com.fendenix.model;

import java.io.Serializable;

/**
 * One node of the officers' location tree (a region, country, state or city) and whether it is
 * chosen as a filter.
 */
public class Region implements Serializable {

	private static final long serialVersionUID = 4211603093386912307L;
	private String name;
	private int id;
	private boolean filtered;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isFiltered() {
		return filtered;
	}

	public void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}
}
