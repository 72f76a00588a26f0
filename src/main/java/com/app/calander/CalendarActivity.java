/*
 * Lets a customer review and change deliveries for a chosen future date. onCreate reads the stored
 * login ids and selects tomorrow. LoadCalendarDatesTask then decorates the delivery days and
 * chains to LoadSubscriptionsTask, which fills subscriptionDetails and the adapter for
 * selectedDate; picking another day replaces both and reloads. A plus or minus tap in a row, or
 * the Confirm button, runs CheckBalanceTask, which totals all rows against the stored
 * wallet_amount. If the balance is enough, it starts SubmitUpdatesTask, which builds the payload
 * for the row at selectedPosition and posts it. Fields such as selectedDate, dayOfWeek,
 * selectedPosition, lowBalance and the shared progressDialog pass state between these steps.
 */
package com.app.calander;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelviza.R;
import com.app.comingtmrw.ComingTmrwAdapter;
import com.app.comingtmrw.ComingTmrwDetails;
import com.app.comingtmrw.ComingTommarow;
import com.app.comingtmrw.NotifyDataAmountAdapter;
import com.app.library.HostUrl;
import com.app.wallet.Wallet;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Calendar screen that starts at tomorrow and marks days that have deliveries. It lists the items
 * for the selected day and, on confirm or a quantity change, checks the stored wallet balance
 * before posting updates. It also receives the adapter's callbacks through the implemented
 * interfaces.
 */
