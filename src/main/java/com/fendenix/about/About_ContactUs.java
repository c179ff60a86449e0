/*
 * Contact form screen that fills the shared content area with subject and message fields and a
 * send image. A tap posts both values through AQuery. Empty fields stop the request with a toast,
 * and the returned status picks either a success toast or the server's error message.
 */
package com.fendenix.about;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fendenix.ConstantData;
import com.fendenix.R;

import java.util.HashMap;
import java.util.Map;

public class About_ContactUs extends About_WLCU {

	View plugView;
	ImageView send;
	EditText sub,message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		subTitile.setText("Contact Us");
		// A disabled tab does not fire its click listener, so this screen cannot restart itself
		// from the tab strip.
		contactUs.setEnabled(false);
		
		LayoutInflater vi = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// subContent exists only after super.onCreate has run the base initControll, so this
		// inflate must follow that call.
		plugView = vi.inflate(R.layout.about_contactus,subContent);
		
		send = (ImageView) plugView.findViewById(R.id.imageButton1);
		sub = (EditText) plugView.findViewById(R.id.editText1);
		message = (EditText) plugView.findViewById(R.id.editText2);
		
		send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only empty strings are rejected. A field holding just spaces passes this check
				// and is sent as is.
				if(sub.getText().toString().length()!=0 && message.getText().toString().length()!=0){
					
				String loginURL = ConstantData.AboutUs_ContactUs;

				// Handing a parameter map to AQuery makes it send a POST, with these entries as
				// form fields.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("subject", sub.getText().toString());
				params.put("message", message.getText().toString());

				// The progress dialog stays up until this callback runs, and the callback then
				// reports the outcome with a toast.
				aq.progress(proDialog).ajax(loginURL, params, String.class,new AjaxCallback<String>() {
					@Override
					public void callback(String url, String object,AjaxStatus status) {

						super.callback(url, object, status);
						// Any code other than 200 shows the status message AQuery supplies, with
						// no retry.
						if (status.getCode() == 200) {
							Toast.makeText(About_ContactUs.this,"Your contact request send seccessfully", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(About_ContactUs.this,status.getMessage(), Toast.LENGTH_SHORT).show();
						}

					}
				});
				}else{
					Toast.makeText(About_ContactUs.this,"All fields are mandatory.", Toast.LENGTH_SHORT).show();

				}
				
			}
		});
	}
 
}
