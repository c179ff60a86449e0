/*
 * Runs one HTTP call to the "paymentsuccess" endpoint on a background thread and hands the
 * response body back to a listener. The constructor stores its inputs and starts the task itself,
 * so creating the object is the whole call sequence. onPreExecute shows an optional modal dialog,
 * and doInBackground sends a form POST when parameters are given or a plain GET otherwise.
 * onPostExecute then dismisses the dialog and reports the text together with the caller's
 * methodName tag. A failed request reports the string "error" instead of a body.
 */
package com.fendenix.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fendenix.ConstantData;
import com.fendenix.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class WLCUwebservice extends AsyncTask<Void, Void, String> {
	private Context mContext;
	WebapiTaskCompleteListener callBack;
	private String methodName = null;
	private List<NameValuePair> nameValuePairs = null;
	private String progressMsg = "";
	private ProgressDialog progressDialog;
	private boolean dialog = false;
	private HttpClient client = null;
	private HttpResponse response = null;

	/**
	 * progressMessage must not be null, since its length is read; an empty string means no dialog
	 * is shown. Because execute() is called here, each instance runs exactly once and has to be
	 * constructed on the main thread, as AsyncTask requires.
	 */
	public WLCUwebservice(WebapiTaskCompleteListener listener, Context context,
			String methodName, List<NameValuePair> value,
			String progressMessage) {
		this.mContext = context;
		this.methodName = methodName;
		this.nameValuePairs = value;
		this.progressMsg = progressMessage;
		this.callBack = listener;
		if (progressMsg.length() == 0) {
			dialog = false;
		} else {
			dialog = true;
		}
		// Only the parameter count is logged; the values may hold credentials.
		Log.i("log_tag", "" + (nameValuePairs == null ? 0 : nameValuePairs.size()));
		execute();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (dialog) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setTitle(mContext.getResources().getString(
					R.string.app_name));
			progressDialog.setMessage(progressMsg);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		client = new DefaultHttpClient();
		String responseText = "";
		try {
			// The endpoint stays the same whatever methodName holds; methodName only travels back
			// to the listener as a tag.
			String url = ConstantData.WebserviceURL + "paymentsuccess";
			Log.e("log_tag", url);
			if (nameValuePairs != null) {
				HttpPost httppost = new HttpPost(url);
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				response = client.execute(httppost);
			} else {
				HttpGet httpget = new HttpGet(new URI(url));
				response = client.execute(httpget);
			}

			Log.e("status line", response.getStatusLine().toString()
					+ "");
			Log.e("responce code",
					response.getStatusLine().getStatusCode() + "");
			Log.e("responce text",
					response.getStatusLine().getReasonPhrase() + "");

			BufferedReader rd = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			StringBuilder result = new StringBuilder();
			String line = "";
			// Lines are joined without their line breaks, so a body of "a\nb" comes back as "ab".
			while ((line = rd.readLine()) != null) {
				result.append(line);
			}
			return result.toString();

		} catch (Exception e) {
			Log.e("Task Error", "" + e);
			e.printStackTrace();
			responseText = "error";
		} finally {
			// Closes the connection, and with it the response stream.
			client.getConnectionManager().shutdown();
		}
		return responseText;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (dialog) {
			if (progressDialog != null)
				progressDialog.dismiss();
		}
		callBack.onTaskComplete(result, methodName);
	}

}
