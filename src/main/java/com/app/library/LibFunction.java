/*
 * Helpers for the app's preferences and for dates. The stored subscription list is rewritten whole
 * on every add, and delivery dates are reformatted for display.
 */
package com.app.library;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LibFunction {

    /**
     * Records one of the customer's subscriptions in the pref "dialog_product_detail_subscription",
     * a JSON array of {product_id, product_package_id, start_date} that the product lists read to
     * mark subscribed products. An entry for the same product and package is replaced, so calling
     * this again for a stored subscription adds nothing.
     */
    public static synchronized void addSubscriptionToLocal(String productId, String productPackageId, String startDate, Context ctx) {
        // The method is static synchronized, so two adds in this process cannot read the same old
        // array and lose one of the entries.
        SharedPreferences prefs = ctx.getSharedPreferences(HostUrl.prefName, Context.MODE_PRIVATE);
        try {
            JSONArray stored;
            try {
                // A missing or unreadable pref starts a new array instead of failing the add.
                stored = new JSONArray(prefs.getString("dialog_product_detail_subscription", ""));
            } catch (Exception e) {
                stored = new JSONArray();
            }
            JSONArray updated = new JSONArray();
            for (int i = 0; i < stored.length(); i++) {
                JSONObject entry = stored.getJSONObject(i);
                if (!(entry.optString("product_id").equals(productId) && entry.optString("product_package_id").equals(productPackageId))) {
                    updated.put(entry);
                }
            }
            JSONObject entry = new JSONObject();
            entry.put("product_id", productId);
            entry.put("product_package_id", productPackageId);
            entry.put("start_date", startDate);
            // The new entry goes last, so a re-added subscription moves to the end with its new
            // start_date.
            updated.put(entry);
            // commit writes at once; since it is the last step, any earlier exception leaves the
            // stored list as it was.
            prefs.edit().putString("dialog_product_detail_subscription", updated.toString()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A delivery_date "yyyy-MM-dd" for display, e.g. "05 March, 2026"; the text as given if it
     * does not parse.
     */
    public static String genrateDate(String date) {
        try {
            // Parsing is lenient and stops at the end of the date, so a month of 13 rolls into
            // January of the next year, and trailing text such as a time is ignored.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date parsed = format.parse(date);
            // The month name follows the device's default locale.
            format.applyPattern("dd MMMM, yyyy");
            return format.format(parsed);
        } catch (Exception e) {
            return date;
        }
    }
}
