/*
 * Shows the push notifications kept in shared preferences as a list, newest first, each with a
 * time label relative to now. onCreate reads the stored JSON array string and cancels the app's
 * status-bar notifications. It then binds an adapter to the notifications list, which
 * LoadNotificationsTask fills off the UI thread. Tapping a row whose code is "1003" opens a dialog
 * of order lines parsed from that push's stored JSON, and code "1004" opens the Wallet screen. The
 * menu's clear-all empties both the stored array and the list.
 */
package com.app.notification;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.category.DeliveryTodayDialogListAdapter;
import com.app.category.TodayDeliveryDetails;
import com.app.library.HostUrl;
import com.app.wallet.Wallet;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity
{
    /**
     * The same list instance is handed to the adapter, so anything added here shows once the
     * adapter is notified.
     */
    ArrayList<NotificationDetails> notifications;
    NotificationAdapter adapter;
    ListView notificationList;
    SharedPreferences prefs;
    /**
     * Stored pushes as one JSON array string, oldest first; an empty string means nothing is
     * stored.
     */
    String pushArrayJson = "";
    TextView noDataView;
    private ArrayList<TodayDeliveryDetails> deliveryDetailsList;
    DeliveryTodayDialogListAdapter deliverDialogAdapter;
    /**
     * Set from the tapped item just before showDeliver_TodayDialog reads it for the dialog header.
     */
    String deliveryDate = "";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification2);

        try
        {
            prefs = getSharedPreferences(HostUrl.prefName, MODE_PRIVATE);
            pushArrayJson = prefs.getString("push_notification_array", "");
            // Opening this screen cancels every status-bar notification this app has posted,
            // because the list now shows them; any failure here is only logged.
            NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancelAll();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        notificationList = (ListView) findViewById(R.id.notification_lv);
        notifications = new ArrayList<NotificationDetails>();
        adapter = new NotificationAdapter(NotificationActivity.this, R.layout.list_itemnotification, notifications);
        notificationList.setAdapter(adapter);
        noDataView = (TextView) findViewById(R.id.no_data);

        // An empty stored string shows the no-data text at once and never starts the task; an
        // array that yields no items is handled in onPostExecute instead.
        if (pushArrayJson.isEmpty())
        {
            noDataView.setVisibility(View.VISIBLE);
        } else
        {
            new LoadNotificationsTask().execute();
        }

        notificationList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int pos, long id)
            {
                // pos indexes the same list the adapter displays, so the tapped row maps straight
                // to its item.
                NotificationDetails item = notifications.get(pos);

                if (item.getCode().equals("1003"))
                {
                    // The time field holds the label made by countTime, such as "5 min ago" or a
                    // formatted day, so the dialog shows that label rather than the raw stored
                    // timestamp.
                    deliveryDate = item.getTime();
                    try
                    {
                        // singleJson is the whole push as stored, so the order lines come from its
                        // "product" object's "order_details" array; a push without "product" opens
                        // nothing, and malformed JSON is only logged.
                        JSONObject singleObject = new JSONObject(item.getSingleJson());
                        if (singleObject.has("product"))
                        {
                            JSONObject products = singleObject.getJSONObject("product");
                            JSONArray orderDetails = products.getJSONArray("order_details");

                            showDeliver_TodayDialog(orderDetails.toString());
                        }
                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                } else if (item.getCode().equals("1004"))
                {
                    // Codes other than these two do nothing on tap.
                    Intent i = new Intent(NotificationActivity.this, Wallet.class);
                    startActivity(i);
                }
            }
        });

    }

    /**
     * Parses pushArrayJson in the background, builds one NotificationDetails per push with a
     * relative time label, and hands each one to the UI thread; a spinner covers the screen until
     * onPostExecute.
     */
    private class LoadNotificationsTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(NotificationActivity.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Processing");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            // This later call overrides the earlier setCancelable(true), so back cannot dismiss
            // the spinner while loading.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                JSONArray array = new JSONArray(pushArrayJson);
                ArrayList<String> oldArray = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++)
                {
                    oldArray.add(array.getJSONObject(i).toString());
                }
                // newArray is the same list object as oldArray, so the reverse below reorders it
                // in place.
                ArrayList<String> newArray = oldArray;
                // Newest notifications first
                Collections.reverse(newArray);

                for (int j = 0; j < newArray.size(); j++)
                {
                    String singlePushJson = newArray.get(j);
                    JSONObject singlePush = new JSONObject(singlePushJson);
                    // getString throws if any of these four keys is missing; the outer catch then
                    // ends the loop, so pushes after a malformed one are not shown, while earlier
                    // ones stay.
                    final String titleStr = singlePush.getString("title");
                    final String messageStr = singlePush.getString("message");
                    final String codeStr = singlePush.getString("code");
                    final String timeStr = singlePush.getString("time");

                    final NotificationDetails details = new NotificationDetails();
                    details.setTitle(titleStr);
                    details.setMessage(messageStr);
                    String count_Time= countTime(timeStr);

                    details.setTime(count_Time);
                    details.setCode(codeStr);
                    details.setSingleJson(singlePush.toString());
                    // The list backs the adapter, so it is changed only on the UI thread, where
                    // the ListView reads it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifications.add(details);
                        }
                    });
                }
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // getCount is the size of the shared list, which is zero when the array held nothing
            // or the first push failed to parse.
            if (adapter.getCount() == 0)
            {
                noDataView.setVisibility(View.VISIBLE);
            } else
            {
                // The adapter's add does not notify, so this single call refreshes the view for
                // all added items.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.notification, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // home is the action-bar up arrow enabled in onCreate.
        if (id == android.R.id.home)
        {
            finish();
        } else if (id == R.id.clear_all)
        {
            // Storing "" makes the next onCreate show the empty view without starting the task;
            // commit writes synchronously before the list is reset.
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString("push_notification_array", "");
            ed.commit();
            // A fresh empty list and adapter replace the old pair, so the view no longer reads the
            // old list.
            notifications = new ArrayList<NotificationDetails>();
            adapter = new NotificationAdapter(NotificationActivity.this, R.layout.list_itemnotification, notifications);
            notificationList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            if (adapter.getCount() == 0)
                noDataView.setVisibility(View.VISIBLE);
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Turns a stored "yyyy/MM/dd HH:mm:ss" time into a label relative to now. Each unit is the
     * remainder within the next larger one, and the branches are tried in order. For example, a
     * difference of 3,725,000 ms gives 5 s, 2 min, 1 h and 0 days, so the result is "1h ago".
     * Under a minute it gives "N sec ago", and at a day or more it gives the stored time as "dd
     * MMMM, yyyy". It returns "" if parsing fails.
     */
    public String countTime(String time)
    {
        String timeNow="";
        String pastTime = time;
        try
        {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // Now is formatted and then parsed again with the same pattern, so both times are
            // compared at whole-second precision.
            timeNow = simpleDateFormat.format(new Date());
        }
        catch (Exception ex)
        {ex.printStackTrace();}


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try
        {

            Date d1 = sdf.parse(pastTime);
            Date d2 = sdf.parse(timeNow);

            long diff = d2.getTime() - d1.getTime();
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);
            String title_date ="";
            DateFormat readFormat = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss");
            DateFormat writeFormat = new SimpleDateFormat( "dd MMMM, yyyy");
            Date date = null;
            try {
                // The same string already parsed for d1, so date is set by the time the day format
                // below uses it.
                date = readFormat.parse( time );
            } catch ( ParseException e ) {
                e.printStackTrace();
            }

            if(diffDays==0 && diffHours==0 && diffMinutes==0){
                String timeInSecs= Math.abs(diffSeconds)+ " sec ago";
                return timeInSecs;
            }
            else if(diffDays==0 && diffHours==0 && diffMinutes>0)
            {
                String timeInMin=Math.abs(diffMinutes)+ " min ago";
                return timeInMin;
            }
            else if(diffDays==0)
            {
                String timeInHrs=Math.abs(diffHours)+ "h ago";
                return timeInHrs;
            }
            else {
                title_date =""+writeFormat.format( date ) ;
                return title_date;
            }
        } catch (Exception ex){ex.printStackTrace();}
        return "";
    }

    /**
     * Builds a dialog listing each order line in orderDetailsArray as brand plus product name,
     * quantity, package name and thumbnail. The header uses deliveryDate, which the caller sets
     * first.
     */
    public void showDeliver_TodayDialog(String orderDetailsArray)
    {

        final Dialog dialog = new Dialog(NotificationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_deliver_today);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        WindowManager.LayoutParams parms = new WindowManager.LayoutParams();

        // copyFrom keeps the window's current attributes, so only the width changes.
        parms.copyFrom(dialog.getWindow().getAttributes());
        // Screen width minus the padding dimension; for example, 1080 px minus 96 px gives a 984
        // px wide dialog.
        parms.width = (int) (getResources().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen.d_dialog_padding));

        dialog.getWindow().setAttributes(parms);
        ListView del_today_lv = (ListView) dialog.findViewById(R.id.del_today_lv);
        TextView delivery_date = (TextView) dialog.findViewById(R.id.delivery_date);
        delivery_date.setText("Delivered on "+deliveryDate);
        deliveryDetailsList = new ArrayList<TodayDeliveryDetails>();
        deliverDialogAdapter = new DeliveryTodayDialogListAdapter(NotificationActivity.this,
                R.layout.del_today_list_item, deliveryDetailsList);
        del_today_lv.setAdapter(deliverDialogAdapter);
        try
        {
            // A missing key in any order line stops parsing; lines read before it stay listed and
            // the dialog is still shown.
            JSONArray orderDetails = new JSONArray(orderDetailsArray);
            for(int i=0; i<orderDetails.length(); i++)
            {
                JSONObject singleOrder = orderDetails.getJSONObject(i);

                JSONObject product_data = singleOrder.getJSONObject("product_data");
                JSONObject package_data = singleOrder.getJSONObject("package_data");
                String item_qty = singleOrder.getString("quantity");
                String item_name = product_data.getString("product_name");
                String brand_name = product_data.getString("brand_name");
                String item_amount = package_data.getString("product_package_name");
                String item_image = product_data.getString("product_thumbs");
                TodayDeliveryDetails details = new TodayDeliveryDetails();
                details.setItem_amount(item_amount);
                details.setItem_name(brand_name+" "+item_name);
                details.setItem_qty(item_qty);
                details.setItem_image(item_image);
                deliveryDetailsList.add(details);
                deliverDialogAdapter.add(details);

            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        deliverDialogAdapter.notifyDataSetChanged();

        View dismiss = dialog.findViewById(R.id.dismis_tv);
        dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
        SharedPreferences.Editor ed = prefs.edit();
        // This flag in the same preferences is set to false each time the dialog is shown.
        ed.putBoolean("OpenDilverToday", false);
        ed.commit();
    }
}