public class CalendarActivity extends AppCompatActivity implements NotifyDataAdapter,
        NotifyDataAmountAdapter, OnDateSelectedListener {

    /**
     * menu_coming_tmrw belongs to the coming_tmrw menu inflated in onCreateOptionsMenu and opens
     * ComingTommarow on top of this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_coming_tmrw:
                Intent resultIntent = new Intent(this, ComingTommarow.class);
                startActivity(resultIntent);
                return true;
            case android.R.id.home:
                // Up closes this activity rather than starting a parent.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returning true makes the inflated menu visible in the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.coming_tmrw, menu);
        return true;
    }

    private static final DateFormat defaultDateFormat = SimpleDateFormat.getDateInstance();
    private Calendar calendar = Calendar.getInstance(Locale.getDefault());
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMM - yyyy", Locale.getDefault());
    CollapsingToolbarLayout collapsingToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        collapsingToolbar.setTitle("Calendar");
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.transperent));
        collapsingToolbar.setCollapsedTitleTextColor(Color.rgb(255, 255, 255));

        try {
            // If this throws, prefs stays null. The login read below and checkAmount both use it
            // inside try blocks that catch the resulting exception.
            prefs = getSharedPreferences(HostUrl.prefName, MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts empty. LoadSubscriptionsTask appends rows for tomorrow once the calendar dates
        // have loaded.
        subscriptionDetails = new ArrayList<>();
        adapter = new ComingTmrwAdapter(this, this, this, R.layout.item_product_main, subscriptionDetails);
        bookingsListView = (ListView) findViewById(R.id.bookings_listview);
        bookingsListView.setAdapter(adapter);
        dateView = (TextView) findViewById(R.id.date);
        try {
            // The stored login JSON must hold customer_id, user_id and customer_phn_number. A
            // missing key stops at that point, so the remaining ids keep their empty defaults. An
            // empty customerId then goes into the request paths.
            String login = prefs.getString("user-login", "");
            JSONObject user = new JSONObject(login);

            customerId = user.getString("customer_id");
            userId = user.getString("user_id");
            customerPhone = user.getString("customer_phn_number");

        } catch (Exception e) {
            e.printStackTrace();
        }
        Button addMore = (Button) findViewById(R.id.add_more);
        addMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the previous screen so more items can be added there.
                finish();
            }
        });
        Button confirmButton = (Button) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rows, only a toast is shown and no balance check or submission runs.
                if (adapter.getCount() == 0) {
                    Toast.makeText(CalendarActivity.this, "No Data Found", Toast.LENGTH_SHORT).show();
                } else {
                    // Confirm goes through the balance check; submission happens only if the
                    // wallet covers the total.
                    new CheckBalanceTask().execute();
                }
            }
        });
        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        Calendar calendar1 = Calendar.getInstance();
        // Tomorrow, rolled over into the next month or year where needed. Calendar's month is
        // already zero-based and is passed to CalendarDay.from unchanged.
        calendar1.add(Calendar.DATE, 1);
        int nDate = calendar1.get(Calendar.DATE);
        int nmonth = calendar1.get(Calendar.MONTH);
        int nYear = calendar1.get(Calendar.YEAR);
        // The minimum date is tomorrow, so today and earlier days cannot be picked.
        calendarView.state().edit()
                .setMinimumDate(CalendarDay.from(nYear, nmonth, nDate))
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();
        calendarView.setOnDateChangedListener(this);
        final List<CalendarDay> dates = new ArrayList<>();
        CalendarDay day = CalendarDay.from(nYear, nmonth, nDate);
        // Marks the same day from which selectedDate is derived below, so the highlighted day and
        // the first item load agree.
        calendarView.setDateSelected(day, true);
        dates.add(day);
        // LoadSubscriptionsTask starts only from this task's onPostExecute on the main thread,
        // which cannot run before onCreate returns. That is why selectedDate, assigned a few lines
        // below, is already set when it is read.
        new LoadCalendarDatesTask().execute();
        LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout2);
        ll.setVisibility(View.GONE);
        calendarView.setSelectedDate(day);
        // "yyyy-MM-dd" is the form put into the LoadSubscriptionsTask URL and parsed back there to
        // get the weekday.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        selectedDate = formatter.format(day.getDate());
        dateSetView = (TextView) findViewById(R.id.date_set);
        String strDay = "";
        // The heading uses the device's default locale, so the weekday and month names follow the
        // device language while the date in request URLs stays numeric.
        SimpleDateFormat finalDate = new SimpleDateFormat("EEEE - dd MMMM");
        strDay = finalDate.format(day.getDate());
        dateSetView.setText(strDay);

    }

    ArrayList<ComingTmrwDetails> subscriptionDetails;
    SharedPreferences prefs;

    TextView dateSetView;
    MaterialCalendarView calendarView;
    ListView bookingsListView;
    TextView dateView;
    /**
     * Rebuilt from scratch by genrateData or genrateDataNew and read on SubmitUpdatesTask's
     * background thread, so they hold only the current submission's payloads.
     */
    JSONArray oneTimeItems;
    JSONArray subscriptionItems;
    /**
     * Shared by CheckBalanceTask, which creates and shows it, and SubmitUpdatesTask, which
     * dismisses it. The two load tasks declare their own progressDialog, which hides this field
     * inside them.
     */
    ProgressDialog progressDialog;
    ComingTmrwAdapter adapter = null;
    /**
     * One CalendarDay per parsed entry from LoadCalendarDatesTask, read in onPostExecute at the
     * same index as the entry's flags.
     */
    ArrayList<CalendarDay> eventDays = new ArrayList<>();
    String userId = "";
    String customerPhone = "";
    String selectedDate = "";
    String customerId = "";
    /**
     * The flags are kept as "0" or "1" strings. They are filled once, because
     * LoadCalendarDatesTask is started only from onCreate.
     */
    ArrayList<String> oneTimeFlags=new ArrayList<>();
    ArrayList<String> subscriptionFlags=new ArrayList<>();

    /**
     * Reloads the item list for the picked date and updates the heading, for example "Monday - 05
     * March".
     */
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        try {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            selectedDate = formatter.format(date.getDate());
            // The list and adapter are replaced together rather than cleared. checkAmount and
            // genrateData read subscriptionDetails by adapter position, so both must describe the
            // same rows.
            subscriptionDetails = new ArrayList<>();
            adapter = new ComingTmrwAdapter(this, this, this, R.layout.item_product_main, subscriptionDetails);
            bookingsListView.setAdapter(adapter);
            // The load starts before the heading changes and reads selectedDate, assigned at the
            // top of this method.
            new LoadSubscriptionsTask().execute();
            String strDay = "";
            SimpleDateFormat finalDate = new SimpleDateFormat("EEEE - dd MMMM");
            strDay = finalDate.format(date.getDate());
            dateSetView.setText(strDay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter callback. It only refreshes the list views, without recalculating totals or posting
     * anything.
     */
    @Override
    public void updateValues(String updatedValue) {

        adapter.notifyDataSetChanged();
        int size = adapter.getCount();

    }

    // Sums the listed items and shows the low-balance dialog when the total reaches the wallet amount
    @Override
    public boolean checkAmount(String selectedObject) {
        try {
            // Reset on every call, because the field persists between checks.
            totalAmount = 0.0;
            for (int i = 0; i < adapter.getCount(); i++) {
                ComingTmrwDetails cd = subscriptionDetails.get(i);
                // The quantity is a whole number and the price may have a decimal part; quantity
                // "2" at price "30.5" adds 61.
                double amount = Integer.parseInt(cd.getMainQuantity()) * Double.parseDouble(cd.getProductPrice());
                totalAmount = totalAmount + amount;
            }
            // The wallet amount is read from the stored login JSON, not fetched, so it is whatever
            // was saved under "user-login".
            String login = prefs.getString("user-login", "");
            JSONObject user = new JSONObject(login);

            // getDouble accepts a number or a numeric string. A missing or non-numeric
            // wallet_amount throws, and the catch makes the method return false.
            Double userWallet = user.getDouble("wallet_amount");
            // The comparison is ">=", so a total equal to the wallet counts as low. For example, a
            // wallet of 60 against a total of 60 shows the dialog.
            if (Double.valueOf(totalAmount) >= userWallet) {
                // CheckBalanceTask reads this flag in onPostExecute to decide between the
                // low-balance dialog and submitting. It is set before building the dialog, which
                // fails off the UI thread.
                lowBalance = true;
                final Dialog dialog = new Dialog(CalendarActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                View v = LayoutInflater.from(this).inflate(R.layout.dialog_lowbalance, null);
                TextView confirm = (TextView) v.findViewById(R.id.confirm);
                TextView cancel = (TextView) v.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(CalendarActivity.this, Wallet.class);
                        startActivity(i);
                        dialog.cancel();
                    }
                });
                dialog.setContentView(v);
                dialog.show();
                // The return value reports a low balance. CheckBalanceTask does not use it and
                // reads the lowBalance field instead.
                return true;
            }
            lowBalance = false;
            return false;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Running total of quantity times price over all listed rows, recomputed by each check. For
     * example, rows of 2 × 30.5 and 1 × 20 give 81.0.
     */
    double totalAmount = 0;

    @Override
    public void callMinusProduct(int selectedObject) {
        // Stores the touched row so genrateDataNew builds the payload for that row alone. The
        // Confirm button reuses whatever position was last stored, 0 by default.
        selectedPosition = selectedObject;
        new CheckBalanceTask().execute();
    }

    /**
     * The check and the payload both read the row's values at the moment they run, so a quantity
     * change must already be stored in the row when this is called.
     */
    @Override
    public void callPlusProduct(int selectedObject) {
        selectedPosition = selectedObject;
        new CheckBalanceTask().execute();
    }

    @Override
    public void deleteProduct(int selectedObject) {


    }

    /**
     * mContext must be an Activity, because of the cast below. OK only closes the dialog, and ADD
     * AMOUNT opens the wallet screen. Nothing is shown while the activity is finishing.
     */
    public void callDialogLowBalance(String title, String msg, final Context mContext) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

        // Set title for your alert dialog
        alertDialogBuilder.setTitle(title);
        //set positive and negative button for your alertDialog

        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setNegativeButton("ADD AMOUNT", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Intent i = new Intent(CalendarActivity.this, Wallet.class);
                        startActivity(i);

                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        if (!((Activity) mContext).isFinishing()) {

            alertDialog.show();
        }


    }

    /**
     * Fetches the days that have subscription or one-time items for this customer. It then
     * decorates the calendar and starts loading the selected day's items.
     */
    private class LoadCalendarDatesTask extends AsyncTask<Void, Void, Void> {
        int success = 0;
        int error = 0;
        String message = "";
        /**
         * This local dialog hides the activity's progressDialog field, so dismissing it never
         * touches the dialog that CheckBalanceTask shares with SubmitUpdatesTask.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CalendarActivity.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Processing");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Reset on the main thread before the background fetch appends to it.
            eventDays = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... ntps) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                String url = HostUrl.apiUrl3 + "subscriptions/get-subscriptions-by-calender-date/consumer_id/" + customerId;
                HttpGet request = new HttpGet(url);
                request.setHeader("Auth-Key", "");
                request.addHeader("Accept", "application/json");
                request.addHeader("Content-Type", "application/json");
                HttpResponse response = httpClient.execute(request);
                int code = response.getStatusLine().getStatusCode();
                String response_content = EntityUtils.toString(response.getEntity());
                JSONObject object = new JSONObject(response_content);
                if (code == 200) {
                    JSONObject object2 = object.getJSONObject("meta");
                    // Days are read only when both the HTTP status and meta code are 200. A meta
                    // code other than 200 leaves success at 0 and message empty.
                    int c1 = object2.getInt("code");
                    if (c1 == 200) {
                        JSONArray data = object.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object1 = data.getJSONObject(i);
                            String dateStr = object1.getString("date");
                            // getInt throws if either flag is missing. The outer catch then ends
                            // the loop, and the days parsed before it are kept.
                            int subc = object1.getInt("has_subscription");
                            int otc = object1.getInt("has_onetime");
                            try {
                                // Expects "yyyy-MM-dd". The month is made zero-based, as
                                // CalendarDay.from takes it here, so a month field of "03" becomes
                                // 2.
                                String date1[] = dateStr.split("-");
                                String month = date1[1].trim();
                                String day = date1[2].trim();
                                String year = date1[0].trim();
                                int mm = Integer.parseInt(month) - 1;
                                int dd = Integer.parseInt(day);
                                int yy = Integer.parseInt(year);
                                CalendarDay in = CalendarDay.from(yy, mm, dd);
                                eventDays.add(in);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // Both flags are appended even when the date above failed to parse.
                            // This keeps the two flag lists the same length, which onPostExecute
                            // relies on when it indexes both with one counter.
                            oneTimeFlags.add(""+otc);
                            subscriptionFlags.add(""+subc);

                        }
                        success = 1;
                    }

                } else {
                    message = object.getString("Message");
                    success = 0;
                }
            } catch (Exception e) {
                success = 0;
                message = "Some Error Occurred";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // success and message are not read here. A failed fetch leaves the flag lists empty,
            // so no day is decorated and the item load still starts.
            progressDialog.dismiss();

            // Each entry picks a colour for a decorator over its own day. Subscription only gives
            // green, and one-time with or without subscription gives red. Entries with both flags
            // "0" add nothing.
            for(int i=0;i<oneTimeFlags.size();i++){
                String flag1 = oneTimeFlags.get(i);
                String flag2 = subscriptionFlags.get(i);
                if (flag1.equals("0") && flag2.equals("1")) {
                    calendarView.addDecorator(new EventDecorator(Color.GREEN, Collections.singletonList(eventDays.get(i))));
                } else if (flag1.equals("1") && flag2.equals("0")) {
                    calendarView.addDecorator(new EventDecoratorRed(Color.RED, Collections.singletonList(eventDays.get(i))));
                } else if (flag1.equals("1") && flag2.equals("1")) {
                    calendarView.addDecorator(new EventDecoratorRed(Color.RED, Collections.singletonList(eventDays.get(i))));
                }
            }


            // Items for the selected date load only after the calendar dates. This also keeps the
            // two progress dialogs from showing at once.
            new LoadSubscriptionsTask().execute();

        }


    }

    /**
     * Fetches the selected date's items and turns each one into a ComingTmrwDetails row for the
     * list.
     */
    private class LoadSubscriptionsTask extends AsyncTask<Void, Void, Void> {
        int success = 0;
        int error = 0;
        String message = "";
        /**
         * As in LoadCalendarDatesTask, this local dialog hides the activity's progressDialog
         * field.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CalendarActivity.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Processing");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... ntps) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // selectedDate is read on the background thread. It holds the value from onCreate
                // or from the latest onDateSelected, in yyyy-MM-dd form.
                String url = HostUrl.apiUrl3 + "subscriptions/get-subscriptions-by-customers-id-and-date/consumer_id/" + customerId + "/date/" + selectedDate;
                HttpGet request = new HttpGet(url);
                request.setHeader("apikey", "");
                request.addHeader("Accept", "application/json");
                request.addHeader("Content-Type", "application/json");
                HttpResponse response = httpClient.execute(request);
                int code = response.getStatusLine().getStatusCode();
                String response_content = EntityUtils.toString(response.getEntity());
                JSONObject object = new JSONObject(response_content);
                if (code == 200) {
                    SimpleDateFormat stf = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = stf.parse(selectedDate);
                    // weekday name of the selected date, used as the quantity key
                    SimpleDateFormat finalDate = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                    // The lowercased name must match the per-day keys read below, such as
                    // "monday", so the name is English whatever the device's language.
                    String strDayName = finalDate.format(date).toLowerCase();
                    // Kept in a field because genrateData and genrateDataNew also use it as the
                    // quantity key. It always reflects the date most recently loaded by this task.
                    dayOfWeek = strDayName;
                    // dayOfWeek is assigned before the meta check, so any HTTP 200 reply updates
                    // it even when the meta code rejects the data.
                    JSONObject object2 = object.getJSONObject("meta");
                    int c1 = object2.getInt("code");
                    if (c1 == 200) {
                        JSONArray data = object.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object1 = data.getJSONObject(i);
                            String productBrandName = object1.getString("brand_name");
                            String friday = object1.getString("friday");
                            String monday = object1.getString("monday");
                            String product_category_name = object1.getString("product_category_name");
                            String productId = object1.getString("product_id");
                            String productName = object1.getString("product_name");
                            String productPackageId = object1.getString("product_package_id");
                            String productPackageName = object1.getString("product_package_name");
                            String productThumbs = object1.getString("product_thumbs");
                            String quantity = object1.getString("quantity");
                            String repeat_weekly = object1.getString("repeat_weekly");
                            String saturday = object1.getString("saturday");
                            String start_date = object1.getString("start_date");
                            String subscription_id = object1.getString("subscription_id");
                            String subscriptionsType = object1.getString("subscriptions_type");
                            String sunday = object1.getString("sunday");
                            String thursday = object1.getString("thursday");
                            String timeStamp = object1.getString("timestamp");
                            String tuesday = object1.getString("tuesday");
                            String wednesday = object1.getString("wednesday");
                            String unitPrice = object1.getString("unit_price");
                            String alternateDayStr = object1.getString("alternate_day");
                            String isPausedStr = object1.getString("is_paused");
                            String discounted_price = object1.getString("discounted_price");
                            String productPackageQuantity = object1.getString(dayOfWeek);
                            String productPackageMrp = object1.getString("product_package_mrp");
                            // Every key read here is required; a missing key throws, the catch
                            // ends the loop, and rows already posted stay in the list.
                            boolean flag = object1.getBoolean("flag");
                            ComingTmrwDetails cd = new ComingTmrwDetails();
                            cd.setmDayCount(monday);
                            cd.settDayCount(tuesday);
                            cd.setwDayCount(wednesday);
                            cd.setThDayCount(thursday);
                            cd.setfDayCount(friday);
                            cd.setSatDayCount(saturday);
                            cd.setsDayCount(sunday);
                            // The displayed name joins brand and product with one space; brand "A"
                            // and product "Milk" give "A Milk".
                            cd.setProductName(productBrandName + " " + productName);
                            cd.setProductDescription("");
                            cd.setProductId(productId);
                            cd.setProductImage(productThumbs);
                            cd.setProductPackageId(productPackageId);
                            cd.setProductPackageName(productPackageName);
                            // The discounted price becomes the row price. checkAmount multiplies
                            // it by the quantity, and the payloads send it as unit_price.
                            cd.setProductPrice(discounted_price);
                            cd.setProductThumbs(productThumbs);
                            cd.setSubscription_id(subscription_id);
                            cd.setStart_date(start_date);
                            cd.setSubscriptions_type(subscriptionsType);
                            cd.setTimestamp(timeStamp);
                            cd.setProductPackageMrp(productPackageMrp);
                            cd.setProduct_category_name(product_category_name);
                            cd.setFlag(flag);
                            cd.setProductSingleJson(object1.toString());
                            // With alternate_day "1" the row quantity is the plain "quantity"
                            // field. Otherwise it is the count stored under the selected weekday's
                            // key, so a daily plan with a Monday count of 2 shows 2 on a Monday.
                            if (alternateDayStr.equals("1")) {
                                cd.setAlternateDayCheckBox(true);
                                cd.setMainQuantity(quantity);
                            } else {
                                cd.setMainQuantity(productPackageQuantity);
                            }
                            if (repeat_weekly.equals("1")) {
                                cd.setWeeklyCheckBox(true);
                            }
                            if (isPausedStr.equals("1")) {
                                cd.setIs_paused(true);
                            }
                            // Initial row state. Dialog action 0 decides the type "S" branch in
                            // genrateDataNew until the adapter changes it.
                            cd.setProductQuantityCart("0");
                            cd.setDialog(true);
                            cd.setDialogAction(0);
                            cd.setAlternateQuantity(quantity);
                            // Each row records the date it was loaded for, which is the date at
                            // the moment the request was built.
                            cd.setDate(selectedDate);
                            final ComingTmrwDetails comingTmrwDetails = cd;
                            // Rows are added on the main thread because the list and adapter back
                            // the visible ListView. Each item is posted separately as it is
                            // parsed.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    subscriptionDetails.add(comingTmrwDetails);
                                    adapter.add(comingTmrwDetails);
                                }
                            });


                        }
                        success = 1;
                    }

                } else {
                    message = object.getString("Message");
                    success = 0;
                }
            } catch (Exception e) {
                success = 0;
                message = "Some Error Occurred";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // success and message are not read here. A failed load therefore looks the same as a
            // date with no items, and the no_data view appears.
            progressDialog.dismiss();
            // onPostExecute already runs on the main thread, so runOnUiThread runs this refresh
            // immediately instead of queueing it.
            runOnUiThread(new Runnable() {
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
            TextView noData = (TextView) CalendarActivity.this.findViewById(R.id.no_data);
            // The runnables queued during doInBackground were posted ahead of this callback, so
            // the count already includes them.
            if (adapter.getCount() == 0) {
                noData.setVisibility(View.VISIBLE);
            } else {
                noData.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Builds the one-time and subscription payloads from every listed row, using the same rules as
     * genrateDataNew.
     */
    public void genrateData() {
        // Both arrays are replaced, so each call discards any earlier payload before building the
        // new one.
        oneTimeItems = new JSONArray();
        subscriptionItems = new JSONArray();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A row whose fields fail while its JSON is built is skipped, and the loop continues
            // with the next row.
            ComingTmrwDetails cd = subscriptionDetails.get(i);
            try {
                // The date sent is the one selected in the calendar, whose weekday dayOfWeek is.
                String stDate = selectedDate;
                // Same branching as genrateDataNew, applied to every row: an "S" row with dialog
                // action other than 1 ends up in the one-time branch.
                if (cd.getSubscriptions_type().equals("S") && cd.getDialogAction() == 1) {
                    JSONObject object = new JSONObject();
                    object.put("subscription_id", cd.getSubscription_id());
                    object.put("customer_id", customerId);
                    object.put("subscription_type", cd.getSubscriptions_type());
                    object.put("start_date", cd.getStart_date());
                    object.put("repeat_weekly", cd.getWeeklyCheckBox());
                    object.put("alternate_day", cd.getAlternateDayCheckBox());
                    object.put("is_paused", cd.is_paused());
                    object.put("sunday", cd.getsDayCount());
                    object.put("monday", cd.getmDayCount());
                    object.put("tuesday", cd.gettDayCount());
                    object.put("wednesday", cd.getwDayCount());
                    object.put("thursday", cd.getThDayCount());
                    object.put("friday", cd.getfDayCount());
                    object.put("saturday", cd.getSatDayCount());
                    object.put("timestamp", cd.getTimestamp());
                    object.put("product_id", cd.getProductId());
                    object.put("product_package_id", cd.getProductPackageId());
                    // The second put of "quantity" below replaces this value, so the main quantity
                    // is what gets sent.
                    object.put("quantity", cd.getAlternateQuantity());
                    object.put("unit_price", cd.getProductPrice());
                    // total_price is always the string "0". No total is computed into the payload.
                    object.put("total_price", "" + "0");
                    object.put("date", stDate);
                    object.put(dayOfWeek, cd.getMainQuantity());
                    // JSONObject.put replaces the earlier "quantity" entry with the main quantity.
                    object.put("quantity", cd.getMainQuantity());
                    subscriptionItems.put(object);
                    // A flagged "S" row sends both a subscription update and a one-time entry for
                    // the same date.
                    if (cd.isFlag()) {
                        JSONObject oneTimeItem = new JSONObject();
                        oneTimeItem.put("subscription_id", cd.getSubscription_id());
                        // The one-time customer id comes from the static
                        // ComingTommarow.customer_id, not from this activity's customerId.
                        oneTimeItem.put("customer_id", ComingTommarow.customer_id);
                        oneTimeItem.put("product_id", cd.getProductId());
                        oneTimeItem.put("product_package_id", cd.getProductPackageId());
                        oneTimeItem.put("date", stDate);
                        oneTimeItem.put("quantity", cd.getMainQuantity());
                        oneTimeItem.put("timestamp", cd.getTimestamp());
                        oneTimeItems.put(oneTimeItem);
                    }
                } else if (cd.getSubscriptions_type().equals("O")) {
                    JSONObject object = new JSONObject();
                    object.put("subscription_id", cd.getSubscription_id());
                    object.put("customer_id", customerId);
                    object.put("subscription_type", cd.getSubscriptions_type());
                    object.put("start_date", cd.getStart_date());
                    object.put("repeat_weekly", cd.getWeeklyCheckBox());
                    object.put("alternate_day", cd.getAlternateDayCheckBox());
                    object.put("is_paused", cd.is_paused());
                    object.put("sunday", cd.getsDayCount());
                    object.put("monday", cd.getmDayCount());
                    object.put("tuesday", cd.gettDayCount());
                    object.put("wednesday", cd.getwDayCount());
                    object.put("thursday", cd.getThDayCount());
                    object.put("friday", cd.getfDayCount());
                    object.put("saturday", cd.getSatDayCount());
                    object.put("timestamp", cd.getTimestamp());
                    object.put("product_id", cd.getProductId());
                    object.put("product_package_id", cd.getProductPackageId());
                    object.put("quantity", cd.getMainQuantity());
                    object.put("unit_price", cd.getProductPrice());
                    object.put("total_price", "" + "0");
                    object.put("date", stDate);
                    object.put(dayOfWeek, cd.getMainQuantity());
                    subscriptionItems.put(object);
                } else {
                    // for one time
                    JSONObject oneTimeItem = new JSONObject();
                    oneTimeItem.put("subscription_id", cd.getSubscription_id());
                    oneTimeItem.put("customer_id", ComingTommarow.customer_id);
                    oneTimeItem.put("product_id", cd.getProductId());
                    oneTimeItem.put("product_package_id", cd.getProductPackageId());
                    oneTimeItem.put("date", stDate);
                    oneTimeItem.put("quantity", cd.getMainQuantity());
                    oneTimeItem.put("timestamp", cd.getTimestamp());
                    oneTimeItems.put(oneTimeItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Read by genrateDataNew during SubmitUpdatesTask.onPreExecute. Only the plus and minus
     * callbacks set it, and loading another date does not reset it.
     */
    int selectedPosition = 0;
    /**
     * Result of the last checkAmount, passed from CheckBalanceTask's background step to its
     * onPostExecute.
     */
    boolean lowBalance = false;
    /**
     * Empty until the first HTTP 200 item load. As a JSON key it names the weekday field that
     * receives the selected day's quantity in subscription payloads.
     */
    String dayOfWeek = "";

    /**
     * Builds the one-time and subscription payloads for the single row at selectedPosition.
     */
    public void genrateDataNew() {
        // Both arrays are reset first, so a submission posts only the one chosen row.
        oneTimeItems = new JSONArray();
        subscriptionItems = new JSONArray();
        // Precondition: selectedPosition must be a valid index into subscriptionDetails. This line
        // is outside the try and runs from onPreExecute, so an out-of-range index throws on the
        // main thread.
        ComingTmrwDetails cd = subscriptionDetails.get(selectedPosition);
        try {
            String stDate = selectedDate;
            // A type "S" row is only sent as a subscription update when its dialog action is 1.
            // Rows start at 0 (set in LoadSubscriptionsTask), so an "S" row the adapter never
            // marks falls through to the last branch and is posted as a one-time item.
            if (cd.getSubscriptions_type().equals("S") && cd.getDialogAction() == 1) {
                JSONObject object = new JSONObject();
                object.put("subscription_id", cd.getSubscription_id());
                object.put("customer_id", customerId);
                object.put("subscription_type", cd.getSubscriptions_type());
                object.put("start_date", cd.getStart_date());
                object.put("repeat_weekly", cd.getWeeklyCheckBox());
                object.put("alternate_day", cd.getAlternateDayCheckBox());
                object.put("is_paused", cd.is_paused());
                object.put("sunday", cd.getsDayCount());
                object.put("monday", cd.getmDayCount());
                object.put("tuesday", cd.gettDayCount());
                object.put("wednesday", cd.getwDayCount());
                object.put("thursday", cd.getThDayCount());
                object.put("friday", cd.getfDayCount());
                object.put("saturday", cd.getSatDayCount());
                object.put("timestamp", cd.getTimestamp());
                object.put("product_id", cd.getProductId());
                object.put("product_package_id", cd.getProductPackageId());
                object.put("quantity", cd.getAlternateQuantity());
                object.put("unit_price", cd.getProductPrice());
                object.put("total_price", "" + "0");
                object.put("date", stDate);
                // This put follows the seven per-day puts, so the selected weekday's field ends up
                // holding the main quantity. With dayOfWeek "monday", a monday count of "2" and a
                // main quantity of "3", the payload sends monday "3".
                object.put(dayOfWeek, cd.getMainQuantity());
                object.put("quantity", cd.getMainQuantity());
                subscriptionItems.put(object);
                if (cd.isFlag()) {
                    JSONObject oneTimeItem = new JSONObject();
                    oneTimeItem.put("subscription_id", cd.getSubscription_id());
                    oneTimeItem.put("customer_id", ComingTommarow.customer_id);
                    oneTimeItem.put("product_id", cd.getProductId());
                    oneTimeItem.put("product_package_id", cd.getProductPackageId());
                    oneTimeItem.put("date", stDate);
                    oneTimeItem.put("quantity", cd.getMainQuantity());
                    oneTimeItem.put("timestamp", cd.getTimestamp());
                    oneTimeItems.put(oneTimeItem);
                }
            } else if (cd.getSubscriptions_type().equals("O")) {
                JSONObject object = new JSONObject();
                object.put("subscription_id", cd.getSubscription_id());
                object.put("customer_id", customerId);
                object.put("subscription_type", cd.getSubscriptions_type());
                object.put("start_date", cd.getStart_date());
                object.put("repeat_weekly", cd.getWeeklyCheckBox());
                object.put("alternate_day", cd.getAlternateDayCheckBox());
                object.put("is_paused", cd.is_paused());
                object.put("sunday", cd.getsDayCount());
                object.put("monday", cd.getmDayCount());
                object.put("tuesday", cd.gettDayCount());
                object.put("wednesday", cd.getwDayCount());
                object.put("thursday", cd.getThDayCount());
                object.put("friday", cd.getfDayCount());
                object.put("saturday", cd.getSatDayCount());
                object.put("timestamp", cd.getTimestamp());
                object.put("product_id", cd.getProductId());
                object.put("product_package_id", cd.getProductPackageId());
                object.put("quantity", cd.getMainQuantity());
                object.put("unit_price", cd.getProductPrice());
                object.put("total_price", "" + "0");
                object.put("date", stDate);
                object.put(dayOfWeek, cd.getMainQuantity());
                subscriptionItems.put(object);
            } else {
                // for one time
                JSONObject oneTimeItem = new JSONObject();
                oneTimeItem.put("subscription_id", cd.getSubscription_id());
                oneTimeItem.put("customer_id", ComingTommarow.customer_id);
                oneTimeItem.put("product_id", cd.getProductId());
                oneTimeItem.put("product_package_id", cd.getProductPackageId());
                oneTimeItem.put("date", stDate);
                oneTimeItem.put("quantity", cd.getMainQuantity());
                oneTimeItem.put("timestamp", cd.getTimestamp());
                oneTimeItems.put(oneTimeItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts one-time items and then subscription updates, each only when its array is non-empty,
     * and reports the outcome in a dialog.
     */
    private class SubmitUpdatesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Describe the last request that ran. At the end of doInBackground, a one-time failure
         * overrides them.
         */
        int resultCode = 0;
        String resultMessage = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The payload is built on the main thread before doInBackground reads the arrays.
            genrateDataNew();
        }

        @Override
        protected Void doInBackground(Void... ntps) {

            if (oneTimeItems.length() != 0) {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    String url = HostUrl.apiUrl3 + "subscription-updates/post/";
                    HttpPost request = new HttpPost(url);
                    StringEntity se = new StringEntity(oneTimeItems.toString());
                    request.setEntity(se);
                    request.setHeader("apikey", "");
                    request.addHeader("Accept", "application/json");
                    request.addHeader("Content-Type", "application/json");
                    HttpResponse response = httpClient.execute(request);
                    int code = response.getStatusLine().getStatusCode();
                    String response_content = EntityUtils.toString(response.getEntity());
                    JSONObject object = new JSONObject(response_content);
                    if (code == 200) {
                        JSONObject object2 = object.getJSONObject("meta");
                        int c1 = object2.getInt("code");
                        if (c1 == 200) {
                            resultCode = 1;
                            // On success and on failure, the server's meta message becomes the
                            // dialog text shown in onPostExecute.
                            resultMessage = object2.getString("message");
                        } else {
                            resultMessage = object2.getString("message");
                            resultCode = 0;
                        }
                    } else {
                        resultMessage = "Some Error Occurred";
                        resultCode = 0;
                    }
                } catch (IOException e) {
                    resultCode = 0;
                    resultMessage = "Some Error Occurred";
                    e.printStackTrace();
                } catch (Exception e) {
                    resultCode = 0;
                    resultMessage = "Some Error Occurred";
                    e.printStackTrace();
                }
            }
            // This runs after the one-time post. A failed one-time post is reported even when the
            // subscription update then succeeds. If both arrays are empty, neither request runs
            // and the Error dialog appears with an empty message.
            String oneTimeFailure = oneTimeItems.length() != 0 && resultCode == 0 ? resultMessage : null;
            if (subscriptionItems.length() != 0) {
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    String url = HostUrl.apiUrl3 + "subscriptions/update-subscription";
                    HttpPost request = new HttpPost(url);
                    StringEntity se = new StringEntity(subscriptionItems.toString());
                    request.setEntity(se);
                    request.setHeader("apikey", "");
                    request.addHeader("Accept", "application/json");
                    request.addHeader("Content-Type", "application/json");
                    HttpResponse response = httpClient.execute(request);
                    int code = response.getStatusLine().getStatusCode();
                    String response_content = EntityUtils.toString(response.getEntity());
                    JSONObject object = new JSONObject(response_content);
                    if (code == 200) {
                        JSONObject object2 = object.getJSONObject("meta");
                        int c1 = object2.getInt("code");
                        if (c1 == 200) {
                            resultCode = 1;
                            resultMessage = object2.getString("message");
                        } else {
                            resultMessage = object2.getString("message");
                            resultCode = 0;
                        }
                    } else {
                        resultMessage = "Some Error Occurred";
                        resultCode = 0;
                    }
                } catch (IOException e) {
                    resultCode = 0;
                    resultMessage = "Some Error Occurred";
                    e.printStackTrace();
                } catch (Exception e) {
                    resultCode = 0;
                    resultMessage = "Some Error Occurred";
                    e.printStackTrace();
                }
            }
            if (oneTimeFailure != null) {
                resultCode = 0;
                resultMessage = oneTimeFailure;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This task creates no dialog of its own. It closes the activity-level progressDialog
            // that CheckBalanceTask left open when the balance was sufficient.
            progressDialog.dismiss();
            if (resultCode == 0) {
                // The class name is fully qualified because android.app.Dialog is imported in this
                // file under the same simple name.
                com.app.library.Dialog.callDialog("Error", resultMessage, CalendarActivity.this);
            } else {
                com.app.library.Dialog.callDialog("Success", resultMessage, CalendarActivity.this);
            }
        }

    }

    /**
     * Shows the shared progress dialog and runs the wallet check. It then either shows the
     * low-balance dialog or starts SubmitUpdatesTask.
     */
    private class CheckBalanceTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Assigns the activity field rather than a local variable, so SubmitUpdatesTask can
            // later dismiss the same dialog.
            progressDialog = new ProgressDialog(CalendarActivity.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Processing");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... ntps) {
            try {
                // checkAmount sets lowBalance. If it throws before reaching either assignment,
                // lowBalance keeps its value from the previous check.
                checkAmount("");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The progress dialog is closed here only on low balance. Otherwise it stays up until
            // SubmitUpdatesTask finishes.
            if (lowBalance) {
                progressDialog.dismiss();
                // Confirm opens the Wallet screen and Cancel only closes this dialog. In both
                // cases nothing is submitted.
                final Dialog dialog = new Dialog(CalendarActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                View v = LayoutInflater.from(CalendarActivity.this).inflate(R.layout.dialog_lowbalance, null);
                TextView confirm = (TextView) v.findViewById(R.id.confirm);
                TextView cancel = (TextView) v.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(CalendarActivity.this, Wallet.class);
                        startActivity(i);
                        dialog.cancel();
                    }
                });
                dialog.setContentView(v);
                dialog.show();
            } else {
                // A new task object is created for each submission, because an AsyncTask instance
                // can be executed only once.
                new SubmitUpdatesTask().execute();
            }
        }
    }

}
