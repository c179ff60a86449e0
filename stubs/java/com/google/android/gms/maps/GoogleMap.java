// Stand-in for Google Maps' GoogleMap: no tiles, just a plain light FrameLayout. The camera is a
// target plus zoom (start 0,0 zoom 2); markers are ImageView children (tag = their Marker) placed
// by the Web Mercator Projection and re-placed when the camera moves; one info window at a time is
// shown above its marker. Camera changes are applied at once (no animation).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GoogleMap {
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final FrameLayout view;
	private final Map<Marker, ImageView> markers = new LinkedHashMap<>();
	private LatLng target = new LatLng(0, 0);
	private float zoom = 2;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener markerClickListener;
	private Marker infoMarker;
	private View infoView;
	private int nextId;

	private final Marker.Host host = new Marker.Host() {
		@Override
		public void showInfoWindow(Marker marker) {
			if (!markers.containsKey(marker))
				return;
			if (infoMarker != null)
				hideInfoWindow(infoMarker);
			View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
			if (window == null) { // default window frame, around the adapter's contents if any
				View contents = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoContents(marker);
				FrameLayout frame = new FrameLayout(view.getContext());
				frame.setBackgroundColor(Color.WHITE);
				int pad = (int) (8 * view.getResources().getDisplayMetrics().density);
				frame.setPadding(pad, pad, pad, pad);
				if (contents != null)
					frame.addView(detach(contents));
				window = frame;
			}
			infoMarker = marker;
			infoView = detach(window);
			view.addView(infoView, wrapContent());
			place();
		}

		@Override
		public void hideInfoWindow(Marker marker) {
			if (marker != infoMarker)
				return;
			view.removeView(infoView);
			infoView = null;
			infoMarker = null;
		}

		@Override
		public boolean isInfoWindowShown(Marker marker) {
			return marker == infoMarker;
		}
	};

	GoogleMap(Context context) {
		view = new FrameLayout(context) {
			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				super.onLayout(changed, l, t, r, b);
				place();
			}
		};
		view.setBackgroundColor(Color.rgb(0xEE, 0xEB, 0xE3));
		view.setOnClickListener(v -> { // tapping the map closes the info window
			if (infoMarker != null)
				infoMarker.hideInfoWindow();
		});
	}

	View getView() {
		return view;
	}

	/**
	 * The real map draws the my-location dot and button and throws SecurityException when location
	 * permission is missing, while this stub ignores the flag and never throws.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		// No location dot is drawn: the stand-in has no device position of its own.
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		if (options.getPosition() == null)
			throw new IllegalArgumentException("MarkerOptions has no position");
		Marker marker = new Marker("m" + nextId++, options.getPosition(), host);
		ImageView icon = new ImageView(view.getContext());
		if (options.getIcon() != null)
			icon.setImageResource(options.getIcon().getResourceId());
		icon.setTag(marker);
		icon.setOnClickListener(v -> {
			if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
				marker.showInfoWindow();
				moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
			}
		});
		markers.put(marker, icon);
		view.addView(icon, wrapContent());
		if (infoView != null)
			infoView.bringToFront();
		place();
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		target = update.target;
		if (update.zoom != null)
			zoom = Math.max(2, Math.min(21, update.zoom));
		place();
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public Projection getProjection() {
		int w = view.getWidth(), h = view.getHeight();
		return w > 0 && h > 0 ? new Projection(target, zoom, w, h) : new Projection(target, zoom, 480, 800);
	}

	/** Puts each marker's icon bottom-centre on its position and the info window above it. */
	private void place() {
		Projection projection = getProjection();
		for (Map.Entry<Marker, ImageView> e : markers.entrySet()) {
			Point p = projection.toScreenLocation(e.getKey().getPosition());
			View icon = e.getValue();
			icon.setTranslationX(p.x - width(icon) / 2f);
			icon.setTranslationY(p.y - height(icon));
			if (e.getKey() == infoMarker) {
				infoView.setTranslationX(p.x - width(infoView) / 2f);
				infoView.setTranslationY(p.y - height(icon) - height(infoView));
			}
		}
	}

	private static int width(View v) {
		measureIfNeeded(v);
		return v.getMeasuredWidth();
	}

	private static int height(View v) {
		measureIfNeeded(v);
		return v.getMeasuredHeight();
	}

	private static void measureIfNeeded(View v) {
		if (v.getMeasuredWidth() == 0 && v.getMeasuredHeight() == 0) {
			int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			v.measure(unspecified, unspecified);
		}
	}

	private static View detach(View v) {
		if (v.getParent() instanceof ViewGroup parent)
			parent.removeView(v);
		return v;
	}

	private static FrameLayout.LayoutParams wrapContent() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
	}
}
