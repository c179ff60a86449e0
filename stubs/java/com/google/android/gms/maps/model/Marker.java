// Stand-in for Google Maps' Marker: an id ("m0", "m1", ...), a position, and info-window calls
// that go to the owning (stand-in) GoogleMap through Host.
package com.google.android.gms.maps.model;

public final class Marker {
	/** The stand-in's link from a marker to its map (the real class uses an internal delegate). */
	public interface Host {
		void showInfoWindow(Marker marker);

		void hideInfoWindow(Marker marker);

		boolean isInfoWindowShown(Marker marker);
	}

	private final String id;
	private final LatLng position;
	private final Host host;

	public Marker(String id, LatLng position, Host host) {
		this.id = id;
		this.position = position;
		this.host = host;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public void showInfoWindow() {
		host.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		host.hideInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return host.isInfoWindowShown(this);
	}
}
