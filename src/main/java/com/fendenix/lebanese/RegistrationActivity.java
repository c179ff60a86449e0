/*
 * Collects account and business details, checks them, and sends them together with an optional
 * picked image to a web service. The spinner sets category, and the PickImager callback shows the
 * picked bitmap and stores its file path in CardPath. Tapping the register image runs isValidate,
 * which checks the fields in form order. If they all pass, registerApi sends the trimmed fields,
 * the category and CardPath. On a success reply it opens CardActivity with the returned email.
 * onActivityResult passes camera and gallery results back to PickImager, which is how the pick
 * flow finishes.
 */
package com.fendenix.lebanese;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.obrolio.pickimager.utility.PickImager;
import com.obrolio.pickimager.utility.PickImager.SendResultImage;
import com.fendenix.R;
import com.fendenix.api.WLCUwebserviceImage;
import com.fendenix.api.WebapiTaskCompleteListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Use for registration process according to some business details
 */
public class RegistrationActivity extends Activity implements OnClickListener {

	/**
	 * Spinner entries; a selected position is used directly as an index into this list.
	 */
	ArrayList<String> mCategoryArray = new ArrayList<String>(Arrays.asList(
			"Attorneys", "Auto Repair Shops", "Consulates", "Doctors",
			"Pharmacies", "Restaurants", "Theatres"));

