/*
 * Side-menu panel that wires eight image buttons to section screens. A tap first reads the class
 * name of the current task's top activity. The target is only started if that name does not
 * already contain the section's package, so a tap on the current section just closes the menu. For
 * most sections the host activity finishes after the launch, so the new screen replaces it; Donate
 * and Dir open on top of it. Every tap ends by toggling the menu.
 */
package com.fendenix;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.fendenix.about.About_History;
import com.fendenix.about.About_WLCU;
import com.fendenix.culture.Culture;
import com.fendenix.culture.Culture_FactsHistory;
import com.fendenix.dir.DirActivity;
import com.fendenix.donate.Donate;
import com.fendenix.find.Find;
import com.fendenix.lebanese.Lebanese;
import com.fendenix.news.News;
import com.fendenix.social.Social;

import java.util.List;

public class SideBarMenuFragment extends Fragment implements View.OnClickListener {
	private ImageView btn_news, btn_lebanese, btn_culture, btn_social,
			btn_about, btn_find, btn_donatel, btn_Dir;
	public SlidingMenu sm;
	Context mContext;

	/**
	 * Sets sm and mContext, which onClick and getTopActivity use; a fragment the fragment manager
	 * restores is made without them and takes them from its activity in onActivityCreated.
	 */
	public SideBarMenuFragment(Context mContext, SlidingMenu sm) {
		this.sm = sm;
		this.mContext = mContext;

	}

	/**
	 * Lets the framework recreate the fragment. In that case sm and mContext stay null until
	 * onActivityCreated fills them.
	 */
	public SideBarMenuFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_list, container, false);
		btn_news = (ImageView) view.findViewById(R.id.imageView2);
		btn_lebanese = (ImageView) view.findViewById(R.id.imageView3);
		btn_culture = (ImageView) view.findViewById(R.id.imageView4);
		btn_social = (ImageView) view.findViewById(R.id.imageView5);
		btn_about = (ImageView) view.findViewById(R.id.imageView6);
		btn_find = (ImageView) view.findViewById(R.id.imageView7);
		btn_donatel = (ImageView) view.findViewById(R.id.imageView8);
		btn_Dir = (ImageView) view.findViewById(R.id.imageViewDir);
		btn_news.setOnClickListener(this);
		btn_lebanese.setOnClickListener(this);
		btn_culture.setOnClickListener(this);
		btn_social.setOnClickListener(this);
		btn_about.setOnClickListener(this);
		btn_find.setOnClickListener(this);
		btn_donatel.setOnClickListener(this);
		btn_Dir.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both fields come from the host here, so the host must be a BaseActivity or the cast
		// fails.
		mContext = getActivity();
		sm = ((BaseActivity) getActivity()).sm;
	}

	@Override
	public void onClick(View v) {
		if (v == btn_news) {
			// A substring test on the full class name: when the top activity is
			// com.fendenix.news.News, a News tap opens nothing and only closes the menu.
			if (!(getTopActivity().contains("com.fendenix.news"))) {
				Intent i = new Intent(mContext, News.class);
				startActivity(i);
				((Activity) mContext).finish();
			}
		} else if (v == btn_lebanese) {
			if (!(getTopActivity().contains("com.fendenix.lebanese"))) {
				Intent i = new Intent(mContext, Lebanese.class);
				startActivity(i);
				((Activity) mContext).finish();
			}
		} else if (v == btn_culture) {
			if (!(getTopActivity().contains("com.fendenix.culture"))) {
				Intent i = new Intent(mContext,
						Culture_FactsHistory.class);
				// Static state is set before startActivity, so the value is already in place when
				// the started screen runs.
				Culture.currentScreen = 1;
				startActivity(i);
				((Activity) mContext).finish();
			}
		} else if (v == btn_social) {
			if (!(getTopActivity().contains("com.fendenix.social"))) {
				Intent i = new Intent(mContext, Social.class);
				startActivity(i);
				((Activity) mContext).finish();
			}
		} else if (v == btn_about) {
			if (!(getTopActivity().contains("com.fendenix.about"))) {
				Intent i = new Intent(mContext, About_History.class);
				About_WLCU.currentActivity = 1;
				startActivity(i);
				((Activity) mContext).finish();
			}
		} else if (v == btn_find) {
			if (!(getTopActivity().contains("com.fendenix.find"))) {
				Intent i = new Intent(mContext, Find.class);
				startActivity(i);
				((Activity) mContext).finish();
			}
		} else if (v == btn_donatel) {
			// Unlike the sections above, the host is not finished, so Back returns to it.
			if (!(getTopActivity().contains("com.fendenix.donate"))) {
				Intent browserIntent = new Intent(mContext,
						Donate.class);
				startActivity(browserIntent);
			}
		} else if (v == btn_Dir) {
			if (!(getTopActivity().contains("com.fendenix.dir"))) {
				Intent browserIntent = new Intent(mContext,
						DirActivity.class);
				startActivity(browserIntent);
			}
		}
		// Runs for every click, including one that started nothing.
		sm.toggle(true);
	}

	private String getTopActivity() {
		ActivityManager manager = (ActivityManager) mContext
				.getSystemService(Activity.ACTIVITY_SERVICE);
		// Asks for a single task and takes the first one, the foreground task, whose top
		// activity's full class name is returned.
		List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(1);
		ComponentName componentInfo = taskInfo.get(0).topActivity;
		Log.d("Currnet", "CURRENT Activity ::"
				+ taskInfo.get(0).topActivity.getClassName()
				+ "   Package Name :  " + componentInfo.getPackageName());
		return taskInfo.get(0).topActivity.getClassName();
	}
}
