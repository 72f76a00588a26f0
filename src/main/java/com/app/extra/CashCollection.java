/*
 * Lets a logged-in customer choose a cash-collection date and time slot, then submits the request.
 * onCreate reads the customer id and auth key from the stored "user-login" JSON and the email and
 * amount from the intent extras. It starts FetchTimeSlotsTask to fill the spinner and presets the
 * date to tomorrow. Tapping the date opens a picker limited to tomorrow through six days later.
 * The time label opens the spinner and mirrors its choice. Submit copies both labels into fields,
 * and SendMailTask posts them with the other values as JSON.
 */
package com.app.extra;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.library.Dialog;
import com.app.library.HostUrl;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CashCollection extends AppCompatActivity {
    /**
     * dateView holds the date as day-month-year text, which the picker parses back on each tap and
     * submit reads as the value to send.
     */
    TextView timeView, dateView;
    Spinner timeSpinner;
    SharedPreferences prefs;
    List<String> timeSlots;
    /**
     * Filled by parsing dateView on each date tap; month is zero-based because DatePickerDialog
     * counts months 0 to 11.
     */
    int month, year, day;
    /**
     * customerId and authKey come from prefs, amount and customerEmail from the extras, and date
     * and time are copied from the labels at submit. SendMailTask reads all six from its
     * background thread.
     */
    String customerId = "";
    String authKey = "";
    String amount = "";
    String customerEmail = "";
    String date = "";
    String time = "";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {

            // The Up arrow only closes this screen; nothing is saved.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_collection);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // Two-digit day and month with a four-digit year, joined by '-', which is the layout the
        // date tap handler splits.
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        Date dateObj = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateObj);
        // Adding one day through Calendar rolls over month and year ends, so the last day of a
        // month becomes the first of the next.
        calendar.add(Calendar.DATE, 1);
        Date tommorrow = calendar.getTime();
        timeSlots = new ArrayList<>();

        // If the login JSON is absent or lacks a key, the exception is swallowed and the id and
        // auth key stay empty strings that are still sent later.
        try {
            prefs = getSharedPreferences(HostUrl.prefName, Context.MODE_PRIVATE);
            String jsonData = prefs.getString("user-login", "");
            JSONObject customerObj = new JSONObject(jsonData);
            customerId = customerObj.getString("customer_id");
            authKey = customerObj.getString("auth_key");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle extra = getIntent().getExtras();
        // When the extras lack a key, getString gives null for that field.
        if (extra != null) {
            customerEmail = extra.getString("email");
            amount = extra.getString("amount");
        }

        // The adapter is bound in a runnable posted to the UI thread, which cannot run before this
        // onCreate returns, so timeSpinner is already assigned by then.
        new FetchTimeSlotsTask().execute();
        timeView = (TextView) findViewById(R.id.set_Time);

        dateView = (TextView) findViewById(R.id.date_set);
        dateView.setText(df.format(tommorrow));
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // The parts are day, month and year in that order. Both the padded initial
                    // text and the unpadded picker text parse the same way. If parsing fails, the
                    // fields keep their previous values, which are 0 before the first successful
                    // parse.
                    String[] str = dateView.getText().toString().split("-");
                    String nextMonth = str[1].trim();
                    String nextDay = str[0].trim();
                    String nextYear = str[2].trim();
                    month = Integer.parseInt(nextMonth) - 1;
                    day = Integer.parseInt(nextDay);
                    year = Integer.parseInt(nextYear);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The dialog opens on the date currently shown, with month already converted
                    // to zero-based.
                    final DatePickerDialog dialog = new DatePickerDialog(CashCollection.this, new DateSetListener(), year, month, day);

                    // Selectable range: tomorrow up to six days after it
                    Calendar calendar = Calendar.getInstance();
                    // These locals shadow the fields of the same names and hold today's date, not
                    // the shown one.
                    int date = calendar.get(Calendar.DATE);
                    int month = calendar.get(Calendar.MONTH);
                    int year = calendar.get(Calendar.YEAR);

                    // A lenient Calendar normalises day+1, so 31 + 1 in a 31-day month becomes day
                    // 1 of the next month. The time of day is kept from now.
                    calendar.set(year, month, date + 1);
                    dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                    // The maximum is the minimum plus six days, giving seven selectable days in
                    // all.
                    calendar.add(Calendar.DATE, 6);
                    dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                    dialog.show();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            class DateSetListener implements
                    DatePickerDialog.OnDateSetListener {
                @Override
                public void onDateSet(DatePicker view, int selectedYear,
                                      int selectedMonth, int selectedDay) {

                    // selectedMonth arrives zero-based and is incremented once here. For example,
                    // day 9 with month index 3 gives "9-4-" followed by the year. The next line
                    // reuses the already incremented value.
                    dateView.setText(selectedDay + "-" + ++selectedMonth + "-" + selectedYear + "");
                    String monthStr = selectedDay + "-" + selectedMonth + "-" + selectedYear;
                    dateView.setText(monthStr);
                    // The colour change marks that the user has picked a date rather than keeping
                    // the default.
                    dateView.setTextColor(Color.parseColor("#3991ff"));

                }
            }

        });


        // The labels are copied into fields on the UI thread before the task starts, because the
        // background thread must not read views.
        Button submitBtn = (Button) findViewById(R.id.button7);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date = dateView.getText().toString().trim();
                time = timeView.getText().toString().trim();
                new SendMailTask().execute();

            }
        });
        //Time set

        timeSpinner = (Spinner) findViewById(R.id.spinner);

        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label acts as the visible control; the spinner itself supplies the dropdown.
                timeSpinner.performClick();
            }
        });

        // Binding an adapter triggers onItemSelected for position 0, so timeView shows the first
        // slot as soon as slots load.
        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String tme = timeSpinner.getSelectedItem().toString();
                timeView.setText(tme);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * Loads time slots into timeSlots and binds them to the spinner. On failure the spinner keeps
     * no adapter, and the message is shown in a dialog whose OK closes the screen.
     */
    private class FetchTimeSlotsTask extends AsyncTask<Void, Void, Void> {
        /**
         * The progress dialog is non-cancelable, so the screen is blocked until the request ends.
         */
        ProgressDialog progressDialog;
        /**
         * success becomes 1 only after the slot list has been read and the adapter posted; any
         * other outcome leads to the closing error dialog.
         */
        int success = 0, size = 0;
        String address = "", message = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CashCollection.this);
            progressDialog.setMessage("Processing");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // The auth key is read again from prefs here, separately from the authKey field
                // filled in onCreate.
                String jsonData = prefs.getString("user-login", "");
                JSONObject customerObj = new JSONObject(jsonData);
                String authKey = customerObj.getString("auth_key");
                DefaultHttpClient httpClient = new DefaultHttpClient();

                String api_url = HostUrl.apiUrl3 + "cash-collection-timeslots/get-time-slots";
                HttpGet httpGet = new HttpGet(api_url);
                System.out.println("api_url--> get TimeSlotsss   " + api_url);
                httpGet.setHeader("Auth-Key", authKey);
                httpGet.addHeader("Accept", "application/json");
                httpGet.addHeader("Content-Type", "application/json");
                HttpResponse response = httpClient.execute(httpGet);
                int statecode = response.getStatusLine().getStatusCode();
                String responseBody = EntityUtils.toString(response.getEntity());
                System.out.println(" get cash-collection-timeslots " + responseBody);

                // The body is parsed before the status is checked, so a non-JSON error body ends
                // in the generic catch with "Some Error Occurred".
                JSONObject responseJSON = new JSONObject(responseBody);
                // Success needs both HTTP 200 and a meta code of 200 inside the body.
                if (statecode == 200) {
                    JSONObject meta = responseJSON.getJSONObject("meta");
                    int code = meta.getInt("code");
                    if (code == 200) {
                        System.out.println("inside 200");
                        JSONArray data = responseJSON.getJSONArray("data");
                        // Each element's "timeslot" string is appended in response order. An empty
                        // array still gives success 1 and an empty spinner.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject timeSlot = data.getJSONObject(i);
                            String time2 = timeSlot.getString("timeslot");
                            timeSlots.add(time2);
                            System.out.println("Time Slot >>>>  " + time2);

                        }
                        // Views may only be touched on the UI thread, so the adapter is created
                        // and bound there. It wraps the same timeSlots list.
                        CashCollection.this.runOnUiThread(new Runnable() {
                            public void run() {
                                ArrayAdapter<String> aa = new ArrayAdapter<String>(CashCollection.this, android.R.layout.simple_list_item_1, timeSlots);
                                aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                timeSpinner.setAdapter(aa);
                            }
                        });
                        success = 1;

                    } else if (code == 409) {
                        System.out.println("inside 409");
                        // The key is read exactly as spelled. If it is missing, getString throws
                        // and the generic catch replaces the message.
                        message = meta.getString("messgae");
                        success = 0;

                    } else {
                        System.out.println("inside else");


                        message = meta.getString("messgae");
                        success = 0;
                    }


                }

                //Http Status code 403 is unauthorized
                else if (statecode == 403) {

                    // For 403 and 409 the message stays empty, so the error dialog shows a title
                    // with no text.
                    success = 0;
                }
                // Http Status code 409 is conflict
                else if (statecode == 409) {
                    success = 0;

                } else {

                    message = "Some Error Occurred";
                    success = 0;
                }

            } catch (IOException io) {
                // 100 marks a network failure, apart from the 0 used for every other failure.
                // onPostExecute treats both alike.
                success = 100;
                message = "Some Error Occurred";
                io.printStackTrace();
            } catch (Exception e) {
                success = 0;
                message = "Some Error Occurred";
                e.printStackTrace();
            }
            return null;
        }


        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The progress dialog is dismissed before any error dialog so the two never overlap.
            progressDialog.dismiss();
            // Without the slots no pick-up time can be chosen, so OK leaves the screen.
            if (success != 1) {
                Dialog.callDialogOkFinish("Error", message, CashCollection.this);
            }
        }
    }

    /**
     * Posts the collection request once per submit tap. Success shows a dialog whose OK closes the
     * screen, and failure shows a plain dialog so the user can retry.
     */
    private class SendMailTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        int success = 0, size = 0;
        String address = "", message = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CashCollection.this);
            // The later setCancelable(false) overrides this call, so the dialog cannot be
            // cancelled.
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Processing");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                DefaultHttpClient httpClient = new DefaultHttpClient();

                // POSTs a JSON body with customer_id, customer_email, date, time and amount. The
                // auth key goes in a header.
                String api_url = HostUrl.apiUrl3 + "orders/send-mail-to";
                HttpPost httpPost = new HttpPost(api_url);
                JSONObject json = new JSONObject();
                json.put("customer_id", customerId);
                json.put("customer_email", customerEmail);
                json.put("date", date);
                json.put("time", time);
                json.put("amount", amount);
                httpPost.setEntity(new StringEntity(json.toString()));
                httpPost.setHeader("Auth-Key", authKey);
                httpPost.addHeader("Accept", "application/json");
                httpPost.addHeader("Content-Type", "application/json");
                HttpResponse response = httpClient.execute(httpPost);
                int statecode = response.getStatusLine().getStatusCode();
                String responseBody = EntityUtils.toString(response.getEntity());

                JSONObject responseJSON = new JSONObject(responseBody);
                // Only HTTP 200 with meta code 200 counts as success. Any other meta code shows
                // the server's own message, and other statuses show a generic one.
                if (statecode == 200) {
                    JSONObject meta = responseJSON.getJSONObject("meta");
                    int code = meta.getInt("code");
                    if (code == 200) {
                        success = 1;
                        message = meta.getString("message");
                    } else {
                        message = meta.getString("message");
                        success = 0;
                    }


                }

                else {

                    message = "Some Error Occurred";
                    success = 0;
                }

            } catch (Exception e) {
                success = 0;
                message = "Some Error Occurred";
                e.printStackTrace();
            }
            return null;
        }


        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progressDialog.dismiss();
            // After failure the screen stays open with its chosen date and time, so submit can be
            // pressed again.
            if (success == 0) {
                Dialog.callDialog("Error", message, CashCollection.this);

            } else {

                Dialog.callDialogOkFinish("Success", message, CashCollection.this);

            }
        }
    }

}
