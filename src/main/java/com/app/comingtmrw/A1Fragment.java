/*
 * Builds a plain text list of tomorrow's deliveries from a JSON array saved as text in the app's
 * preferences under listKey(). Each entry becomes one row of name, package and count. Subclasses
 * change only listKey to show another saved list in the same layout. The list is read once, when
 * the view is created, so later changes to the pref show only when the view is made again.
 */
package com.app.comingtmrw;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.library.HostUrl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The "One Time" page: tomorrow's one-time deliveries as Test saved them in one_time_coming_tmrw.
 */
public class A1Fragment extends RootFragment {

    /**
     * The pref holding this page's list.
     */
    protected String listKey() {
        return "one_time_coming_tmrw";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_view, container, false);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        ArrayList<String> rows = new ArrayList<String>();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Tomorrow's weekday in lower-case English, so on a Tuesday this gives "wednesday";
        // Locale.ENGLISH keeps the key the same whatever the device language.
        String day = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(tomorrow.getTime()).toLowerCase();
        try {
            // An absent pref yields text that is not a JSON array, so the parse throws and the
            // page falls back to its empty view.
            String saved = getActivity().getSharedPreferences(HostUrl.prefName, Context.MODE_PRIVATE).getString(listKey(), "");
            JSONArray items = new JSONArray(saved);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                // As ComingTommarow reads it: an alternate-day item's count is its "quantity",
                // any other item's is under tomorrow's weekday key.
                String count = item.getString(item.getString("alternate_day").equals("0") ? day : "quantity");
                rows.add(item.getString("product_name") + " " + item.getString("product_package_name") + " x " + count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
        TextView empty = (TextView) view.findViewById(R.id.no_data);
        listView.setEmptyView(empty);
        return view;
    }
}
