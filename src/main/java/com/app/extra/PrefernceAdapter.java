/*
 * Shows preference time entries in a list, one row per entry, with each row's text taken from the
 * matching entry's time value in the adapter's own items list.
 */
package com.app.extra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Pelviza.R;

import java.util.ArrayList;

public class PrefernceAdapter extends ArrayAdapter<PrefernceDetails> {
    private ArrayList<PrefernceDetails> items;
    private Context context;

    public PrefernceAdapter(Context context, int textViewResourceId, ArrayList<PrefernceDetails> objects) {
        super(context, textViewResourceId, objects);
        this.items = objects;
        this.items = new ArrayList<PrefernceDetails>();
        this.context = context;
    }

    @Override
    public void add(PrefernceDetails details) {
        items.add(details);
    }
    /**
     * Keeps the row's TextView so a recycled row does not need to look it up again.
     */
    public class ViewHolder{
        TextView timeText;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the list offers no view to reuse, and its holder is stored
        // as the view's tag for later reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing false attaches nothing here, because the list adds the returned row itself.
            convertView = inflater.inflate(R.layout.preference_time_item, parent, false);
            holder=new ViewHolder();
            holder.timeText=(TextView)convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        }
        else{
            holder=(ViewHolder)convertView.getTag();
        }
        // The row text comes from the list that add() fills.
        PrefernceDetails pref = items.get(position);
        holder.timeText.setText(pref.getTime());
        return convertView;
    }
}
