// Stand-in for Google Maps' BitmapDescriptor: here just a drawable resource id for a marker icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	private final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	/** Stand-in accessor (not in the real API), used by the stand-in GoogleMap to draw the icon. */
	public int getResourceId() {
		return resId;
	}
}
