/*
 * Shows each AnimalNews as a row with its date, its info text and an image loaded from its URL
 * through the Glide RequestManager passed in. RecyclerView inflates item_updates rows in
 * onCreateViewHolder and fills them in onBindViewHolder.
 */
package com.dalvavik.grouptracker.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.model.AnimalNews;

import java.util.List;

public class UpdatesRVAdapter extends RecyclerView.Adapter<UpdatesRVAdapter.UpdatesViewHolder> {

    private Context mContext;
    private List<AnimalNews> animalNews;
    private RequestManager requestManager;

    /**
     * The RequestManager is shared by all rows and used for every image load in onBindViewHolder.
     */
    public UpdatesRVAdapter(Context mContext, List<AnimalNews> animalNews, RequestManager requestManager) {
        this.mContext = mContext;
        this.animalNews = animalNews;
        this.requestManager = requestManager;
    }

    @NonNull
    @Override
    public UpdatesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // False keeps the row unattached; RecyclerView adds it after binding.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_updates, parent, false);
        return new UpdatesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UpdatesViewHolder holder, int position) {

        holder.updatesTV1.setText(animalNews.get(position).getDate());
        holder.updatesTV2.setText(animalNews.get(position).getInfo());
        // Glide fetches the image off the main thread and sets it into the row's ImageView when
        // ready; loading into the view replaces any load still pending for that row.
        requestManager.load(animalNews.get(position).getImageURL()).into(holder.updatesIV1);


        holder.updatesCL1.setOnClickListener(v -> {
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        return animalNews == null ? 0 : animalNews.size();
    }

    class UpdatesViewHolder extends RecyclerView.ViewHolder {

        private ImageView updatesIV1;
        private TextView updatesTV1;
        private TextView updatesTV2;
        private ConstraintLayout updatesCL1;

        public UpdatesViewHolder(View view) {
            super(view);

            updatesCL1 = view.findViewById(R.id.updatesCL1);
            updatesIV1 = view.findViewById(R.id.updatesIV1);
            updatesTV1 = view.findViewById(R.id.updatesTV1);
            updatesTV2 = view.findViewById(R.id.updatesTV2);
        }
    }

}
