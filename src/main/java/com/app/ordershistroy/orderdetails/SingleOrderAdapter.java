/*
 * Renders each line item of one order into a row: getView fills the name, the line total, the
 * quantity-times-price text and a delivery-charge row. Views found once per inflated row are
 * cached in a ViewHolder stored as the row's tag, so recycled rows skip those lookups.
 */
package com.app.ordershistroy.orderdetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Pelviza.R;

import java.util.ArrayList;

public class SingleOrderAdapter extends ArrayAdapter<SingleOrderDetail> {

    private ArrayList<SingleOrderDetail> details = new ArrayList<SingleOrderDetail>();
    private Context context;
public SingleOrderAdapter.ViewHolder holder = null;
    public SingleOrderAdapter(Context context, int textViewResourceId, ArrayList<SingleOrderDetail> objects) {
        // The superclass is built without the list, so its own item store starts empty and its
        // count grows only through add. getView reads from details instead, so callers must add
        // each item to both for the count and the positions to match.
        super(context, textViewResourceId);
        this.details = objects;
        this.context = context;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
       ViewHolder holder;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.single_order_rowitem, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) row.findViewById(R.id.name);
            holder.totalPriceText = (TextView) row.findViewById(R.id.total_price);
            holder.calculationText = (TextView) row.findViewById(R.id.calculation);

            row.setTag(holder);
        }
        else {
            holder = (ViewHolder)row.getTag();
        }

        SingleOrderDetail detailObj = details.get(position);
        TextView delivery_charge_text = (TextView) row.findViewById(R.id.delivery_charge2);
        LinearLayout delivery_charge1 = (LinearLayout) row.findViewById(R.id.deliveryCharge1);

        delivery_charge_text.setText(detailObj.getPrepaid_charge());
        // The delivery-charge row is hidden only when the charge text is exactly "0"; any other
        // text, such as "0.0", keeps it visible.
        if(detailObj.getPrepaid_charge().equals("0")){
            delivery_charge1.setVisibility(View.GONE);
        }
        else{
            delivery_charge1.setVisibility(View.VISIBLE);
        }

        holder.nameText.setText(detailObj.getName_brand()+" "+detailObj.getName_product()+" "+detailObj.getName_package());
        // The line total is recomputed as unit price times quantity, both parsed as integers:
        // price "25" and quantity "3" give "75". A non-integer string throws
        // NumberFormatException.
        holder.totalPriceText.setText(""+(Integer.parseInt(detailObj.getPrice())*Integer.parseInt(detailObj.getQuantity_order())));
        holder.calculationText.setText(detailObj.getCalculation());
        return row;
    }

    private class ViewHolder {
       TextView nameText;
        TextView totalPriceText;
        TextView calculationText;
    }

}
