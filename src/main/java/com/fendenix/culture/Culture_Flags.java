/*
 * Shows the flags tab. It builds the Culture screen with the flags tab disabled and inflates a
 * text view into subContent. It then displays the HTML found in the first object of the JSON array
 * from the flag URL.
 */
package com.fendenix.culture;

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

public class Culture_Flags extends Culture {

	TextView text;
	View content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Turning off the active tab keeps a tap on it from restarting this same activity.
		flags.setEnabled(false);
		slidingMenuIntialise(savedInstanceState);
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		content = vi.inflate(R.layout.html_content, subContent);
		text = (TextView)content.findViewById(R.id.html);
		getData();
	}

	private void getData() {
		String URL = ConstantData.BaseURL + ConstantData.Culture_Flag;
		aq.progress(proDialog).ajax(URL, JSONArray.class,
				ConstantData.expire, new AjaxCallback<JSONArray>() {
					@Override
					public void callback(String url, JSONArray object,
							AjaxStatus status) {
						super.callback(url, object, status);
						// The HTML is read only when the status is 200, from "post_content" in
						// array element 0. If the array is empty or the field is absent, the JSON
						// exception is printed and nothing is displayed. Non-200 responses surface
						// the status message as a short toast.
						if (status.getCode() == 200) {
							try {
								JSONObject obj = object.getJSONObject(0);
								text.setText(Html.fromHtml(obj.getString("post_content")));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(Culture_Flags.this, status.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
