// Stand-in for Google Maps' Projection: Web Mercator with 256 * 2^zoom world pixels, the camera
// target at the centre of a width x height view. A snapshot of the camera when it was taken.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {
	private final double worldSize, centreX, centreY;
	private final int width, height;

	Projection(LatLng target, float zoom, int width, int height) {
		worldSize = 256 * Math.pow(2, zoom);
		centreX = worldX(target.longitude);
		centreY = worldY(target.latitude);
		this.width = width;
		this.height = height;
	}

	private double worldX(double lng) {
		return (lng + 180) / 360 * worldSize;
	}

	private double worldY(double lat) {
		double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(lat))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
	}

	public Point toScreenLocation(LatLng location) {
		double dx = worldX(location.longitude) - centreX;
		dx -= worldSize * Math.round(dx / worldSize); // nearest copy of the world
		return new Point((int) Math.round(dx + width / 2.0),
				(int) Math.round(worldY(location.latitude) - centreY + height / 2.0));
	}

	public LatLng fromScreenLocation(Point point) {
		double x = point.x - width / 2.0 + centreX;
		double y = Math.max(0, Math.min(worldSize, point.y - height / 2.0 + centreY));
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
		return new LatLng(lat, x / worldSize * 360 - 180);
	}
}
