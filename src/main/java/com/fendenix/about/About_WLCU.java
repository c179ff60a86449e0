/*
 * Base screen for the about section. It inflates a tab strip with a subtitle and an empty content
 * area, which each subclass fills after calling super.onCreate. A tab tap records that tab's
 * number in the static currentActivity, starts the matching screen and finishes this one. The new
 * screen reads currentActivity while building its strip to highlight the right tab.
 */
package com.fendenix.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendenix.BaseActivity;
import com.fendenix.R;

public class About_WLCU extends BaseActivity implements View.OnClickListener {
	
	View plugView;
	public RelativeLayout subContent;
	public TextView subTitile ;
	// Selected tab: 1 history, 2 officers, 3 contact us, 4 business
	public static int currentActivity=1;
	LinearLayout history,officers,contactUs,buisness;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenuIntialise(savedInstanceState);
		LayoutInflater vi = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		plugView = vi.inflate(R.layout.about_wlcu,contentView);
		initControll();
	}
	
	private void initControll() {
	
		subTitile = (TextView)plugView.findViewById(R.id.textView1);
		subContent = (RelativeLayout)plugView.findViewById(R.id.relativeLayout1);
		
		history = (LinearLayout)plugView.findViewById(R.id.layHistory);
		officers = (LinearLayout)plugView.findViewById(R.id.layOfficers);
		contactUs = (LinearLayout)plugView.findViewById(R.id.layContactUs);
		buisness = (LinearLayout)plugView.findViewById(R.id.layBusiness);
		
		history.setOnClickListener(this);
		officers.setOnClickListener(this);
		contactUs.setOnClickListener(this);
		buisness.setOnClickListener(this);
		
		// Every tab is first reset to the transparent background, then only the one matching
		// currentActivity is marked. A value outside 1 to 4 leaves no tab highlighted.
		setTabsBackgroundInactive();
		if(currentActivity==1){
			history.setBackgroundResource(R.drawable.tab_act);
		}
		else if(currentActivity==2){
			officers.setBackgroundResource(R.drawable.tab_act);
		}
		else if(currentActivity==3){
			contactUs.setBackgroundResource(R.drawable.tab_act);
		}
		else if(currentActivity==4){
			buisness.setBackgroundResource(R.drawable.tab_act);
		}
 	}
	
	private void setTabsBackgroundInactive(){
		
		history.setBackgroundResource(R.drawable.tab_trans);
		officers.setBackgroundResource(R.drawable.tab_trans);
		contactUs.setBackgroundResource(R.drawable.tab_trans);
		buisness.setBackgroundResource(R.drawable.tab_trans);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The static selection is reset so that the next entry into the section highlights history
		// again.
		currentActivity=1;
	}
	
	@Override
	public void onClick(View v) {
		
		Intent i = null;

		// Tabs are matched by reference against the views looked up in initControll.
		if (v == history) {
			currentActivity = 1;
			i = new Intent(this, About_History.class);
		} else if (v == officers) {
			currentActivity =2;
			i = new Intent(this, About_Officers.class);
		} else if (v == contactUs) {
			currentActivity =3;
			i = new Intent(this, About_ContactUs.class);
		} else if (v == buisness) {
			currentActivity = 4;
			i = new Intent(this, About_Business.class);
		} 

		// Finishing this screen right after starting the next keeps tab switches from piling up on
		// the back stack. The zero transition animations make the swap look like a tab change in
		// place.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);finish();
		overridePendingTransition(0, 0);
	}
}
