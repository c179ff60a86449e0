/*
 * Drives a three-level location picker in an expandable list. Groups are top-level regions and
 * children are their countries; under a checked country the adapter inflates state rows by hand
 * into the row's container, and under a checked state it inflates city rows the same way. Each
 * level loads on demand: checking an item starts an AQuery request for its child regions, and the
 * JSON array of name and id pairs becomes Region objects. Checking an item unchecks its siblings,
 * and after each click the current Region, Country, State and City names go to the
 * onRegionSelected callback.
 */
package com.fendenix.dir;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fendenix.ConstantData;
import com.fendenix.R;
import com.fendenix.model.Region;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class RegionSelectionAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private ArrayList<Region> mRegion;
	/**
	 * Country lists keyed by group position; a key exists only after toogle(int) has loaded that
	 * group, which is why getChildrenCount treats a missing key as zero children.
	 */
	private HashMap<Integer, ArrayList<Region>> mSubRegionItems = new HashMap<Integer, ArrayList<Region>>();
	public AQuery aq;
	/**
	 * Set only by the second constructor, and every notification checks it for null, so an adapter
	 * built with the first constructor reports nothing; aq also stays unset there, so the toogle
	 * methods need the second constructor.
	 */
	onRegionSelected regionSelectedCallback;
	private ProgressDialog progressDialog;
	/**
	 * The names picked at each level, sent together in every onRegionSelected call; a level never
	 * picked yet is still null rather than an empty string.
	 */
	private String Region, Country, State, City;

	public RegionSelectionAdapter(Context mContext,
			ArrayList<Region> mRegion,
			HashMap<Integer, ArrayList<Region>> mSubRegionItems) {
		this.mContext = mContext;
		this.mRegion = mRegion;
		this.mSubRegionItems = mSubRegionItems;
	}

	public RegionSelectionAdapter(Context context, ArrayList<Region> regions,
			ProgressDialog progressDialog) {
		this.mContext = context;
		this.mRegion = regions;
		// The context must implement onRegionSelected, or this cast throws ClassCastException.
		regionSelectedCallback = (onRegionSelected) context;
		aq = new AQuery(context);
		this.progressDialog = progressDialog;

	}

	@Override
	public Region getChild(int groupPosition, int childPosition) {
		// The group's countries must already be loaded, because a missing key yields null from the
		// map.
		return mSubRegionItems.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every row reports id 0, and hasStableIds returns false to match.
		return 0;
	}

	// getting childrenview of the expandableview
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup viewgroup) {

		ViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.country_row, null);
			holder = new ViewHolder();
			holder.txtCountry = (TextView) convertView
					.findViewById(R.id.txtCountry);
			holder.cbChild = (CheckBox) convertView
					.findViewById(R.id.cbCountryChild);
			holder.mViewGroup = (ViewGroup) convertView
					.findViewById(R.id.container);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A checked country keeps its nested state rows across rebinds. An unchecked one is
		// emptied, because a recycled view may still hold another country's rows. The model says
		// which, as the check box still shows the view's previous country.
		if (holder.mViewGroup != null
				&& !mSubRegionItems.get(groupPosition).get(childPosition).isFiltered()) {
			holder.mViewGroup.removeAllViews();
		}

		final Region country = mSubRegionItems.get(groupPosition).get(
				childPosition);
		holder.txtCountry.setText(country.getName());
		// The listener is set on every bind, so a recycled view acts on the country it now shows;
		// the click empties the container before toogle refills it with that country's states.
		holder.cbChild.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				holder.mViewGroup.removeAllViews();
				toogle(groupPosition, childPosition, holder.mViewGroup);

			}
		});

		// setChecked does not fire the OnClickListener, so rebinding a row shows its model state
		// without starting a request.
		holder.cbChild.setChecked(country.isFiltered());
		convertView.setPadding(20, 0, 0, 0);
		return convertView;
	}
	
	/**
	 * States of the country last checked, kept in the same order as the check boxes in arrayCB so
	 * that index i in one matches index i in the other; being static, it is shared by every
	 * adapter instance.
	 */
	static ArrayList<Region> subRegions=new ArrayList<Region>();
	public void toogle(final int groupPosition,final int position,
			final ViewGroup middlelay) {
		// Only countries in the same group are unchecked; the clicked one is skipped so that its
		// own flag can flip below.
		for (int i = 0; i < getChildrenCount(groupPosition); i++) {

			if (position != i) {
				getChild(groupPosition, i).setFiltered(false);
			}
		}
		final Region item = getChild(groupPosition, position);
		// The flipped flag decides between loading states and clearing the names; Region keeps its
		// value in both branches.
		item.setFiltered(!item.isFiltered());
		if (item.isFiltered()) {
			Country = item.getName();
			State = "";
			City = "";

			// The report and redraw below run right away with State and City empty; the state rows
			// appear only when this callback adds them.
			aq.progress(progressDialog)
					.ajax(ConstantData.getChildRegionStr(item.getId()),
							JSONArray.class, ConstantData.expire,
							new AjaxCallback<JSONArray>() {
								public void callback(String url,
										JSONArray object,
										AjaxStatus status) {
									super.callback(url, object, status);

									if (status.getCode() == 200) {
										// Both parallel lists are emptied before the new states go
										// in, so their indices stay aligned with the check boxes
										// about to be created.
										arrayCB.clear();
										subRegions.clear();
										try {
											// The array is read last to first and each row is
											// inserted at the top, so rows end up in array order:
											// with three states, indices 2, 1, 0 are added,
											// subRegions holds s2, s1, s0, and the container shows
											// s0, s1, s2 from top to bottom.
											for (int i = object.length() - 1; i >= 0; i--) {
												Region region = new Region();
												region.setName(object
														.getJSONObject(i)
														.getString("name"));
												region.setId(object
														.getJSONObject(i)
														.getInt("id"));
												subRegions.add(region);
												// The array index i becomes the row's pos, which the
												// state click handler later matches against check
												// box tags.
												addStates(region,
														middlelay, 1, i);

											}
											notifyDataSetChanged();
										} catch (JSONException e) {
											e.printStackTrace();
										}

									} else
										Toast.makeText(mContext,
												status.getMessage(),
												Toast.LENGTH_SHORT).show();

								};

							}.timeout(ConstantData.timeout));
		} else {
			Country = "";
			State = "";
			City = "";

		}
		if (regionSelectedCallback != null)
			regionSelectedCallback.onRegionSelect(Region, Country, State, City);

		notifyDataSetChanged();
	}
	/**
	 * Check boxes of the state rows now shown, parallel to subRegions; cleared when new states
	 * load and by setAllUnchecked.
	 */
	ArrayList<CheckBox> arrayCB=new ArrayList<CheckBox>();
	/**
	 * Cities of the state last loaded, parallel to arrayCBCity and, like subRegions, static.
	 */
	static ArrayList<Region> subCity=new ArrayList<Region>();
	/**
	 * Check boxes of the city rows, filled in the same last-to-first order as subCity.
	 */
	ArrayList<CheckBox> arrayCBCity=new ArrayList<CheckBox>();
	/** The state row container that holds the city rows of arrayCBCity. */
	private ViewGroup cityContainer;
	// adds a state row (level 1) or a city row at the top of the container
	private void addStates(final Region state, final ViewGroup middlelay,
			int level, final int pos) {

		ViewGroup newView;
		// Level 1 builds a state row; any other value builds a city row.
		if (level == 1) {
			newView = (ViewGroup) LayoutInflater.from(mContext).inflate(
					R.layout.state_row, middlelay, false);
			final TextView txtState = (TextView) newView
					.findViewById(R.id.txtState);

			final CheckBox cbChild = (CheckBox) newView
					.findViewById(R.id.cbStateChild);

			// Only a state row has this container; its cities are inserted here later.
			final ViewGroup contain = (ViewGroup) newView
					.findViewById(R.id.container);

			txtState.setText(state.getName());
			// The tag holds the JSON index, which finds this row again in arrayCB and, through the
			// same index, its Region in subRegions.
			cbChild.setTag(pos);
			arrayCB.add(cbChild);
			cbChild.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// isChecked already shows the new state, because a check box toggles itself
					// before its click listener runs.
					if (cbChild.isChecked()) {
						for (int i = arrayCB.size() - 1; i >= 0; i--) {
							// Every state box is visited: the one tagged with pos gets its Region
							// marked and loaded, and each other one is unchecked, leaving a single
							// state picked.
							if(((Integer)arrayCB.get(i).getTag()==pos))
							{ 
								subRegions.get(i).setFiltered(true);
								State=subRegions.get(i).getName();
								City="";
								// Fetches the checked state's cities; this callback runs after the
								// click handler has already reported the State with an empty City.
								aq.progress(progressDialog)
										.ajax(ConstantData.getChildRegionStr(subRegions.get(i).getId()),
												JSONArray.class, ConstantData.expire,
												new AjaxCallback<JSONArray>() {
													public void callback(String url,
															JSONArray object,
															AjaxStatus status) {
														super.callback(url, object, status);

														if (status.getCode() == 200) {
															// Both city lists are reset before the new rows are
															// built, so their indices stay aligned.
															arrayCBCity.clear();
															subCity.clear();
															// Only one state's cities show: the rows
															// loaded before go, wherever they are.
															if (cityContainer != null)
																cityContainer.removeAllViews();
															cityContainer = contain;
															try {
																// Same order as the state loop: last to first, each
																// row inserted at the top of this state's container,
																// with level 2 producing city rows.
																for (int i = object.length() - 1; i >= 0; i--) {
																	Region region = new Region();
																	region.setName(object
																			.getJSONObject(i)
																			.getString("name"));
																	region.setId(object
																			.getJSONObject(i)
																			.getInt("id"));
																	subCity.add(region);
																	addStates(region,
																			contain, 2, i);

																}
																notifyDataSetChanged();
															} catch (JSONException e) {
																e.printStackTrace();
															}

														} else
															Toast.makeText(mContext,
																	status.getMessage(),
																	Toast.LENGTH_SHORT).show();

													};

												}.timeout(ConstantData.timeout));
								
							}
							else {
								arrayCB.get(i).setChecked(false);
								subRegions.get(i).setFiltered(false);
							}
						}
					} else {
						// Unchecking a state clears State and City along with every state box and
						// flag.
						for (int i = arrayCB.size() - 1; i >= 0; i--) {
							State="";
							City="";
							arrayCB.get(i).setChecked(false);
							subRegions.get(i).setFiltered(false);
						}
					}
					if (regionSelectedCallback != null)
						regionSelectedCallback.onRegionSelect(Region, Country,
								State, City);
					
				}
			});
		} else {
			newView = (ViewGroup) LayoutInflater.from(mContext).inflate(
					R.layout.city_row, middlelay, false);
			final TextView txtCity = (TextView) newView
					.findViewById(R.id.txtCity);
			txtCity.setText(state.getName());
			final CheckBox cbChild = (CheckBox) newView
					.findViewById(R.id.cbCityChild);
			// As with states, the tag is the JSON index, matched in the click handler against
			// arrayCBCity to find the entry in subCity.
			cbChild.setTag(pos);
			arrayCBCity.add(cbChild);
			cbChild.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same single-choice rule as for states, but without a further request: the
					// matched city's name becomes City and all others are unchecked.
					if (cbChild.isChecked()) {
						for (int i = arrayCBCity.size() - 1; i >= 0; i--) {
							if(((Integer)arrayCBCity.get(i).getTag()==pos))
							{ 
								subCity.get(i).setFiltered(true);
								City=subCity.get(i).getName();
							}
							else {
								arrayCBCity.get(i).setChecked(false);
								subCity.get(i).setFiltered(false);
							}
						}
					} else {
						for (int i = arrayCBCity.size() - 1; i >= 0; i--) {
							City="";
							arrayCBCity.get(i).setChecked(false);
							subCity.get(i).setFiltered(false);
						}
					}
					if (regionSelectedCallback != null)
						regionSelectedCallback.onRegionSelect(Region, Country,
								State, City);
					
				}
			});
		}
		// Index 0 puts each new row above the rows already in the container, which the callers'
		// reverse loops rely on to show array order.
		middlelay.addView(newView, 0);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return (mSubRegionItems.get(groupPosition) != null ? mSubRegionItems
				.get(groupPosition).size() : 0);
	}

	// holds the views of a row
	private class ViewHolder {
		/**
		 * One holder class serves both row kinds: group rows fill Name and cbParent, while country
		 * rows fill txtCountry, cbChild and mViewGroup.
		 */
		private TextView Name;
		private TextView txtCountry;
		public CheckBox cbParent;
		public CheckBox cbChild;
		ViewGroup mViewGroup;
	}

	@Override
	public Region getGroup(int groupPosition) {
		return mRegion.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mRegion.size();
	}

	@Override
	public long getGroupId(int groupPosition) {

		return 0;
	}

	// getting view for category name
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.select_region_row, null);
			holder = new ViewHolder();
			holder.cbParent = (CheckBox) convertView
					.findViewById(R.id.cbParentRegion);
			holder.Name = (TextView) convertView.findViewById(R.id.txtRegion);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Region region = mRegion.get(groupPosition);
		holder.Name.setText((mRegion.get(groupPosition)).getName());
		if (holder.mViewGroup != null) {

			holder.mViewGroup.removeAllViews();
		}

		holder.cbParent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// toogle runs first, so setAllUnchecked has already collapsed other groups when
				// this one opens; its countries appear once the request stores them and calls
				// notifyDataSetChanged.
				toogle(groupPosition);
				if (holder.mViewGroup != null) {

					holder.mViewGroup.removeAllViews();
				}
				if (((CheckBox) view).isChecked()) {
					if (regionSelectedCallback != null)
						regionSelectedCallback.onExpandGroup(groupPosition);
				} else {
					if (regionSelectedCallback != null)
						regionSelectedCallback.onCollapseGroup(groupPosition);

				}

			}
		});
		holder.cbParent.setChecked(region.isFiltered());
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Implemented by the host context: the expand and collapse calls let the adapter drive the
	 * list, and onRegionSelect receives the four names after each change.
	 */
	public interface onRegionSelected {
		public void onExpandGroup(int groupPosition);
		public void onCollapseGroup(int groupPosition);
		public void onRegionSelect(String Region, String Country, String State,
				String City);
	}

	public void toogle(final int position) {
		// Clears every other group and all loaded countries before reading this group's flag, so
		// the flip below acts on the clicked group alone.
		setAllUnchecked(position);
		final Region item = getGroup(position);
		item.setFiltered(!item.isFiltered());
		if (item.isFiltered()) {

			// Choosing a region resets the lower three names, because any earlier country, state
			// or city belonged to the previous region.
			Region = item.getName();
			Country = "";
			State = "";
			City = "";

			aq.progress(progressDialog)
					.ajax(ConstantData.getChildRegionStr(item.getId()),
							JSONArray.class, ConstantData.expire,
							new AjaxCallback<JSONArray>() {
								public void callback(String url,
										JSONArray object,
										AjaxStatus status) {
									super.callback(url, object, status);

									if (status.getCode() == 200) {

										try {
											ArrayList<Region> subRegion = new ArrayList<Region>();

											// Read first to last here, because countries are
											// served by index through getChild rather than
											// inserted into a container.
											for (int i = 0; i < object.length(); i++) {
												Region region = new Region();
												region.setName(object
														.getJSONObject(i)
														.getString("name"));
												region.setId(object
														.getJSONObject(i)
														.getInt("id"));
												subRegion.add(region);
											}
											// The new list replaces any earlier one for this
											// position, so rechecking a group reloads its
											// countries.
											mSubRegionItems.put(position,
													subRegion);
											Log.e("log_tag", "click : "
													+ position
													+ " size "
													+ mSubRegionItems
															.get(position)
															.size());
											notifyDataSetChanged();
										} catch (JSONException e) {
											e.printStackTrace();
										}

									} else
										Toast.makeText(mContext,
												status.getMessage(),
												Toast.LENGTH_SHORT).show();

								};

							}.timeout(ConstantData.timeout));
		} else {
			Region = "";
			Country = "";
			State = "";
			City = "";

		}
		if (regionSelectedCallback != null)
			regionSelectedCallback.onRegionSelect(Region, Country, State, City);

		notifyDataSetChanged();
	}

	public void setAllUnchecked(int position) {

		// Countries are unchecked in every group, the kept one included; only groups other than
		// position are unchecked and collapsed through the callback.
		for (int i = 0; i < mRegion.size(); i++) {
			if (mSubRegionItems.get(i) != null) {
				for (int j = 0; j < mSubRegionItems.get(i).size(); j++) {
					getChild(i, j).setFiltered(false);

				}
			}
			if (position != i) {
				mRegion.get(i).setFiltered(false);
				if (regionSelectedCallback != null)
					regionSelectedCallback.onCollapseGroup(i);

			}
		}
		// The state lists are emptied so that later state clicks find no boxes from an earlier
		// load.
		arrayCB.clear();
		subRegions.clear();
		
	};

	/**
	 * Sets the flag of every group and every loaded country, then redraws; state and city rows and
	 * the four names stay unchanged.
	 */
	public void setAllSelected(boolean isSelected) {
		for (int i = 0; i < mRegion.size(); i++) {
			getGroup(i).setFiltered(isSelected);

			if (mSubRegionItems.get(i) != null) {
				for (int j = 0; j < mSubRegionItems.get(i).size(); j++) {
					getChild(i, j).setFiltered(isSelected);

				}
			}
		}
		notifyDataSetChanged();

	}

}
