// Stand-in for Google Maps' SupportMapFragment: a support Fragment whose view is the stand-in
// GoogleMap's plain view (no tiles are drawn).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	/** The fragment's map, or null while the fragment is not attached to an activity. */
	public GoogleMap getMap() {
		if (map == null && getActivity() != null)
			map = new GoogleMap(getActivity());
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (map == null)
			map = new GoogleMap(inflater.getContext());
		View view = map.getView();
		if (view.getParent() instanceof ViewGroup parent)
			parent.removeView(view);
		return view;
	}
}
