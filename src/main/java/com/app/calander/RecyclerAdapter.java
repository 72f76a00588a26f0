/*
 * Binds NewCalenderDetails items to a RecyclerView of month buttons, showing each month's name and
 * styling it by its selection flag. The list is kept by reference, so changes the caller makes to
 * it show up once the adapter is notified.
 */
package com.app.calander;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Pelviza.R;

import java.util.ArrayList;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter
        .ViewHolder> {

    private ArrayList<NewCalenderDetails> items;
    private Context context;


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView monthText;

        public ViewHolder(View v) {
            super(v);
            monthText = (TextView) v.findViewById(R.id.tv_month);

        }


    }

    public RecyclerAdapter(Context context, ArrayList<NewCalenderDetails> myDataset) {
        items = myDataset;
        this.context = context;

    }

    @Override
    public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.calender_rec_row, parent, false);

        RecyclerAdapter.ViewHolder vh = new RecyclerAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerAdapter.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        NewCalenderDetails model = items.get(position);

       final String monthName = model.getMonthName();
        holder.monthText.setText(monthName);

        int monthisSelected = model.getIsSelected();
        // Only 0 counts as unselected, with the row's own dark text; any other value gets the
        // selected background and white text.
        if (monthisSelected == 0 ){
            // Both branches set the background and text color, because a recycled holder would
            // otherwise keep the previous month's styling.
            holder.monthText.setBackgroundResource(R.drawable.btn_selector_unselect);
            holder.monthText.setTextColor(Color.parseColor("#33475E"));


        } else {
            holder.monthText.setBackgroundResource(R.drawable.button_selector);
            // Selected months use the button_selector background with the app's white color.
            holder.monthText.setTextColor(context.getResources().getColor(R.color.white));
        }


    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list's current size.
        return items.size();
    }


}
