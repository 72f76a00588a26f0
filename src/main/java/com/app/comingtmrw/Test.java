/*
 * Loads tomorrow's rows for the logged-in customer and shows them through a CarouselFragment.
 * onCreate blanks the two cached lists in SharedPreferences, builds a custom action bar whose back
 * arrow finishes the activity, then runs SubscriptionLoadTask. The task reads customer_id from the
 * stored user-login JSON, GETs that customer's rows for tomorrow's yyyy-MM-dd date, and splits
 * them by subscriptions_type into the static getSubscription and getOneTime arrays. It stores both
 * arrays as JSON strings under one_time_coming_tmrw and subscription_coming_tmrw. On completion it
 * reports any failure in a dialog and adds or reattaches the carousel, which gets the first say
 * over back presses.
 */
package com.app.comingtmrw;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.library.HostUrl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Test extends AppCompatActivity{
	SharedPreferences prefs;
	private CarouselFragment carouselFragment;
	/**
	 * Kept so onPostExecute can tell a first start (null) from a recreated screen.
	 */
	Bundle savedState;
	/**
	 * Static, so these outlive the activity; each load starts them empty, then appends the
	 * day's rows.
	 */
	public static JSONArray getOneTime=new JSONArray();
	public static JSONArray getSubscription=new JSONArray();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedState = savedInstanceState;
		setContentView(R.layout.content_test);

		try {
			prefs = getSharedPreferences(HostUrl.prefName, MODE_PRIVATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both cached lists are blanked before loading, so if this load fails they stay "" instead
		// of keeping what an earlier load stored; they are rewritten only on full success.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("one_time_coming_tmrw", "");
		editor.putString("subscription_coming_tmrw", "");
		editor.commit();

		// setStatusBarColor exists only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.setStatusBarColor(Color.parseColor("#2477b5"));
		}

		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(
				Color.WHITE));
		LayoutInflater inflator = LayoutInflater.from(this);
		View v = inflator.inflate(R.layout.single_heading_actionbar, null);
		TextView heading = (TextView) v.findViewById(R.id.action_bar_heading);
		TextView title = (TextView) v.findViewById(R.id.name);
		title.setText("Coming Tomorrow");
		ImageView upArrow = (ImageView) v
				.findViewById(R.id.action_bar_backbutton);
		ImageView cart_checkout= (ImageView)v.findViewById(R.id.cart_checkout);
		cart_checkout.setVisibility(View.GONE);
		heading.setVisibility(View.GONE);
		upArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getSupportActionBar().setCustomView(v);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		// The custom view has a Toolbar parent only after setCustomView; zero insets let it span
		// the whole bar.
		Toolbar parent = (Toolbar) v.getParent();
		parent.setContentInsetsAbsolute(0, 0);
		// Started last, once prefs and the action bar are set up.
		new SubscriptionLoadTask().execute();
	}

	/**
	 * replace drops whatever fragment is in container, so calling this again swaps the carousel
	 * rather than stacking a second one.
	 */
	private void showCarousel() {

// create the fragment
		carouselFragment = new CarouselFragment();

// get reference to FragmentMgr, start transaction, do a replace and commit
		getSupportFragmentManager().
				beginTransaction().
				replace(R.id.container, carouselFragment).
				commit();
	}

	private class SubscriptionLoadTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		/**
		 * Set to 1 only on the full success path; every HTTP, meta or parsing failure leaves it at
		 * 0, which shows the error dialog.
		 */
		int status=0;
		String message="";
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(Test.this);
			pd.setCancelable(true);
			pd.setMessage("Processing");
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setIndeterminate(true);
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Loads run one after another, so a load still running for a screen that was
			// recreated finishes before the next one starts from empty lists.
			getOneTime = new JSONArray();
			getSubscription = new JSONArray();
			try {
				SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
				Date date=new Date();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				// Adding one day lets Calendar roll over month and year ends, so the last day of a
				// month becomes the first day of the next.
				calendar.add(Calendar.DATE, 1);
				date = calendar.getTime();

				// With no stored login, the "" default makes the JSONObject constructor throw, and
				// the catch turns that into the generic message.
				String json = prefs.getString("user-login", "");

				JSONObject jsonObject = new JSONObject(json);

				String customerId = jsonObject.getString("customer_id");
				HttpClient httpclient = new DefaultHttpClient();
				String urls= HostUrl.apiUrl3+"subscriptions/get-subscriptions-by-customers-id-and-date/consumer_id/"+customerId+"/date/"+simpleDateFormat.format(date);
				HttpGet get = new HttpGet(urls);
				get.setHeader("apikey","");
				get.addHeader("Accept", "application/json");
				get.addHeader("Content-Type", "application/json");
				HttpResponse response = httpclient.execute(get);
				int responseCode = response.getStatusLine().getStatusCode();
				String data = EntityUtils.toString(response.getEntity());
				// The body is parsed before the status check, so a non-JSON error body throws and
				// the generic message replaces any message from the server.
				JSONObject jsonObject1 = new JSONObject(data);
				if(responseCode==HttpsURLConnection.HTTP_OK) {
					JSONObject metaObject = jsonObject1.getJSONObject("meta");
					// Success needs both the HTTP status and the body's meta.code to equal 200.
					if (metaObject.getInt("code")==HttpsURLConnection.HTTP_OK) {
						JSONArray dataArray = jsonObject1.getJSONArray("data");
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject dataObject = dataArray.getJSONObject(i);
							// getString throws when any of these keys is absent, which ends the
							// loop in the catch. Rows already put stay in the static arrays, but
							// the preferences keep their "" values.
							String unit_price = dataObject.getString("unit_price");
							String product_name = dataObject.getString("product_name");
							String product_package_name = dataObject.getString("product_package_name");
							String product_thumbs = dataObject.getString("product_thumbs");
							String quantity = dataObject.getString("quantity");
							String subscriptions_type = dataObject.getString("subscriptions_type");
							String product_id = dataObject.getString("product_id");
							String product_package_id = dataObject.getString("product_package_id");
							// Exact, case-sensitive match: only "S" goes to subscriptions, and any
							// other value, including "s", counts as one-time.
							if (subscriptions_type.equals("S"))
								getSubscription.put(dataObject);
							else
								getOneTime.put(dataObject);
						}
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("one_time_coming_tmrw", getOneTime.toString());
						editor.putString("subscription_coming_tmrw", getSubscription.toString());
						editor.commit();
						status = 1;
					} else {
						message = metaObject.getString("message");
						status = 0;
					}
				}else{
					message = jsonObject1.getString("message");
				}
			} catch (Exception e) {
				message ="Some Error Occurred";
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);
			// A screen destroyed while loading (rotated or left) leaves the result to its new
			// instance, which loads again.
			if (isDestroyed()) return;
			pd.dismiss();
			// The error dialog does not stop the carousel from being shown below it.
			if (status == 0) {
				com.app.library.Dialog.callDialog("Error", message, Test.this);
			}
			// After recreation the fragment manager has already restored the carousel, so it is
			// looked up, assuming it is the first fragment, instead of being added twice. A screen
			// recreated before its first load ended has none yet and adds it.
			if (savedState == null || getSupportFragmentManager().getFragments().isEmpty()) {
				showCarousel();
			} else {
				carouselFragment = (CarouselFragment) getSupportFragmentManager().getFragments().get(0);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// if not handled by the carouselFragment, then this activity decides to implement the behaviour
		if (!carouselFragment.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
