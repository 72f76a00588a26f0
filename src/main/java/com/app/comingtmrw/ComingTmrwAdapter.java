/*
 * Shows one day's delivery rows in item_product_main, with the product-list widgets hidden and a
 * delete icon shown. − and + go through change, which edits mainQuantity, lets the amount listener
 * veto a rise, updates the count on screen and reports to the calendar listener, asking the
 * customer first when the row is a subscription. Delete only reports the position, so the listener
 * must remove the row and refresh the list. getCount, getItem and add use items, so ArrayAdapter's
 * own remove or clear do not change what is shown.
 */
package com.app.comingtmrw;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Pelviza.R;
import com.app.calander.NotifyDataAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

/**
 * A delivery row of one day (coming tomorrow, the calendar): its quantity with − and +, and a
 * delete. A change sets the row's mainQuantity; for a subscription ("S") the customer first
 * chooses whether it is for this delivery only or for the subscription (dialogAction 1). A rise
 * is checked against the wallet first (checkAmount), and is taken back when it is too low.
 * The rows are copied into this adapter's own list, as the screens add each row to both.
 */
public class ComingTmrwAdapter extends ArrayAdapter<ComingTmrwDetails> {
    /**
     * Positions passed to the listener index this list.
     */
    private final ArrayList<ComingTmrwDetails> items = new ArrayList<ComingTmrwDetails>();
    private final Context context;
    private final NotifyDataAdapter listener;
    private final NotifyDataAmountAdapter amountListener;
    private final DisplayImageOptions displayOptions;

    public ComingTmrwAdapter(Context context, NotifyDataAdapter listener, NotifyDataAmountAdapter amountListener,
                             int layoutId, ArrayList<ComingTmrwDetails> rowItems) {
        super(context, layoutId, rowItems);
        items.addAll(rowItems);
        this.context = context;
        this.listener = listener;
        this.amountListener = amountListener;
        // A failed or empty image URL shows the product placeholder, and a recycled row's old
        // image is cleared before the new one loads.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.product_square)
                .showImageForEmptyUri(R.mipmap.product_square)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .build();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ComingTmrwDetails getItem(int i) {
        return items.get(i);
    }

    @Override
    public void add(ComingTmrwDetails object) {
        items.add(object);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_product_main, parent, false);
        }
        final ComingTmrwDetails details = items.get(position);
        ((TextView) row.findViewById(R.id.product_name)).setText(details.getProductName());
        ((TextView) row.findViewById(R.id.product_package)).setText(details.getProductPackageName());
        ((TextView) row.findViewById(R.id.our_price)).setText("\u20B9" + details.getProductPrice());
        // The layout is shared with the product list, so its MRP, subscribe and subscription views
        // are hidden here.
        row.findViewById(R.id.mrp_price).setVisibility(View.GONE);
        row.findViewById(R.id.subscribe_cb).setVisibility(View.GONE);
        row.findViewById(R.id.subscription_layout).setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(details.getProductThumbs(), new ImageViewAware((ImageView) row.findViewById(R.id.view), false), displayOptions);
        final TextView quantity = (TextView) row.findViewById(R.id.product_order_quantity);
        // An empty quantity shows as 0, and change parses it as 0 too.
        quantity.setText(details.getMainQuantity().isEmpty() ? "0" : details.getMainQuantity());

        row.findViewById(R.id.product_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and details are captured when the row is bound; getView runs again
                // after the list is notified, so they follow the current row.
                change(details, position, quantity, -1);
            }
        });
        row.findViewById(R.id.product_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change(details, position, quantity, 1);
            }
        });
        ImageView delete = (ImageView) row.findViewById(R.id.delete_icon);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is not removed from items here; deleteProduct comes first so the
                // listener can act on it before updateValues("delete").
                listener.deleteProduct(position);
                listener.updateValues("delete");
            }
        });
        return row;
    }

    /**
     * For example "3" with −1 becomes "2", "0" with −1 returns with nothing changed, and text that
     * does not parse counts as 0, so + gives "1".
     */
    private void change(final ComingTmrwDetails details, final int position, final TextView quantityView, final int step) {
        final String before = details.getMainQuantity();
        int value;
        try {
            value = Integer.parseInt(before.trim());
        } catch (Exception e) {
            value = 0;
        }
        // Only going below zero is refused; there is no upper limit here.
        if (value + step < 0) {
            return;
        }
        // The raised value is set before checkAmount so the check sees it; a true reply restores
        // the exact earlier text.
        details.setMainQuantity("" + (value + step));
        if (step > 0 && amountListener.checkAmount(details.getProductId())) {
            details.setMainQuantity(before);
            return;
        }
        // The view changes only after the check passes, so a refused rise never shows.
        quantityView.setText(details.getMainQuantity());
        // This is reported before the dialog is answered, so the listener sees the new quantity
        // while dialogAction still holds its earlier value.
        listener.updateValues("");
        if ("S".equals(details.getSubscriptions_type()) && details.isDialog()) {
            new AlertDialog.Builder(context)
                    .setTitle("Change quantity")
                    .setMessage("Change this delivery only, or the subscription too?")
                    .setPositiveButton("This delivery", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // dialogAction is set before send so the listener reads the choice on
                            // the row at position.
                            details.setDialogAction(0);
                            send(position, step);
                        }
                    })
                    .setNegativeButton("Subscription", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            details.setDialogAction(1);
                            send(position, step);
                        }
                    })
                    .show();
        } else {
            send(position, step);
        }
    }

    private void send(int position, int step) {
        // step is always 1 or −1 as getView passes it.
        if (step > 0) {
            listener.callPlusProduct(position);
        } else {
            listener.callMinusProduct(position);
        }
    }
}
