/*
 * Hosts the culture section's three tabs and switches between them by replacing the activity. The
 * static currentScreen records which tab is active. initControll resets all three backgrounds and
 * then highlights that tab. onClick sets currentScreen and launches the matching subclass while
 * finishing the current screen. onBackPressed resets currentScreen to 1, so the section reopens on
 * the first tab. Subclasses place their own content inside subContent.
 */
package com.fendenix.culture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fendenix.BaseActivity;
import com.fendenix.R;

public class Culture extends BaseActivity implements View.OnClickListener{

	LinearLayout factsHistory, tradistional, flags;
	public RelativeLayout subContent;
	View plugView;
	/**
	 * This is static so the choice survives the finish-and-restart in onClick. The values 1, 2 and
	 * 3 map to facts and history, traditional and flags.
	 */
	public static int currentScreen = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		slidingMenuIntialise(savedInstanceState);

		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		plugView = vi.inflate(R.layout.culture, contentView);
		initControll();
	}

	private void initControll() {

		subContent = (RelativeLayout) plugView.findViewById(R.id.relativeLayout1);
		factsHistory = (LinearLayout) plugView.findViewById(R.id.layFactsHistory);
		tradistional = (LinearLayout) plugView.findViewById(R.id.layTraditional);
		flags = (LinearLayout) plugView.findViewById(R.id.layFlag);
		factsHistory.setOnClickListener(this);
		tradistional.setOnClickListener(this);
		flags.setOnClickListener(this);
		
		setTabsBackgroundInactive();
		if (currentScreen == 1) {
			factsHistory.setBackgroundResource(R.drawable.tab_long_act);
		} else if (currentScreen == 2) {
			tradistional.setBackgroundResource(R.drawable.tab_long_act);
		} else if (currentScreen == 3) {
			flags.setBackgroundResource(R.drawable.tab_long_act);
		}
	}

	private void setTabsBackgroundInactive() {
		factsHistory.setBackgroundResource(R.drawable.tab_long);
		tradistional.setBackgroundResource(R.drawable.tab_long);
		flags.setBackgroundResource(R.drawable.tab_long);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		currentScreen = 1;
	}

	@Override
	public void onClick(View v) {

		Intent i = null;
		if (v == factsHistory) {
			currentScreen = 1;
			i = new Intent(this, Culture_FactsHistory.class);
		} else if (v == tradistional) {
			currentScreen = 2;
			i = new Intent(this, Culture_Traditional.class);
		} else if (v == flags) {
			currentScreen = 3;
			i = new Intent(this, Culture_Flags.class);
		} 

		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		// Finishing at once and passing zero transitions makes the switch look like a tab change
		// in place rather than a new screen.
		finish();
		overridePendingTransition(0, 0);
	}

}