	// ui component
	private ImageView imageViewRegister;
	private EditText editTextUname;
	private EditText editTextEmail;
	private EditText editTextPass;
	private EditText editTextBusinessName;
	private EditText editTextStreetAddress;
	private EditText editTextCity;
	private EditText editTextState;
	private EditText editTextZip;
	private EditText editTextCountry;
	private EditText editTextPhone;
	private Spinner spinnerCategory;
	private EditText editTextDesc;
	private ImageView imageViewPickImage;
	private LinearLayout imagePickLayout;
	public ProgressDialog proDialog;
	/**
	 * Stays null until the spinner reports a selection, and is sent as it is.
	 */
	private String category = null;
	/**
	 * Display density used to turn dp into pixels, for example 10 * 2.0 = 20 px.
	 */
	public float scale;
	public AQuery aq;
	/**
	 * Path of the picked image; null until a pick returns a path, and passed to the upload
	 * unchanged.
	 */
	String CardPath = null;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_registration);
		scale = getApplicationContext().getResources().getDisplayMetrics().density;

		proDialog = new ProgressDialog(this);
		proDialog.setMessage("Please wait...!!!");
		proDialog.setCancelable(false);
		aq = new AQuery(this);

		initControls();

	}

	/**
	 * initialize all the ui component at this method
	 */
	private void initControls() {
		imageViewRegister = (ImageView) findViewById(R.id.imageViewRegister);
		imageViewRegister.setOnClickListener(this);

		editTextUname = (EditText) findViewById(R.id.editTextUname);
		editTextEmail = (EditText) findViewById(R.id.editTextEmail);
		editTextPass = (EditText) findViewById(R.id.editTextPass);
		editTextBusinessName = (EditText) findViewById(R.id.editTextBusinessName);
		editTextStreetAddress = (EditText) findViewById(R.id.editTextStreetAddress);
		editTextCity = (EditText) findViewById(R.id.editTextCity);
		editTextState = (EditText) findViewById(R.id.editTextState);
		editTextZip = (EditText) findViewById(R.id.editTextZip);
		editTextCountry = (EditText) findViewById(R.id.editTextCountry);
		editTextPhone = (EditText) findViewById(R.id.editTextPhone);
		editTextDesc = (EditText) findViewById(R.id.editTextDesc);
		spinnerCategory = (Spinner) findViewById(R.id.spinnerCategory);

		// The adapter reads mCategoryArray itself, so spinner positions match list indexes.
		SpinnerAdapter spnAdapter = new SpinnerAdapter(mCategoryArray);
		spinnerCategory.setAdapter(spnAdapter);
		spinnerCategory.setPrompt("Select Category");

		spinnerCategory
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent,
							View userSelect, int position, long id) {

						// Keeps the chosen name for registerApi.
						category = mCategoryArray.get(position);
					}

					public void onNothingSelected(AdapterView<?> parent) {

						// Falls back to the first category.
						category = mCategoryArray.get(0);
					}

				});
		imageViewPickImage = (ImageView) findViewById(R.id.imageViewPickImage);

		// set image
		mPikImager = new PickImager(this);
		imagePickLayout = (LinearLayout) findViewById(R.id.imagePickLayout);
		imagePickLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null bitmap or path from the picker leaves the earlier preview or CardPath as
				// it was, so a previous pick is kept.
				mPikImager.pickImagerDialog(RegistrationActivity.this, true,
						new SendResultImage() {

							@Override
							public void setOnSendResultImage(Bitmap mBitmap,
									String sdCardPath) {

								if (mBitmap != null) {
									imageViewPickImage.setImageBitmap(mBitmap);
								}
								if (sdCardPath != null) {
									CardPath = sdCardPath;
								}
							}
						});
			}
		});

	}

	/**
	 * Called when a view has been clicked to validate all the editText fill or
	 * not
	 */
	public void onClick(View v) {
		// Only the register image triggers anything; other clicks are ignored.
		if (v == imageViewRegister) {
			if (isValidate()) {
				
				// The request is sent only after every required field has passed validation.
				registerApi();

			}
		}
	}

	/**
	 * Call when user fill the all the business detail and hit the register
	 * button,the method send all deatail with image to the webservice
	 */
	private void registerApi() {

		// Field names are the keys the service reads; every text value is trimmed, the password
		// included.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("user_login", editTextUname
				.getText().toString().trim()));

		nameValuePairs.add(new BasicNameValuePair("user_email", editTextEmail
				.getText().toString().trim()));

		nameValuePairs.add(new BasicNameValuePair("user_pass", editTextPass
				.getText().toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("business_name",
				editTextBusinessName.getText().toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("business_address",
				editTextStreetAddress.getText().toString().trim()));

		nameValuePairs.add(new BasicNameValuePair("business_city", editTextCity
				.getText().toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("business_state", editTextState
				.getText().toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("business_zipcode", editTextZip
				.getText().toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("business_country",
				editTextCountry.getText().toString().trim()));
		nameValuePairs.add(new BasicNameValuePair("business_phone_num",
				editTextPhone.getText().toString().trim()));

		// Category is the spinner value, which may be null if no selection was reported.
		nameValuePairs.add(new BasicNameValuePair("business_category", category));
		nameValuePairs.add(new BasicNameValuePair("business_description",
				editTextDesc.getText().toString().trim()));

		// The service object gets this listener, the activity, the image path (null when nothing
		// was picked), the fields and a progress message.
		new WLCUwebserviceImage(new WebapiTaskCompleteListener() {

			@Override
			public void onTaskComplete(String response, String apiName) {
				Log.e("log_tag", response);
				try {

					String message = null;
					// Expects a JSON array whose first object holds either "result" and "email",
					// or "error". Any other answer, or none, is toasted as a failure.
					JSONArray json = new JSONArray(response);
					JSONObject mObject = json.getJSONObject(0);

					// A "result" key marks success. If "email" is missing, getString throws before
					// startActivity, so the catch shows the failure toast and CardActivity is not
					// opened.
					if (mObject.has("result")) {

						message = mObject.getString("result");
						Intent intent = new Intent(RegistrationActivity.this,
								CardActivity.class);
						intent.putExtra("email",
								mObject.getString("email"));
						startActivity(intent);

					} else {

						// Throws if "error" is absent too, which also ends in the failure toast.
						message = mObject.getString("error");
					}
					Toast.makeText(RegistrationActivity.this, message,
							Toast.LENGTH_SHORT).show();

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(RegistrationActivity.this,
							"Registration failed, please try again.",
							Toast.LENGTH_SHORT).show();
				}

			}
		}, RegistrationActivity.this, CardPath, nameValuePairs,
				"Registration in process...");

	}

	/**
	 * Used for email validation
	 */
	public final static boolean isValidEmail(CharSequence target) {
		// A null input fails; otherwise the whole string must match Android's email pattern.
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	/**
	 * Checking validation of all the editText on the form
	 */
	private boolean isValidate() {

		// The else-if chain stops at the first empty or bad field in form order, so at most one
		// field is flagged and focused per tap. For example, with both email and city empty, only
		// email gets the error, and counter ends at 0 or 1.
		int counter = 0;

		if (editTextUname.getText().toString().trim().length() == 0) {
			editTextUname.setError(getResources().getString(
					R.string.err_uname));
			counter = counter + 1;
			editTextUname.requestFocus();
		} else if (editTextEmail.getText().toString().trim().length() == 0
				|| !isValidEmail(editTextEmail.getText().toString().trim())) {
			editTextEmail.setError(getResources().getString(
					R.string.err_email));
			counter = counter + 1;
			editTextEmail.requestFocus();
		}

		else if (editTextPass.getText().toString().trim().length() == 0) {
			editTextPass.setError(getResources().getString(
					R.string.err_password));
			counter = counter + 1;
			editTextPass.requestFocus();
		}

		else if (editTextBusinessName.getText().toString().trim().length() == 0) {
			editTextBusinessName.setError(getResources().getString(
					R.string.err_business_name));
			counter = counter + 1;
			editTextBusinessName.requestFocus();
		} else if (editTextStreetAddress.getText().toString().trim().length() == 0) {
			editTextStreetAddress.setError(getResources().getString(
					R.string.err_street_address));
			counter = counter + 1;
			editTextStreetAddress.requestFocus();
		}

		else if (editTextCity.getText().toString().trim().length() == 0) {
			editTextCity.setError(getResources().getString(
					R.string.err_city));
			counter = counter + 1;

			editTextCity.requestFocus();
		} else if (editTextState.getText().toString().trim().length() == 0) {
			editTextState.setError(getResources().getString(
					R.string.err_state));
			counter = counter + 1;

			editTextState.requestFocus();
		} else if (editTextZip.getText().toString().trim().length() == 0) {
			editTextZip.setError(getResources().getString(
					R.string.err_zip));
			counter = counter + 1;

			editTextZip.requestFocus();
		}

		else if (editTextCountry.getText().toString().trim().length() == 0) {
			editTextCountry.setError(getResources().getString(
					R.string.err_country));
			counter = counter + 1;

			editTextCountry.requestFocus();
		} else if (editTextPhone.getText().toString().trim().length() == 0) {
			editTextPhone.setError(getResources().getString(
					R.string.err_phone_number));
			counter = counter + 1;

			editTextPhone.requestFocus();
		}

		else if (editTextDesc.getText().toString().trim().length() == 0) {
			editTextDesc.setError(getResources().getString(
					R.string.err_desc));
			counter = counter + 1;

			editTextDesc.requestFocus();
		}
		// Validation success(Then return true)
		if (counter == 0) {

			return true;
		} else {
			// Validation Failed(Then return false)
			return false;
		}

	}

	/**
	 * Created in initControls and used again by onActivityResult.
	 */
	PickImager mPikImager;

	/**
	 * Use for getting result from PickImager library at the time of pick file
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// get orignal bitmap by camera or gellery
		mPikImager.sendResultToLibrary(requestCode, resultCode, data);

		// Every result is handed to PickImager whatever its request code, and then passed on to
		// the superclass.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Spinner adapter backed by mCategoryArray. The closed spinner shows white text, while
	 * dropdown rows reuse the same views with black text and 10 dp padding.
	 */
	public class SpinnerAdapter extends ArrayAdapter<String> {

		public SpinnerAdapter(List<String> list) {
			// The list passed to the superclass is mCategoryArray itself.
			super(RegistrationActivity.this,
					android.R.layout.simple_dropdown_item_1line, mCategoryArray);

		}

		private class ViewCatHolder {
			TextView txtTitle;

		}

		/**
		 * A single holder field reassigned on each getView call; it points at the holder of the
		 * view being bound.
		 */
		ViewCatHolder holder;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// New views get a holder stored as their tag, and recycled views reuse it, which saves
			// a findViewById per call.
			if (convertView == null) {

				holder = new ViewCatHolder();

				convertView = getLayoutInflater()
						.inflate(
								android.R.layout.simple_spinner_item,
								null);

				holder.txtTitle = ((TextView) convertView
						.findViewById(android.R.id.text1));

				convertView.setTag(holder);
			} else {
				holder = (ViewCatHolder) convertView.getTag();
			}

			// White text for the closed spinner; getDropDownView changes this to black for its
			// rows.
			holder.txtTitle.setTextColor(Color.WHITE);
			holder.txtTitle.setText(mCategoryArray.get(position));

			return convertView;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			// Builds the row through getView and then overrides its padding and colour; at density
			// 1.5 the padding is 15 px on each side.
			View v = getView(position, convertView, parent);
			v.setPadding((int) (10 * scale), (int) (10 * scale),
					(int) (10 * scale), (int) (10 * scale));
			TextView textView = (TextView) v
					.findViewById(android.R.id.text1);
			textView.setTextColor(Color.BLACK);

			return v;
		}

	}

}
