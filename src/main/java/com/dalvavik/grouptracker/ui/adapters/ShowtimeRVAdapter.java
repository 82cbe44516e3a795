/*
 * Shows each Showtime as a row of five text views: a title and two day-and-time pairs, read
 * through getTitle, getDay1, getTime1, getDay2 and getTime2. RecyclerView inflates item_showtime
 * rows in onCreateViewHolder and fills them in onBindViewHolder.
 */
package com.dalvavik.grouptracker.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.model.Showtime;

import java.util.List;

public class ShowtimeRVAdapter extends RecyclerView.Adapter<ShowtimeRVAdapter.ShowViewHolder> {

    private Context mContext;
    private List<Showtime> showtimes;

    /**
     * The list is kept by reference and must not be null, since getItemCount calls size on it
     * directly.
     */
    public ShowtimeRVAdapter(Context mContext, List<Showtime> showtimes) {
        this.mContext = mContext;
        this.showtimes = showtimes;
    }

    @NonNull
    @Override
    public ShowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With false, the parent only supplies layout params; RecyclerView adds the row itself.
        View view =  LayoutInflater.from(mContext).inflate(R.layout.item_showtime, parent, false);
        return new ShowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShowViewHolder holder, int position) {
        // Each bind overwrites all five fields, so a recycled row keeps nothing from its earlier
        // item.
        holder.itemShowTV1.setText(showtimes.get(position).getTitle());
        holder.itemShowTV2.setText(showtimes.get(position).getDay1());
        holder.itemShowTV3.setText(showtimes.get(position).getTime1());
        holder.itemShowTV4.setText(showtimes.get(position).getDay2());
        holder.itemShowTV5.setText(showtimes.get(position).getTime2());
    }

    @Override
    public int getItemCount() {
        return showtimes.size();
    }

    class ShowViewHolder extends RecyclerView.ViewHolder{
        private TextView itemShowTV1;
        private TextView itemShowTV2;
        private TextView itemShowTV3;
        private TextView itemShowTV4;
        private TextView itemShowTV5;


        /**
         * Looks up the five text views once per row so binding needs no findViewById calls.
         */
        public ShowViewHolder(View view) {
            super(view);

            itemShowTV1 = view.findViewById(R.id.itemShowTV1);
            itemShowTV2 = view.findViewById(R.id.itemShowTV2);
            itemShowTV3 = view.findViewById(R.id.itemShowTV3);
            itemShowTV4 = view.findViewById(R.id.itemShowTV4);
            itemShowTV5 = view.findViewById(R.id.itemShowTV5);

        }
    }
}
