/*
 * Lets a logged-in customer choose delivery time slots for each weekday, or one slot for all days,
 * plus a delivery method, and save them to the server. onCreate reads the customer id, location id
 * and auth key from the stored login JSON, binds the views and their listeners, then starts
 * LoadPreferencesTask, which fetches the location's slots into the parallel lists timeLabels and
 * timeIds and then the saved preferences, which it applies to the radio buttons, day slots and
 * mode. Tapping a day or time view opens showDeliver_TodayDialog, whose list writes the picked
 * slot's label into a view and its id into that view's tag. The submit view calls createJson,
 * which builds requestJson from those tags, deliverThrough and deliveryPrefId, and
 * SubmitPreferenceTask posts it. Slots must be loaded before the dialogs or the customize checkbox
 * can do anything useful, since both index into the slot lists.
 */
package com.app.extra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelviza.R;
import com.app.library.HostUrl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PreferenceActivity extends AppCompatActivity {
    /**
     * The seven day count views show each weekday's chosen slot label; their tags hold that slot's
     * id, which createJson sends, and start as "" meaning no slot chosen. singleTimeView plays the
     * same role in single-time mode, and selectedTimeView is the header tapped to choose a slot in
     * customized mode.
     */
    TextView singleTimeView,selectedTimeView,sundayCount,mondayCount,tuesdayCount,wednesdayCount,thursdayCount,fridayCount,saturdayCount;
    /**
     * The seven weekday labels act as a day selector; the selected one gets the round2 background
     * and white text, the rest round_white and the dark grey text.
     */
    TextView sundayDay,mondayDay,tuesdayDay,wednesdayDay,thursdayDay,fridayDay,saturdayDay;
   /**
    * Five separate radio buttons made to behave as one group by their own click listeners, each of
    * which unchecks the other four and copies its text into deliverThrough.
    */
   RadioButton ringDoorBellButton,dropAtDoorButton,inHandButton,noPreferenceButton,keepInBagButton;
    HorizontalScrollView dayCountScroll;
    LinearLayout singleTimeLayout;
    RelativeLayout mainLayout;
    CheckBox customizeCheckBox;
    Context activityContext;
    /**
     * The first three are read from the stored login JSON in onCreate and stay "" if that fails;
     * deliveryPrefId comes from the loaded preferences and is sent back as dp_id, so it stays ""
     * when none were loaded.
     */
    String customerId ="",authKey="",locationId="",deliveryPrefId="";
    /**
     * timeLabels and timeIds are parallel: index i holds the label and the id of the same slot.
     * Both are filled by LoadPreferencesTask on its background thread and read on the UI thread
     * after it finishes, and the code looks ids up by position with indexOf to find labels.
     */
    List<String> timeLabels = new ArrayList<String>();
    List<String> timeIds = new ArrayList<String>();
    Spinner firstSpinner, secondSpinner;
    PrefernceAdapter timeAdapter;
    /**
     * Backing list of the slot dialog, rebuilt from the slot lists each time the dialog opens; the
     * dialog's click handler reads the tapped slot from it by position.
     */
    private ArrayList<PrefernceDetails> timeDetails;
    /**
     * Delivery method text sent as deliver_through; set by the radio listeners and by
     * LoadPreferencesTask.updateViews, which writes it through PreferenceActivity.this because the
     * task has a field of the same name.
     */
    String deliverThrough = "";
    /**
     * Day the slot dialog writes to in customized mode: 0 is Sunday up to 6 for Saturday, matching
     * the branches in showDeliver_TodayDialog and the values the day listeners set.
     */
    int selectedDayIndex = 1;
    /**
     * Rebuilt by createJson on each submit and read by SubmitPreferenceTask in its background
     * thread, so it must be complete before that task is started.
     */
    JSONObject requestJson = new JSONObject();
    /**
     * Set to 1 by LoadPreferencesTask once the slot list has been parsed and to 0 when the server
     * reports an error for it.
     */
    int timeSlotsStatus = 0;
    SharedPreferences prefs;

    /**
     * Shows a title-less dialog with a transparent window background whose width is the screen
     * width minus the d_dialog_padding dimension, lists one PrefernceDetails per loaded slot, and
     * on a tap stores the slot's label and id in the view for the current mode before dismissing.
     * Callers check the mode first: singleTimeView opens it only in single mode, selectedTimeView
     * and openDialog only when customizing.
     */
    public void showDeliver_TodayDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.prefrence_time_slot);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(dialog.getWindow().getAttributes());
        // getDimension returns pixels as a float and the cast truncates; for example, a 1080 px
        // wide screen and a 48 px padding give a window 1032 px wide.
        wlp.width = (int) (getResources().getDisplayMetrics().widthPixels
                - getResources().getDimension(R.dimen.d_dialog_padding));
        dialog.getWindow().setAttributes(wlp);
        ListView listview = (ListView) dialog.findViewById(R.id.del_today_lv);
        timeDetails = new ArrayList<PrefernceDetails>();
        timeAdapter = new PrefernceAdapter(this, R.layout.preference_time_item, timeDetails);
        listview.setAdapter(timeAdapter);
        try {
            // The loop relies on timeIds being at least as long as timeLabels; LoadPreferencesTask
            // adds to both together, so they match. A shorter timeIds would throw, and the catch
            // would keep the slots added so far.
            for(int i=0;i<timeLabels.size();i++) {
                PrefernceDetails details = new PrefernceDetails();
                details.setTime(timeLabels.get(i));
                details.setTimeId(timeIds.get(i));
                timeDetails.add(details);
                timeAdapter.add(details);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        timeAdapter.notifyDataSetChanged();
        // The tap goes to the selected day's count view when customizing, and to singleTimeView
        // otherwise; in both cases the tag receives the id that createJson later sends.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PrefernceDetails details =   timeDetails.get(position);
                if(customizeCheckBox.isChecked())
                {
                    try {
                        // The header shows the second spinner's current item rather than the
                        // tapped slot. With no spinner items getSelectedItem returns null,
                        // toString throws, and the catch skips the day update while the dialog
                        // still closes.
                        String times = secondSpinner.getSelectedItem().toString();
                        selectedTimeView.setText(times);
                        times = times.replace(" ", "\n");
                        // Each branch writes the label as text, the slot id as tag and a blue
                        // colour marking the day as set; an index outside 0 to 6 updates no day.
                        if (selectedDayIndex == 0) {
                            sundayCount.setText(details.getTime());
                            sundayCount.setTag(details.getTimeId());
                            sundayCount.setTextColor(Color.parseColor("#3991ff"));
                        } else if (selectedDayIndex == 1) {
                            mondayCount.setText(details.getTime());
                            mondayCount.setTag(details.getTimeId());
                            mondayCount.setTextColor(Color.parseColor("#3991ff"));
                        } else if (selectedDayIndex == 2) {
                            tuesdayCount.setText(details.getTime());
                            tuesdayCount.setTag(details.getTimeId());
                            tuesdayCount.setTextColor(Color.parseColor("#3991ff"));
                        } else if (selectedDayIndex == 3) {
                            wednesdayCount.setText(details.getTime());
                            wednesdayCount.setTag(details.getTimeId());
                            wednesdayCount.setTextColor(Color.parseColor("#3991ff"));
                        } else if (selectedDayIndex == 4) {
                            thursdayCount.setText(details.getTime());
                            thursdayCount.setTag(details.getTimeId());
                            thursdayCount.setTextColor(Color.parseColor("#3991ff"));
                        } else if (selectedDayIndex == 5) {
                            fridayCount.setText(details.getTime());
                            fridayCount.setTag(details.getTimeId());
                            fridayCount.setTextColor(Color.parseColor("#3991ff"));
                        } else if (selectedDayIndex == 6) {
                            saturdayCount.setText(details.getTime());
                            saturdayCount.setTag(details.getTimeId());
                            saturdayCount.setTextColor(Color.parseColor("#3991ff"));
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else {
                    try {
                        // In single mode only this view changes; createJson copies its tag to all
                        // seven days.
                        singleTimeView.setText(details.getTime());
                        singleTimeView.setTag(details.getTimeId());
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // Runs after either branch, including after a caught exception, so any tap closes
                // the dialog.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try{
            prefs = this.getSharedPreferences(HostUrl.prefName, Context.MODE_PRIVATE);
            // The login response is kept as a JSON string under "user-login"; when it is absent
            // the "" default fails to parse, the catch keeps the ids and key as "", and both
            // requests are then made with empty values.
            String loginResponse = prefs.getString("user-login","");
            JSONObject object = new JSONObject(loginResponse);
            customerId = object.getString("customer_id");
            locationId = object.getString("location_id");
            authKey = object.getString("auth_key");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Kept for loading the day drawables inside the anonymous listeners.
        activityContext = PreferenceActivity.this;
        singleTimeView = (TextView) findViewById(R.id.set_Time);
        selectedTimeView = (TextView) findViewById(R.id.set_Time2);
        singleTimeLayout = (LinearLayout)findViewById(R.id.rel1);
        mainLayout = (RelativeLayout)findViewById(R.id.main_layout);
        firstSpinner = (Spinner) findViewById(R.id.spinner);
        secondSpinner = (Spinner) findViewById(R.id.spinner1);
        // In single mode the dialog opens only when slots exist; with no slot ids a snackbar says
        // so instead. When customizing, a tap here does nothing.
        singleTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(timeIds.size()>0) {
                    if (timeLabels.size() > 0&&!customizeCheckBox.isChecked()) {
                        showDeliver_TodayDialog();
                    }
                }
                else
                {
                    Snackbar.make(v, "Time Not Found.", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });
        // The customized-mode counterpart of the listener above: it opens the dialog only while
        // the checkbox is checked, and shows the same snackbar when no slots were loaded.
        selectedTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(timeIds.size()>0) {
                        if(customizeCheckBox.isChecked()) {
                            showDeliver_TodayDialog();
                        }
                }
                else
                {
                    Snackbar.make(v, "Time Not Found.", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });
        dayCountScroll = (HorizontalScrollView)findViewById(R.id.dayCount);
        mondayDay = (TextView) findViewById(R.id.m_day);
        sundayDay = (TextView) findViewById(R.id.s_day);
        tuesdayDay = (TextView) findViewById(R.id.t_day);
        wednesdayDay = (TextView) findViewById(R.id.w_day);
        thursdayDay = (TextView) findViewById(R.id.th_day);
        fridayDay = (TextView) findViewById(R.id.f_day);
        saturdayDay = (TextView) findViewById(R.id.st_day);
        customizeCheckBox = (CheckBox)findViewById(R.id.customizecb);
        // Switches between customized and single-time mode. Checking resets the selected day to
        // Sunday, shows the first slot in the header, clears the single time, removes every day
        // highlight and shows the day row; unchecking does the reverse.
        customizeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(customizeCheckBox.isChecked())
                    {
                        selectedDayIndex = 0;
                        // With no slots get(0) throws here, so the catch leaves the layouts
                        // unswitched even though the checkbox is now checked.
                        selectedTimeView.setText(timeLabels.get(0));
                        selectedTimeView.setTextColor(Color.parseColor("#3991ff"));
                        singleTimeView.setText("Select Time");
                        singleTimeView.setTextColor(Color.parseColor("#9babb5"));
                        sundayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                        tuesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                        wednesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                        thursdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                        fridayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                        saturdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                        mondayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                        mondayDay.setTextColor(Color.parseColor("#33475e"));
                        tuesdayDay.setTextColor(Color.parseColor("#33475e"));
                        wednesdayDay.setTextColor(Color.parseColor("#33475e"));
                        thursdayDay.setTextColor(Color.parseColor("#33475e"));
                        fridayDay.setTextColor(Color.parseColor("#33475e"));
                        saturdayDay.setTextColor(Color.parseColor("#33475e"));
                        dayCountScroll.setVisibility(View.VISIBLE);
                        singleTimeLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        singleTimeView.setTextColor(Color.parseColor("#3991ff"));
                        // Turning customize off makes the first slot the single time, shown and
                        // kept. With no slots, get(0) throws and the layouts are not switched.
                        singleTimeView.setText(timeLabels.get(0));
                        singleTimeView.setTag(timeIds.get(0));
                        selectedTimeView.setText("Select Time");
                        selectedTimeView.setTextColor(Color.parseColor("#9babb5"));
                        sundayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                        sundayDay.setTextColor(Color.parseColor("#33475e"));
                        dayCountScroll.setVisibility(View.GONE);
                        singleTimeLayout.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        sundayCount = (TextView) findViewById(R.id.s_day_count);
        mondayCount = (TextView) findViewById(R.id.m_day_count);
        tuesdayCount = (TextView) findViewById(R.id.t_day_count);
        wednesdayCount = (TextView) findViewById(R.id.w_day_count);
        thursdayCount = (TextView) findViewById(R.id.th_day_count);
        fridayCount = (TextView) findViewById(R.id.f_day_count);
        saturdayCount = (TextView) findViewById(R.id.st_day_count);
        // Every day tag starts as "" so that createJson can call toString on it and can treat ""
        // as a day without a chosen slot.
        sundayCount.setTag("");
        mondayCount.setTag("");
        tuesdayCount.setTag("");
        wednesdayCount.setTag("");
        thursdayCount.setTag("");
        fridayCount.setTag("");
        saturdayCount.setTag("");
        // Each of the seven day count listeners highlights its own weekday label, resets the other
        // six, sets selectedDayIndex to that day and calls openDialog, which opens the slot list
        // only when customizing. Sunday uses index 0.
        sundayCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sundayDay.setTextColor(Color.parseColor("#ffffff"));
                sundayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round2));
                tuesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                wednesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                thursdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                fridayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                saturdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                mondayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                mondayDay.setTextColor(Color.parseColor("#33475e"));
                tuesdayDay.setTextColor(Color.parseColor("#33475e"));
                wednesdayDay.setTextColor(Color.parseColor("#33475e"));
                thursdayDay.setTextColor(Color.parseColor("#33475e"));
                fridayDay.setTextColor(Color.parseColor("#33475e"));
                saturdayDay.setTextColor(Color.parseColor("#33475e"));
                selectedDayIndex = 0;
                openDialog();
            }
        });

        // Monday is index 1, matching the branch in showDeliver_TodayDialog that writes to
        // mondayCount.
        mondayCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mondayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round2));
                mondayDay.setTextColor(Color.parseColor("#ffffff"));
                sundayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                tuesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                wednesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                thursdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                fridayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                saturdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                sundayDay.setTextColor(Color.parseColor("#33475e"));
                tuesdayDay.setTextColor(Color.parseColor("#33475e"));
                wednesdayDay.setTextColor(Color.parseColor("#33475e"));
                thursdayDay.setTextColor(Color.parseColor("#33475e"));
                fridayDay.setTextColor(Color.parseColor("#33475e"));
                saturdayDay.setTextColor(Color.parseColor("#33475e"));
                selectedDayIndex = 1;
                openDialog();
            }
        });

        // Tuesday is index 2.
        tuesdayCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tuesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round2));
                tuesdayDay.setTextColor(Color.parseColor("#ffffff"));
                sundayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                mondayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                wednesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                thursdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                fridayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                saturdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                sundayDay.setTextColor(Color.parseColor("#33475e"));
                mondayDay.setTextColor(Color.parseColor("#33475e"));
                wednesdayDay.setTextColor(Color.parseColor("#33475e"));
                thursdayDay.setTextColor(Color.parseColor("#33475e"));
                fridayDay.setTextColor(Color.parseColor("#33475e"));
                saturdayDay.setTextColor(Color.parseColor("#33475e"));
                selectedDayIndex = 2;
                openDialog();
            }
        });

        // Wednesday is index 3.
        wednesdayCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wednesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round2));
                wednesdayDay.setTextColor(Color.parseColor("#ffffff"));
                sundayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                mondayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                tuesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                thursdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                fridayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                saturdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                sundayDay.setTextColor(Color.parseColor("#33475e"));
                tuesdayDay.setTextColor(Color.parseColor("#33475e"));
                mondayDay.setTextColor(Color.parseColor("#33475e"));
                thursdayDay.setTextColor(Color.parseColor("#33475e"));
                fridayDay.setTextColor(Color.parseColor("#33475e"));
                saturdayDay.setTextColor(Color.parseColor("#33475e"));
                selectedDayIndex = 3;
                openDialog();
            }
        });

        // Thursday is index 4.
        thursdayCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thursdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round2));
                thursdayDay.setTextColor(Color.parseColor("#ffffff"));
                sundayDay.setTextColor(Color.parseColor("#33475e"));
                sundayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));

                mondayDay.setTextColor(Color.parseColor("#33475e"));
                mondayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));


                tuesdayDay.setTextColor(Color.parseColor("#33475e"));
                tuesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));

                wednesdayDay.setTextColor(Color.parseColor("#33475e"));
                wednesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));

                fridayDay.setTextColor(Color.parseColor("#33475e"));
                fridayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));


                saturdayDay.setTextColor(Color.parseColor("#33475e"));
                saturdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                selectedDayIndex = 4;
                openDialog();
            }
        });

        // Friday is index 5.
        fridayCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fridayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round2));
                fridayDay.setTextColor(Color.parseColor("#ffffff"));
                sundayDay.setTextColor(Color.parseColor("#33475e"));
                sundayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                mondayDay.setTextColor(Color.parseColor("#33475e"));
                mondayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                tuesdayDay.setTextColor(Color.parseColor("#33475e"));
                tuesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                wednesdayDay.setTextColor(Color.parseColor("#33475e"));
                wednesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                thursdayDay.setTextColor(Color.parseColor("#33475e"));
                thursdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                saturdayDay.setTextColor(Color.parseColor("#33475e"));
                saturdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                selectedDayIndex = 5;
                openDialog();
            }
        });

        // Saturday is index 6, the last branch in showDeliver_TodayDialog.
        saturdayCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saturdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round2));
                saturdayDay.setTextColor(Color.parseColor("#ffffff"));
                sundayDay.setTextColor(Color.parseColor("#33475e"));
                sundayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                mondayDay.setTextColor(Color.parseColor("#33475e"));
                mondayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                tuesdayDay.setTextColor(Color.parseColor("#33475e"));
                tuesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                wednesdayDay.setTextColor(Color.parseColor("#33475e"));
                wednesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                thursdayDay.setTextColor(Color.parseColor("#33475e"));
                thursdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                fridayDay.setTextColor(Color.parseColor("#33475e"));
                fridayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                selectedDayIndex = 6;
                openDialog();
            }
        });
        boolean checkBoxChecked = customizeCheckBox.isChecked();

        ringDoorBellButton = (RadioButton) findViewById(R.id.sound);
        dropAtDoorButton = (RadioButton) findViewById(R.id.sound1);
        inHandButton = (RadioButton) findViewById(R.id.sound2);
        noPreferenceButton = (RadioButton) findViewById(R.id.sound3);
        keepInBagButton = (RadioButton) findViewById(R.id.sound4);

        // Each radio listener checks its own button, unchecks the other four and copies its label
        // into deliverThrough, so the value sent is the visible button text. updateViews matches
        // loaded values against fixed strings, so loaded and sent values agree only when the
        // labels equal those strings.
        ringDoorBellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keepInBagButton.setChecked(false);
                ringDoorBellButton.setChecked(true);
                dropAtDoorButton.setChecked(false);
                inHandButton.setChecked(false);
                noPreferenceButton.setChecked(false);
                deliverThrough = ringDoorBellButton.getText().toString();
            }
        });
        keepInBagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keepInBagButton.setChecked(true);
                ringDoorBellButton.setChecked(false);
                dropAtDoorButton.setChecked(false);
                inHandButton.setChecked(false);
                noPreferenceButton.setChecked(false);
                deliverThrough = keepInBagButton.getText().toString();
            }
        });

        // Same pattern for the drop-at-door option.
        dropAtDoorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ringDoorBellButton.setChecked(false);
                dropAtDoorButton.setChecked(true);
                inHandButton.setChecked(false);
                noPreferenceButton.setChecked(false);
                keepInBagButton.setChecked(false);
                deliverThrough = dropAtDoorButton.getText().toString();

            }
        });

        // Same pattern for in-hand delivery.
        inHandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ringDoorBellButton.setChecked(false);
                dropAtDoorButton.setChecked(false);
                inHandButton.setChecked(true);
                noPreferenceButton.setChecked(false);
                keepInBagButton.setChecked(false);
                deliverThrough = inHandButton.getText().toString();

            }
        });

        // Same pattern for no preference; updateViews also selects this button when loading fails.
        noPreferenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ringDoorBellButton.setChecked(false);
                dropAtDoorButton.setChecked(false);
                inHandButton.setChecked(false);
                noPreferenceButton.setChecked(true);
                keepInBagButton.setChecked(false);
                deliverThrough = noPreferenceButton.getText().toString();
            }
        });

        // The weekday labels repeat the count views' behaviour: highlight the day, set
        // selectedDayIndex (0 for Sunday here) and open the slot list when customizing, so tapping
        // a label or its count does the same thing.
        sundayDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sundayDay.setTextColor(Color.parseColor("#ffffff"));
                sundayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round2));
                tuesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                wednesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                thursdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                fridayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                saturdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                mondayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                mondayDay.setTextColor(Color.parseColor("#33475e"));
                tuesdayDay.setTextColor(Color.parseColor("#33475e"));
                wednesdayDay.setTextColor(Color.parseColor("#33475e"));
                thursdayDay.setTextColor(Color.parseColor("#33475e"));
                fridayDay.setTextColor(Color.parseColor("#33475e"));
                saturdayDay.setTextColor(Color.parseColor("#33475e"));
                selectedDayIndex = 0;
                openDialog();
            }
        });

        // Monday label, index 1.
        mondayDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mondayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round2));
                mondayDay.setTextColor(Color.parseColor("#ffffff"));
                sundayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                tuesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                wednesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                thursdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                fridayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                saturdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                sundayDay.setTextColor(Color.parseColor("#33475e"));
                tuesdayDay.setTextColor(Color.parseColor("#33475e"));
                wednesdayDay.setTextColor(Color.parseColor("#33475e"));
                thursdayDay.setTextColor(Color.parseColor("#33475e"));
                fridayDay.setTextColor(Color.parseColor("#33475e"));
                saturdayDay.setTextColor(Color.parseColor("#33475e"));
                selectedDayIndex = 1;
                openDialog();

            }
        });
        // Tuesday label, index 2.
        tuesdayDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tuesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round2));
                tuesdayDay.setTextColor(Color.parseColor("#ffffff"));

                sundayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                mondayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                wednesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                thursdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                fridayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                saturdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                sundayDay.setTextColor(Color.parseColor("#33475e"));
                mondayDay.setTextColor(Color.parseColor("#33475e"));
                wednesdayDay.setTextColor(Color.parseColor("#33475e"));
                thursdayDay.setTextColor(Color.parseColor("#33475e"));
                fridayDay.setTextColor(Color.parseColor("#33475e"));
                saturdayDay.setTextColor(Color.parseColor("#33475e"));
                selectedDayIndex = 2;
                openDialog();
            }
        });
        // Wednesday label, index 3.
        wednesdayDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wednesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round2));
                wednesdayDay.setTextColor(Color.parseColor("#ffffff"));
                sundayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                mondayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                tuesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                thursdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                fridayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                saturdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                sundayDay.setTextColor(Color.parseColor("#33475e"));
                tuesdayDay.setTextColor(Color.parseColor("#33475e"));
                mondayDay.setTextColor(Color.parseColor("#33475e"));
                thursdayDay.setTextColor(Color.parseColor("#33475e"));
                fridayDay.setTextColor(Color.parseColor("#33475e"));
                saturdayDay.setTextColor(Color.parseColor("#33475e"));
                selectedDayIndex = 3;
                openDialog();
            }
        });
        // Thursday label, index 4.
        thursdayDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thursdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round2));
                thursdayDay.setTextColor(Color.parseColor("#ffffff"));
                sundayDay.setTextColor(Color.parseColor("#33475e"));

                sundayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                mondayDay.setTextColor(Color.parseColor("#33475e"));

                mondayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                tuesdayDay.setTextColor(Color.parseColor("#33475e"));

                tuesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                wednesdayDay.setTextColor(Color.parseColor("#33475e"));

                wednesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                fridayDay.setTextColor(Color.parseColor("#33475e"));

                fridayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                saturdayDay.setTextColor(Color.parseColor("#33475e"));

                saturdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                selectedDayIndex = 4;
                openDialog();
            }
        });
        // Friday label, index 5.
        fridayDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fridayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round2));
                fridayDay.setTextColor(Color.parseColor("#ffffff"));
                sundayDay.setTextColor(Color.parseColor("#33475e"));
                sundayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                mondayDay.setTextColor(Color.parseColor("#33475e"));
                mondayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                tuesdayDay.setTextColor(Color.parseColor("#33475e"));
                tuesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                wednesdayDay.setTextColor(Color.parseColor("#33475e"));
                wednesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                thursdayDay.setTextColor(Color.parseColor("#33475e"));
                thursdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                saturdayDay.setTextColor(Color.parseColor("#33475e"));
                saturdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                selectedDayIndex = 5;
                openDialog();
            }
        });
        // Saturday label, index 6.
        saturdayDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saturdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round2));
                saturdayDay.setTextColor(Color.parseColor("#ffffff"));
                sundayDay.setTextColor(Color.parseColor("#33475e"));
                sundayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                mondayDay.setTextColor(Color.parseColor("#33475e"));
                mondayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                tuesdayDay.setTextColor(Color.parseColor("#33475e"));
                tuesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                wednesdayDay.setTextColor(Color.parseColor("#33475e"));
                wednesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                thursdayDay.setTextColor(Color.parseColor("#33475e"));
                thursdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                fridayDay.setTextColor(Color.parseColor("#33475e"));
                fridayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                selectedDayIndex = 6;
                openDialog();
            }
        });
        // Clears the door bell option until loading has run; updateViews then decides which button
        // is checked.
        ringDoorBellButton.setChecked(false);
        // The task's non-cancelable progress dialog covers the screen until both requests finish,
        // which keeps the listeners above from acting on empty slot lists.
        new LoadPreferencesTask().execute();
        TextView submitView = (TextView)findViewById(R.id.submit_txt);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Building and sending the request happen together in createJson; it may only show
               // a toast instead when no day has a slot.
               createJson();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true displays the options menu; no items are added to it here.
        getMenuInflater();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in onCreate and closes the screen; other items go
        // to the default handling.
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Builds requestJson from the current views and starts SubmitPreferenceTask. With customizing
     * on and slots loaded, each day sends its own tag, and all seven being "" stops the submit
     * with a toast. Otherwise all seven days get singleTimeView's tag; for example a tag of "5"
     * sends "5" for every weekday. Any JSON failure is caught and nothing is sent.
     */
    public void createJson()
    {
        try{
            // A fresh object per submit, so the request reflects only the views as they are now.
            requestJson = new JSONObject();

            if(customizeCheckBox.isChecked()&&timeIds.size()>0) {
                requestJson.put("customer_id", customerId);
                requestJson.put("deliver_through", deliverThrough);
                requestJson.put("monday_dt_id", mondayCount.getTag().toString());
                requestJson.put("tuesday_dt_id", tuesdayCount.getTag().toString());
                requestJson.put("wednesday_dt_id", wednesdayCount.getTag().toString());
                requestJson.put("thursday_dt_id", thursdayCount.getTag().toString());
                requestJson.put("friday_dt_id", fridayCount.getTag().toString());
                requestJson.put("saturday_dt_id", saturdayCount.getTag().toString());
                requestJson.put("sunday_dt_id", sundayCount.getTag().toString());
                requestJson.put("dp_id", deliveryPrefId);
                // Each day's tag is "" only when no slot was ever picked or loaded for it, so this
                // toast appears only when all seven are unset.
                if(mondayCount.getTag().toString().equals("")&&tuesdayCount.getTag().toString().equals("")&&wednesdayCount.getTag().toString().equals("")&&thursdayCount.getTag().toString().equals("")&&fridayCount.getTag().toString().equals("")&&sundayCount.getTag().toString().equals("")&&saturdayCount.getTag().toString().equals(""))
                {
                    Toast.makeText(getApplicationContext(),"Select Time.",Toast.LENGTH_SHORT).show();
                }
                else {
                    new SubmitPreferenceTask().execute();
                }
            }
            else
            {
                // Used when singleTimeView has no tag, as before loading sets one: getTag returns
                // null, toString throws, and the catch leaves "0" to be sent for all days.
                String time = "0";
                try {
                    time = singleTimeView.getTag().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                requestJson.put("customer_id", customerId);
                requestJson.put("deliver_through", deliverThrough);
                requestJson.put("monday_dt_id", time);
                requestJson.put("sunday_dt_id", time);
                requestJson.put("tuesday_dt_id", time);
                requestJson.put("wednesday_dt_id", time);
                requestJson.put("thursday_dt_id", time);
                requestJson.put("friday_dt_id", time);
                requestJson.put("saturday_dt_id", time);
                requestJson.put("dp_id", deliveryPrefId);
                // The single-time path submits without checking that a slot was picked.
                new SubmitPreferenceTask().execute();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Shared by all fourteen day listeners, so in single-time mode a day tap only moves the
     * highlight.
     */
    public void openDialog()
    {
        if(customizeCheckBox.isChecked())
        {
            showDeliver_TodayDialog();
        }
    }
    /**
     * Posts requestJson and reports the result. The fields are written in the background step and
     * read in onPostExecute, which AsyncTask runs on the UI thread after the background step.
     */
    private class SubmitPreferenceTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        int succeeded = 0, retryCount = 0;
        String resultMessage = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //start loading animation
            progressDialog = new ProgressDialog(PreferenceActivity.this);
            // The later setCancelable(false) overrides this, so the progress dialog cannot be
            // dismissed by the user while the request runs.
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Processing");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Sends requestJson as the body of a JSON POST with the Auth-Key header. Success needs
         * HTTP 200 and a meta code of 200, which keeps the server's message; a meta code other
         * than 200 keeps that message as the error, and any other status or exception gives the
         * generic message.
         */
        protected Void submitPreferences(Void... params) {

            try {
                // Create Request to server and get response
                HttpClient httpClient = new DefaultHttpClient();
                String urlString = HostUrl.apiUrl3+"delivery-preferences/add-delivery-preferences";
                HttpPost httpPost = new HttpPost(urlString);
                String request = requestJson.toString();
                StringEntity se = new StringEntity(request);
                httpPost.setEntity(se);
                httpPost.setHeader("Auth-Key",authKey);
                httpPost.addHeader("Accept", "application/json");
                httpPost.addHeader("Content-Type", "application/json");
                HttpResponse httpResponse = httpClient.execute(httpPost);
                int responseCode = httpResponse.getStatusLine().getStatusCode();
                String responseString = EntityUtils.toString(httpResponse.getEntity());
                // The body is parsed before the status is checked, so a non-JSON body throws into
                // the catch and yields the generic message whatever the status.
                JSONObject jsonResponse = new JSONObject(responseString);
                if (responseCode == 200) {

                    JSONObject metaObject = jsonResponse.getJSONObject("meta");
                    int responseStatus = metaObject.getInt("code");
                    if (responseStatus == 200) {
                        // Success - keep the server message
                        succeeded = 1;
                        resultMessage = metaObject.getString("message");
                    } else {
                        resultMessage = metaObject.getString("message");
                        succeeded = 0;
                    }
                } else {
                    // Non-200 response
                    resultMessage = "Some Error Occurred";
                    succeeded = 0;
                }

            } catch (Exception e) {
                // Network or server error
                succeeded = 0;
                resultMessage = "Some Error Occurred";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return submitPreferences(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showResult(result);
        }

        /**
         * Called from onPostExecute on the UI thread. A failure shows the library error dialog
         * with resultMessage; a success shows the server's message as a toast and keeps the screen
         * open.
         */
        protected void showResult(Void result) {
            super.onPostExecute(result);
            //stop animation
            progressDialog.dismiss();
            if (succeeded == 0) {
                // Preferences not saved - error occurred
                com.app.library.Dialog.callDialog("Error", resultMessage, PreferenceActivity.this);
            } else {
                // Preferences saved - show message
                Toast.makeText(getApplicationContext(),resultMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
     /**
      * Runs two GET requests in sequence in the background: the location's time slots into the
      * activity's lists, then the customer's saved preferences into this task's fields.
      * updateViews then applies both to the screen. loadStatus is 1 when preferences loaded, 0 for
      * a server or parse failure and 100 for a network error.
      */
     private class LoadPreferencesTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        int loadStatus = 0;
        /**
         * Holds the saved preference values between the background step and updateViews; this
         * deliverThrough is the server value and hides the activity field of the same name.
         */
        String mondayDtId = "", sundayDtId = "", deliverThrough = "", tuesdayDtId = "", wednesdayDtId = "", thursdayDtId = "", fridayDtId = "", saturdayDtId = "";
        String errorMessage = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //start loading animation
            progressDialog = new ProgressDialog(PreferenceActivity.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Processing");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected Void loadData(Void... params) {
            // Create Request to server and get response
            try {
                HttpClient httpClient = new DefaultHttpClient();
                // The location id read from the login data selects which slots are offered.
                String urlString =  HostUrl.apiUrl3+"delivery-time-slots/get-time-slots?location_id="+locationId;
                HttpGet httpget = new HttpGet(urlString);
                httpget.setHeader("Auth-Key",authKey);
                httpget.addHeader("Accept", "application/json");
                httpget.addHeader("Content-Type", "application/json");
                HttpResponse httpResponse = httpClient.execute(httpget);
                int responseCode = httpResponse.getStatusLine().getStatusCode();
                String responseString = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jsonResponse = new JSONObject(responseString);
    /*PARSE RESPONSE IF SUCCESS AND OTHERWISE*/
                if (responseCode == 200) {

                    JSONObject metaObject = jsonResponse.getJSONObject("meta");
                    int responseStatus = metaObject.getInt("code");
                    if (responseStatus == 200) {
                        // Success - collect the time slots, afresh on a retry
                        JSONArray timeSlotsListObject = jsonResponse.getJSONArray("data");
                        // Cleared before refilling so that a retry started from callDialog
                        // replaces the slots instead of appending to them.
                        timeLabels.clear();
                        timeIds.clear();
                        for(int i=0;i<timeSlotsListObject.length();i++)
                        {
                            // Both values are read before either add, so a malformed entry is
                            // skipped entirely and the two lists stay the same length.
                            try{
                                JSONObject requestItemsObject = timeSlotsListObject.getJSONObject(i);
                                String dTId = requestItemsObject.getString("dt_id");
                                String timeslot = requestItemsObject.getString("timeslot");
                                timeLabels.add(timeslot);
                                timeIds.add(dTId);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        timeSlotsStatus = 1;
                    } else {
                        errorMessage = metaObject.getString("message");
                        timeSlotsStatus = 0;
                    }
                } else {
                    // Non-200 response
                    JSONObject metaObject = jsonResponse.getJSONObject("meta");
                    errorMessage = metaObject.getString("message");
                    timeSlotsStatus = 0;
                }


            } catch (IOException e) {
                e.printStackTrace();

            } catch (Exception e) {
                // Network or server error
                e.printStackTrace();
            }
            // The preferences request runs even when the slot request failed, and slot failures do
            // not change loadStatus.
            try {
                // Create Request to server and get response
                HttpClient httpClient = new DefaultHttpClient();
                String urlString = HostUrl.apiUrl3+"delivery-preferences/get-delivery-preferences?customer_id="+customerId;
                HttpGet httpget = new HttpGet(urlString);
                httpget.setHeader("Auth-Key",authKey);
                httpget.addHeader("Accept", "application/json");
                httpget.addHeader("Content-Type", "application/json");
                HttpResponse httpResponse = httpClient.execute(httpget);
                int responseCode = httpResponse.getStatusLine().getStatusCode();
                String responseString = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jsonResponse = new JSONObject(responseString);
    /*PARSE RESPONSE IF SUCCESS AND OTHERWISE*/
                if (responseCode == 200) {
                    JSONObject metaObject = jsonResponse.getJSONObject("meta");
                    int responseStatus = metaObject.getInt("code");
                    if (responseStatus == 200) {
                        // Success - read the saved preferences
                        JSONObject dataObject = jsonResponse.getJSONObject("data");
                        // Set before the fields are read; if a later getString throws, the generic
                        // catch resets it to 0.
                        loadStatus = 1;
                        // org.json's getString turns a JSON null into the string "null", which
                        // updateViews checks for on each day.
                        String dpId = dataObject.getString("dp_id");
                        mondayDtId = dataObject.getString("monday_dt_id");
                        tuesdayDtId = dataObject.getString("tuesday_dt_id");
                        wednesdayDtId = dataObject.getString("wednesday_dt_id");
                        thursdayDtId = dataObject.getString("thursday_dt_id");
                        fridayDtId = dataObject.getString("friday_dt_id");
                        saturdayDtId = dataObject.getString("saturday_dt_id");
                        sundayDtId = dataObject.getString("sunday_dt_id");
                        deliverThrough = dataObject.getString("deliver_through");
                        deliveryPrefId = dpId;
                    } else {
                        errorMessage = metaObject.getString("message");
                        loadStatus = 0;
                    }
                } else if (responseCode == 409) { // No data in server
                    errorMessage =  "Delivery Preferences Not Set";
                    loadStatus  = 0;

                } else {
                    // Non-200 response
                    errorMessage = "Some Error Occurred";
                    loadStatus = 0;
                }


            } catch (IOException e) {
                // Network error
                loadStatus = 100 ;
                errorMessage = "Some Error Occurred";
                e.printStackTrace();
            } catch (Exception ex) {
                loadStatus = 0;
                errorMessage = "Some Error Occurred";
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadData(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            updateViews(result);
        }

        /**
         * Dismisses the progress dialog, shows the main layout, gives both spinners the slot
         * labels, and applies the saved preferences according to loadStatus. Then it shows the day
         * row or the single-time row to match the checkbox and hides the day section when no slots
         * were loaded.
         */
        protected void updateViews(Void result) {
            super.onPostExecute(result);
            //stop animation
            progressDialog.dismiss();
            mainLayout.setVisibility(View.VISIBLE);
            try{
                    // Each spinner gets its own adapter over the same timeLabels list.
                    ArrayAdapter timeAdapter = new ArrayAdapter(PreferenceActivity.this,android.R.layout.simple_list_item_1,timeLabels);
                    timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    firstSpinner.setAdapter(timeAdapter);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                try{
                    ArrayAdapter timeAdapter = new ArrayAdapter(PreferenceActivity.this,android.R.layout.simple_list_item_1,timeLabels);
                    timeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    secondSpinner.setAdapter(timeAdapter);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            // Default used when loadStatus is 100, or when it is 1 and the saved method matches
            // none of the five strings below; in the latter case no button ends up checked.
            PreferenceActivity.this.deliverThrough = "Door Bell";
            // A network error offers a retry dialog and leaves the buttons and slots as they were.
            if(loadStatus==100)
            {
                // Internet connection issue
               callDialog("Internet Issue", "Check Internet Connection and Re-Try",PreferenceActivity.this);
            }
            else if(loadStatus==0)
            {   // Preferences could not be loaded
                Toast.makeText(getApplicationContext(),errorMessage, Toast.LENGTH_SHORT).show();
                ringDoorBellButton.setChecked(false);
                noPreferenceButton.setChecked(true);
                // The checked button is the value sent.
                PreferenceActivity.this.deliverThrough = "No Preference";
            }
            else
            {
                // All five are cleared first so that at most one is checked after the match below.
                ringDoorBellButton.setChecked(false);
                dropAtDoorButton.setChecked(false);
                inHandButton.setChecked(false);
                noPreferenceButton.setChecked(false);
                keepInBagButton.setChecked(false);
                if (deliverThrough.equals("Ring Door Bell")) {
                    PreferenceActivity.this.deliverThrough = "Ring Door Bell";
                    ringDoorBellButton.setChecked(true);
                } else if (deliverThrough.equals("Drop at the Door")) {
                    PreferenceActivity.this.deliverThrough = "Drop at the Door";
                    dropAtDoorButton.setChecked(true);
                } else if (deliverThrough.equals("In Hand Delivery")) {
                    PreferenceActivity.this.deliverThrough = "In Hand Delivery";
                    inHandButton.setChecked(true);
                } else if (deliverThrough.equals("No Preference")) {
                    PreferenceActivity.this.deliverThrough = "No Preference";
                    noPreferenceButton.setChecked(true);
                } else if (deliverThrough.equals("Keep in Bag")) {
                    PreferenceActivity.this.deliverThrough = "Keep in Bag";
                    keepInBagButton.setChecked(true);
                }
                try{
                    // Seven equal ids mean one slot for every day, shown in single-time mode; for
                    // example all seven "5" select slot "5" as the single time. Any difference
                    // selects customized mode below.
                    if (mondayDtId.equals(tuesdayDtId) && mondayDtId.equals(wednesdayDtId) && mondayDtId.equals(thursdayDtId) && mondayDtId.equals(fridayDtId) && mondayDtId.equals(sundayDtId) && mondayDtId.equals(saturdayDtId)) {
                        System.out.println("set  Checked falseeeee ???? ");
                        if(timeIds.size()>0) {
                            // The saved id's label is shown and the id kept as the tag. For
                            // example, ids ["3","5"] and mondayDtId "5" give index 1, that slot's
                            // label and tag "5". An unknown id gives -1, get throws, and the catch
                            // below skips the rest of this block.
                            singleTimeView.setText(timeLabels.get(timeIds.indexOf(mondayDtId)));
                            singleTimeView.setTag(timeIds.get(timeIds.indexOf(mondayDtId)));
                            customizeCheckBox.setChecked(false);
                        }
                    }else if(timeLabels.size()>0){
                        System.out.println("set  Checked trueeeee ???? ");
                        customizeCheckBox.setChecked(true);
                        selectedTimeView.setText(timeLabels.get(0));
                        selectedTimeView.setTextColor(Color.parseColor("#3991ff"));
                        singleTimeView.setTextColor(Color.parseColor("#9babb5"));
                        // "null" is what getString returned for a day saved without a slot; that
                        // day keeps its empty tag.
                        if(!"null".equals(mondayDtId))
                      {
                          mondayCount.setText(timeLabels.get(timeIds.indexOf(mondayDtId)));
                          mondayCount.setTag(timeIds.get(timeIds.indexOf(mondayDtId)));
                          mondayCount.setTextColor(Color.parseColor("#3991ff"));
                      }
                        if(!"null".equals(tuesdayDtId)) {
                            tuesdayCount.setText(timeLabels.get(timeIds.indexOf(tuesdayDtId)));
                            tuesdayCount.setTag(timeIds.get(timeIds.indexOf(tuesdayDtId)));
                            tuesdayCount.setTextColor(Color.parseColor("#3991ff"));
                        }
                        if(!"null".equals(wednesdayDtId)) {
                            wednesdayCount.setText(timeLabels.get(timeIds.indexOf(wednesdayDtId)));
                            wednesdayCount.setTag(timeIds.get(timeIds.indexOf(wednesdayDtId)));
                            wednesdayCount.setTextColor(Color.parseColor("#3991ff"));
                        }
                        if(!"null".equals(thursdayDtId)) {
                            thursdayCount.setText(timeLabels.get(timeIds.indexOf(thursdayDtId)));
                            thursdayCount.setTag(timeIds.get(timeIds.indexOf(thursdayDtId)));
                            thursdayCount.setTextColor(Color.parseColor("#3991ff"));
                        }
                        if(!"null".equals(fridayDtId)) {
                            fridayCount.setText(timeLabels.get(timeIds.indexOf(fridayDtId)));
                            fridayCount.setTag(timeIds.get(timeIds.indexOf(fridayDtId)));
                            fridayCount.setTextColor(Color.parseColor("#3991ff"));
                        }
                        if(!"null".equals(saturdayDtId)) {
                            saturdayCount.setText(timeLabels.get(timeIds.indexOf(saturdayDtId)));
                            saturdayCount.setTag(timeIds.get(timeIds.indexOf(saturdayDtId)));
                            saturdayCount.setTextColor(Color.parseColor("#3991ff"));
                        }
                        if(!"null".equals(sundayDtId)) {
                            sundayCount.setText(timeLabels.get(timeIds.indexOf(sundayDtId)));
                            sundayCount.setTag(timeIds.get(timeIds.indexOf(sundayDtId)));
                            sundayCount.setTextColor(Color.parseColor("#3991ff"));
                        }
                        singleTimeView.setText("Select Time");
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Runs for every loadStatus, so the visible rows always match the checkbox, including
            // after a failed load.
            try{
                if(customizeCheckBox.isChecked()) {
                    System.out.println("Customized Checked trueeeee");
                    dayCountScroll.setVisibility(View.VISIBLE);
                    singleTimeLayout.setVisibility(View.GONE);
                }
                else
                {
                    System.out.println("Customized Checked falseeeee");
                    dayCountScroll.setVisibility(View.GONE);
                    singleTimeLayout.setVisibility(View.VISIBLE);
                }
                // In customized mode the header shows the first slot and selectedDayIndex returns
                // to Sunday with no day highlighted; the per-day labels and tags set above are
                // kept. With no slots get(0) throws and the rest of this block is skipped.
                if(customizeCheckBox.isChecked())
                {
                    selectedDayIndex = 0;
                    selectedTimeView.setText(timeLabels.get(0));
                    selectedTimeView.setTextColor(Color.parseColor("#3991ff"));
                    singleTimeView.setText("Select Time");
                    singleTimeView.setTextColor(Color.parseColor("#9babb5"));
                    sundayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                    tuesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                    wednesdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                    thursdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                    fridayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                    saturdayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                    mondayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                    mondayDay.setTextColor(Color.parseColor("#33475e"));
                    tuesdayDay.setTextColor(Color.parseColor("#33475e"));
                    wednesdayDay.setTextColor(Color.parseColor("#33475e"));
                    thursdayDay.setTextColor(Color.parseColor("#33475e"));
                    fridayDay.setTextColor(Color.parseColor("#33475e"));
                    saturdayDay.setTextColor(Color.parseColor("#33475e"));
                }
                else
                {
                    // In single-time mode singleTimeView keeps the slot the saved-preference step
                    // above put there. Only when no known id was saved do its text and tag become
                    // the first slot.
                    if(timeLabels.size()>0) {
                        if(!timeIds.contains(singleTimeView.getTag())) {
                            singleTimeView.setText(timeLabels.get(0));
                            singleTimeView.setTag(timeIds.get(0));
                        }
                        singleTimeView.setTextColor(Color.parseColor("#3991ff"));
                        selectedTimeView.setText("Select Time");
                        selectedTimeView.setTextColor(Color.parseColor("#9babb5"));
                        sundayDay.setBackground(activityContext.getResources().getDrawable(R.drawable.round_white));
                        sundayDay.setTextColor(Color.parseColor("#33475e"));
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // When no slots were loaded the day section and its separator view are hidden,
            // whatever the mode.
            RelativeLayout dayScrollRelative = (RelativeLayout)findViewById(R.id.rlview3);
            View  dayScrollRelativeView = findViewById(R.id.view3);
            if(timeIds.size()==0)
            {
                dayScrollRelative.setVisibility(View.GONE);
                dayScrollRelativeView.setVisibility(View.GONE);
            }

        }
    }
     /**
      * Shows a non-cancelable alert whose only button starts a fresh LoadPreferencesTask, which
      * clears and refills the slot lists. context must be an Activity because of the cast below,
      * and the alert is shown only while that activity is not finishing.
      */
     public void callDialog(String errorHeading,String errorMessage,Context context)
     {

         AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
         alertDialogBuilder.setTitle(errorHeading);
         alertDialogBuilder
                 .setMessage(errorMessage)
                 .setCancelable(false)
                 .setPositiveButton("Try Again",new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog,int id) {
                         // reload the time slots and preferences
                         new PreferenceActivity.LoadPreferencesTask().execute();
                         // A new task instance is created for each retry because an AsyncTask can
                         // be executed only once.
                         dialog.cancel();
                     }
                 });

         // create alert dialog
         AlertDialog alertDialog = alertDialogBuilder.create();

         // show it
         if (!((Activity) context).isFinishing()) {
             alertDialog.show();
         }
     }
}
