/*
 * Binds wallet transactions to rows of item_wallet_histroy, reusing each row's text views through
 * a ViewHolder stored as the row's tag. Rows are drawn from a private copy of the list, filled by
 * the constructor and by add, while the base class counts the list it was given, so callers add
 * every item to both.
 */
package com.app.wallethistroy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Pelviza.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WalletHistroyAdapter extends ArrayAdapter<WalletHistroyDetails>{
    private ArrayList<WalletHistroyDetails> items=new ArrayList<WalletHistroyDetails>();
    private Context context;
    public ViewHolder holder=null;

    public WalletHistroyAdapter(Context context, int textViewResourceId,ArrayList<WalletHistroyDetails> items) {
        super(context, textViewResourceId, items);
        // Copies the items given at construction. Later changes to the caller's list do not reach
        // this copy; only add does.
        this.items.addAll(items);
        this.context = context;
    }

    private class ViewHolder {
        TextView date;
        TextView type;
        TextView typeText;
        TextView typeOrderId;
        TextView money;
    }

    /**
     * Adds only to the private copy that getView reads, not to the base list used for the count.
     */
    public void add(WalletHistroyDetails object) {
        this.items.add(object);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row=convertView;
        ViewHolder holder;
        if(row==null){
            LayoutInflater inflater=(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row=inflater.inflate(R.layout.item_wallet_histroy, null);

            holder=new ViewHolder();
            holder.date=(TextView)row.findViewById(R.id.date);
            holder.type=(TextView)row.findViewById(R.id.type);
            holder.typeText=(TextView)row.findViewById(R.id.type_text);
            holder.typeOrderId=(TextView)row.findViewById(R.id.type_order_id);
            holder.money=(TextView)row.findViewById(R.id.money);

            row.setTag(holder);
        }else{
            holder=(ViewHolder)row.getTag();
        }

        final WalletHistroyDetails p = items.get(position);

        // Only the text before the first space is used as the date; it is parsed as yyyy-MM-dd and
        // shown as the day, the full month name and the year. If parsing fails, the date view
        // keeps whatever text a reused row last held.
        String[] parts = p.getTimestamp().split(" ");
        String date = "";
        try{
            date = parts[0];
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date strDate = sdf.parse(date);
            sdf.applyPattern("dd MMMM, yyyy");
            String formated = sdf.format(strDate);
            holder.date.setText(formated);
        }catch (Exception e) {
            e.printStackTrace();
        }
        holder.type.setText(p.getType());
        holder.money.setText(p.getAmount());
        // Any type other than "Credit" is drawn as a debit, showing the description after "#" as
        // the order number; credits show the reason instead.
        if(p.getType().equals("Credit")) {
            holder.type.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.credit_wallet_histroy, 0, 0, 0);
            holder.type.setText("Credit - ");
            holder.typeText.setText(p.getReason());
            holder.typeOrderId.setText("");
        } else {
            holder.type.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.dedit_wallet_histroy, 0, 0, 0);
            holder.type.setText("Debit - ");
            holder.typeText.setText("For Order ");
            holder.typeOrderId.setText("#"+p.getDescription());
        }

        return row;
    }
}
