/*
 * Shows the logged-in customer's orders as a paged list that loads more as the user scrolls.
 * onCreate reads the customer id and auth key from the saved login JSON, sets up the list with a
 * loading footer and calls callMain. callMain either starts a background request for the current
 * page or shows a retry dialog when offline. Each request turns one page of the response into
 * order records, marks which ones open a section, and appends them on the main thread. Its result
 * handler then advances the page and installs a scroll listener, and the loading flag, page and
 * totalPages keep requests from overlapping.
 */
package com.app.ordershistroy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.library.HostUrl;
import com.app.library.MessagesAccess;
import com.app.library.NetworkConnectionAccess;
import com.app.ordershistroy.orderdetails.SingleOrderDetailsActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderHistroy extends AppCompatActivity {

	ArrayList<OrderDetails> orders;
	ListView listView;
	OrderAdapter adapter = null;
	SharedPreferences prefs;
	View footerView;
	/**
	 * True from the start of a request until its result is handled, and also while the offline
	 * dialog is pending. The scroll listener starts nothing while it is set.
	 */
	boolean loading = false;
	/**
	 * The next page number to request. It starts at 0 and goes up by one after each request,
	 * whatever the outcome.
	 */
	int page = 0;
	/**
	 * Stays -1 until a page succeeds, then holds meta.total_page. Since page is at least 1 after
	 * any request, a failed first load leaves -1 and scrolling asks for nothing more.
	 */
	int totalPages = -1;
	String authKey = "";
	String userId = "";
	String customerPhone = "";
	String customerId = "";
	RelativeLayout emptyCartLayout;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow closes the screen, and returning true marks it handled; other
		// items go to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_histroy);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("");

		emptyCartLayout = (RelativeLayout) findViewById(R.id.empty_cart_layout);
		try {

			// If this fails, prefs stays null, so the login read below throws inside its own try
			// and every id stays "".
			this.prefs = getSharedPreferences(HostUrl.prefName, Context.MODE_PRIVATE);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		footerView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loadmore, null, false);

		orders= new ArrayList<OrderDetails>();
		// The adapter is built on orders itself, so its count follows orders, while rows come from
		// the adapter's own list. The loader therefore adds each order to both.
		adapter = new OrderAdapter(this, R.layout.item_product_main, orders);
		listView = (ListView) findViewById(R.id.listView4);
		// The footer is added before setAdapter because older ListView versions reject
		// addFooterView once an adapter is set. It holds no order, so it cannot be tapped.
		listView.addFooterView(footerView, null, false);
		listView.setAdapter(adapter);



		try {

			// Keys are read in the order customer_id, user_id, customer_phn_number, auth_key. A
			// missing key or unreadable JSON stops at that key, leaving it and every later one as
			// "", and the first request is still sent with them.
			String json = prefs.getString("user-login", "");

			JSONObject jb = new JSONObject(json);

			customerId = jb.getString("customer_id");
			userId = jb.getString("user_id");
			customerPhone = jb.getString("customer_phn_number");
			authKey = jb.getString("auth_key");

		} catch (Exception e) {

			e.printStackTrace();
		}

		// Task results are handled on the main thread, which runs them only after onCreate
		// returns, so the listeners set below are in place first.
		callMain();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
				// getItemAtPosition goes through the list's footer wrapper to the adapter's
				// record, whose full JSON is passed to the detail screen under "SingleJson".
				OrderDetails FromDetails = (OrderDetails) listView.getItemAtPosition(position);
				Intent intent = new Intent(OrderHistroy.this, SingleOrderDetailsActivity.class);
				intent.putExtra("SingleJson", FromDetails.getOrderSingleJson());
				startActivity(intent);
			}
		});

		Button backButton = (Button)findViewById(R.id.button6);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		TextView textView = (TextView)findViewById(R.id.cart_emtpy_text);
		textView.setText("You have not placed any orders yet.");

	}

	public void callMain() {
		// Each call with a connection starts a new task. The scroll listener calls this only while
		// loading is false, but TRY AGAIN calls it directly.
		if (NetworkConnectionAccess.checkInternetConnection(OrderHistroy.this))
			new OrderLoadTask().execute();
		else {
			// Counts as loading until a retry, so scrolling asks only once.
			loading = true;
			callDialogInternet("No Internet Connection", MessagesAccess.noInternetTryAgainConnection, this);
		}
	}

	/**
	 * The dialog cannot be dismissed by back or an outside touch. TRY AGAIN calls callMain again,
	 * which shows a new dialog if the device is still offline. OK takes the loading footer away
	 * and loads no more pages. It is shown only while the activity is not finishing, since
	 * showing a dialog on a finishing activity fails.
	 */
	public void callDialogInternet(String title, String message, final Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message).setCancelable(false).setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				callMain();
				dialog.cancel();
			}
		}).setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				listView.removeFooterView(footerView);
				dialog.cancel();
			}
		});
		AlertDialog actDialog = builder.create();
		if (!OrderHistroy.this.isFinishing()) {
			actDialog.show();

		}
	}

	/**
	 * Returns the whole days between a "yyyy-MM-dd" date and today, with the sign dropped, so a
	 * date six days ahead counts the same as one six days back. Today is formatted and parsed with
	 * the same pattern, so both values fall at midnight and the time of day drops out. Example:
	 * six days back gives 518,400,000 ms, and dividing by 86,400,000 gives 6, which the loader
	 * treats as recent. An unparseable date returns 0, which also counts as recent.
	 */
	public long countTime(String date) {
		Date today = new Date();

		long difference = 0;
		String todayDate = "";
		Date otherDate;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			todayDate = format.format(today);
		} catch (Exception e) {

			e.printStackTrace();
		}
		try {

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

			otherDate = format.parse(date);
			Date otherDateToday = format.parse(todayDate);

			difference = otherDateToday.getTime() - otherDate.getTime();

			long diffSeconds = (difference / 1000) % 60;
			long diffMinutes = (difference / (60 * 1000)) % 60;
			long diffHours = (difference / (60 * 60 * 1000)) % 24;
			long diffDays = (difference / (24 * 60 * 60 * 1000));

			SimpleDateFormat formatNewDate = new SimpleDateFormat("MMMM, yyyy");
			Date dateString = new Date();
			return Math.abs(diffDays);

		} catch (Exception e) {

			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Fetches one page and leaves its outcome in resultCode. The code is 1 on success, 0 on a
	 * server-side or parsing failure with errorMessage set, and 100 when an IOException occurs.
	 */
	private class OrderLoadTask extends AsyncTask<Void, Void, Void> {
		int resultCode = 0;
		int responseCode = 0;
		String errorMessage = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the main thread before the background work begins, so scrolling during the
			// request cannot start another one.
			loading = true;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				HttpClient client = new DefaultHttpClient();
				// The page is read on the background thread; handleResult moves it on only after
				// this request ends.
				String url = HostUrl.apiUrl3+"orders/order-by-customer-id?customer_id=" + customerId + "&page=" + page;
				HttpGet request = new HttpGet(url);

				request.setHeader("Auth-Key", authKey);
				request.addHeader("Accept", "application/json");
				request.addHeader("Content-Type", "application/json");

				HttpResponse response = client.execute(request);
				int responseCode = response.getStatusLine().getStatusCode();

				String responseData = EntityUtils.toString(response.getEntity());
				System.out.println("responseData---->"+responseData);
				// The body is parsed as JSON before the status is checked, so an error body that
				// is not JSON lands in the generic Exception branch with result 0.
				JSONObject jsonObj = new JSONObject(responseData);
				if (responseCode == 200) {
					JSONObject jsonMeta = jsonObj.getJSONObject("meta");
					// Success needs both HTTP 200 and meta.code 200. A 200 response with any other
					// meta code gives result 0 with an empty errorMessage.
					if (jsonMeta.getInt("code") == 200) {
						
						JSONArray jsonArray = jsonObj.getJSONArray("data");
						
						// Like i, this restarts for each page. So every page gives its first order
						// a "New Orders" header if that order is recent, and its first older order
						// a "Past Orders" header.
						int pastHeaderShown=0;
						for (int i = 0; i < jsonArray.length(); i++) {
						
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							
							String orderAmount = "0";	
							
							String dateTime = jsonObject.getString("delivery_date");
							String orderId = jsonObject.getString("order_id");
							String order_status = jsonObject.getString("order_status");	
							
							// isNull is true for a missing key as well as a JSON null, so both
							// cases keep "0".
							if(!jsonObject.isNull("order_amount")){
								orderAmount = jsonObject.getString("order_amount");								
							}
					
							JSONArray orderDetailJsonArray = jsonObject.getJSONArray("order_details");
							
							String productThumbs = "";
							String productPackageName = "";							
							String quantity = "";
							String brandName = "";							
							
							// Each pass overwrites these four values, so only the last details
							// entry survives.
							for (int j = 0; j < orderDetailJsonArray.length(); j++) {
								
								JSONObject jsonObject1 = orderDetailJsonArray.getJSONObject(j);
								quantity = jsonObject1.getString("quantity");
								JSONObject productDataJsonObject = jsonObject1.getJSONObject("product_data");
								JSONObject packageDataJsonObject = jsonObject1.getJSONObject("package_data");
								
								brandName = productDataJsonObject.getString("brand_name");
								productThumbs = packageDataJsonObject.getString("product_packages_thumbs");
								productPackageName = packageDataJsonObject.getString("product_package_name");

							}
							
							String vendorId = jsonObject.getString("vendor_id");
							String vendorName = jsonObject.getString("vendor_name");
							

							final OrderDetails details = new OrderDetails();
							details.setQuantity(quantity);
							details.setVendor_id(vendorId);
							details.setVendor_name(vendorName);
							details.setDelivery_date(dateTime);
							details.setBrand_name(brandName);
							details.setProduct_packages_thumbs(productThumbs);
							details.setProduct_package_name(productPackageName);
							
							// The full order JSON is kept so that the detail and invoice screens
							// get every field, not just those copied here.
							details.setOrderSingleJson(jsonObject.toString());
														
							details.setDelivery_date(dateTime);
							details.setOrder_id(orderId);
							details.setOrder_status(order_status);
							details.setOrder_amount(orderAmount);
							
							long timeCount = countTime(dateTime); 
							 
							// Section header: shown on the first item if recent, and on the first past order
							if(timeCount <= 6){
	
								if(i==0){
									details.setOrder_status_show_text(1);
								}else{
									details.setOrder_status_show_text(0);
								}
								
							}else{
								if(pastHeaderShown==0){
									details.setOrder_status_show_text(2);
								}else{
									details.setOrder_status_show_text(0);
								}
								pastHeaderShown=1;
							}
														
							
							// Lists tied to the ListView are changed only on the main thread. Both
							// adds run in one runnable so orders and the adapter's own list keep
							// the same length and order, and the list redraws only when
							// handleResult notifies the adapter.
							runOnUiThread(new Runnable() {								
								@Override
								public void run() {
									orders.add(details);
									adapter.add(details);
								}
							});			
						}
						
						// Read only after every order is parsed. A failure partway through leaves
						// totalPages unchanged, while the earlier orders of this page are already
						// queued for display.
						totalPages = jsonMeta.getInt("total_page");
						resultCode = 1;
					} else {
						resultCode = 0;
					}
				} else {
					JSONObject meta = jsonObj.getJSONObject("meta");
					errorMessage = meta.getString("message");
					resultCode = 0;
				}
				loading = true;
			} catch (IOException e) {
				// IOException is caught before Exception because it is a subclass, so connection
				// failures get code 100 rather than 0.
				this.resultCode = 100;
				errorMessage = "Some Error Occurred";
				e.printStackTrace();
			} catch (Exception e) {
				this.resultCode = 0;
				errorMessage = "Some Error Occurred";
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			handleResult(result);
		}

		protected void handleResult(Void result) {
			super.onPostExecute(result);
			// Both branches add one, so page moves on after every request, failed or not, and a
			// failed page is not requested again.
			if (page == totalPages)
				page++;
			else
				page++;

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The footer added before each request is removed here, whatever the result.
					listView.removeFooterView(footerView);
					adapter.notifyDataSetChanged();
				}
			});
			loading = false;
			TextView errorView = (TextView) findViewById(R.id.no_data);
				// Result 1 leaves the error text as it was.
				switch (resultCode) {
					case 100:
						errorView.setText("Network Issue");
						break;
					case 0:
						errorView.setText(errorMessage);
						break;
				}


			// With no orders at all, the empty-cart layout shows. Once any order exists the error
			// text is hidden, so errors from later pages stay hidden.
			if(adapter.getCount() == 0){

				emptyCartLayout.setVisibility(View.VISIBLE);

			}else{

				errorView.setVisibility(View.GONE);
			}

			// A new listener replaces the old one after every request, reading the updated page
			// and totalPages.
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// adapter.getCount() counts orders only, not the footer. Example: 20 orders
					// with rows 12 to 19 visible gives 12 + 8 = 20, which is at least 19, so the
					// end counts as reached.
					boolean loadMore = firstVisibleItem + visibleItemCount >= adapter.getCount() - 1;
					if (loadMore) {
						if (loading) {

						} else if (!loading && (page <= totalPages)) {
							// The footer is added again before the request. If the device is
							// offline, OK in the dialog removes it. Example: with totalPages 3,
							// pages 1, 2 and 3 are requested after the first.
							listView.addFooterView(footerView, null, false);
							callMain();

						}
					}
				}
			});
		}
	}

}
