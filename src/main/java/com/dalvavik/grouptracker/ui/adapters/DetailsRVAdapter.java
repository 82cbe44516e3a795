/*
 * Shows a list of Detail items as item_detail rows. Each row sets a title and a content text, then
 * turns any links, emails or phone numbers in the content into clickable spans.
 */
package com.dalvavik.grouptracker.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.model.Detail;

import java.util.List;

public class DetailsRVAdapter extends RecyclerView.Adapter<DetailsRVAdapter.DetailViewHolder>{

    private Context mContext;

    private List<Detail> details;

    public DetailsRVAdapter(Context mContext, List<Detail> details) {
        this.mContext = mContext;
        this.details = details;
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_detail, viewGroup, false);
        return new DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder detailViewHolder, int i) {

        detailViewHolder.detail1TV1.setText(details.get(i).getTitle());
        detailViewHolder.detail1TV2.setText(details.get(i).getContent());

        // Linkify works on the text already in the view, so it has to run after setText. With ALL
        // it marks web URLs, email addresses, phone numbers and map addresses.
        Linkify.addLinks(detailViewHolder.detail1TV2, Linkify.ALL);
    }

    @Override
    public int getItemCount() {
        // Logs the size on every count query. There is no null check, so `details` must be
        // non-null before the RecyclerView asks for the count.
        Log.i("ADAPTER", "details.size: " + details.size());
        return details.size();
    }

    /**
     * Caches the row's layout and both text views so binding does not search the view tree each
     * time.
     */
    class DetailViewHolder extends RecyclerView.ViewHolder{

        private ConstraintLayout detailCL1;
        private TextView detail1TV1, detail1TV2;


        public DetailViewHolder(@NonNull View v) {
            super(v);

            detailCL1 = v.findViewById(R.id.detailCL1);

            detail1TV1 = v.findViewById(R.id.detail1TV1);
            detail1TV2 = v.findViewById(R.id.detail1TV2);
        }
    }
}
