/*
 * Shows the history page. It inflates an HTML text view into the base screen's content area, then
 * loads a JSON array and renders the first element's post_content field as styled text through
 * Html.fromHtml.
 */
package com.fendenix.about;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fendenix.ConstantData;
import com.fendenix.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class About_History extends About_WLCU {
	
	View content;
	TextView text;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		subTitile.setText("");
		// Disabling the active tab keeps its click listener from firing, so this screen is not
		// relaunched over itself.
		history.setEnabled(false);
		slidingMenuIntialise(savedInstanceState);
		
		
		LayoutInflater vi = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// subContent is assigned by the base class during super.onCreate, so this inflate depends
		// on that call coming first.
		content = vi.inflate(R.layout.html_content,subContent);
		text = (TextView)content.findViewById(R.id.html);
		getData();
	}
	
	private void getData() {

		String URL = ConstantData.BaseURL+ConstantData.AboutUs_History;
		// The progress dialog covers the request. A cached response newer than ConstantData.expire
		// can be returned without a network call.
		aq.progress(proDialog).ajax(URL, JSONArray.class, ConstantData.expire,new AjaxCallback<JSONArray>() {
			@Override
			public void callback(String url, JSONArray object,AjaxStatus status) {
	
				super.callback(url, object, status);
				if (status.getCode() == 200) {
					
					try {
						// If the array is empty, the call throws a JSONException. That exception
						// is only printed, so the page shows no text.
						JSONObject obj=object.getJSONObject(0);
						text.setText(Html.fromHtml(obj.getString("post_content")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} else {
					Toast.makeText(About_History.this,status.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
}
