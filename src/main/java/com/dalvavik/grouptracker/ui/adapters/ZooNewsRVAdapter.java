/*
 * Shows each ZooNews as a tappable row with title, description and an image decoded as a bitmap by
 * the Glide RequestManager passed in. A tap hands the item's id and the row's image and two text
 * views to the hosting ZooNewsActivity through gotoNextActivity. RecyclerView inflates
 * item_zoo_news rows in onCreateViewHolder and fills them in onBindViewHolder.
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
import com.dalvavik.grouptracker.model.ZooNews;
import com.dalvavik.grouptracker.ui.activities.ZooNewsActivity;

import java.util.List;

public class ZooNewsRVAdapter extends RecyclerView.Adapter<ZooNewsRVAdapter.ZooNewsViewHolder> {

    private Context mContext;
    private List<ZooNews> zooNews;
    private RequestManager requestManager;

    /**
     * The context must be a ZooNewsActivity, since the click listener casts it to one.
     */
    public ZooNewsRVAdapter(Context mContext, List<ZooNews> zooNews, RequestManager requestManager) {
        this.mContext = mContext;
        this.zooNews = zooNews;
        this.requestManager = requestManager;
    }

    @NonNull
    @Override
    public ZooNewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With false, RecyclerView rather than the inflater attaches the row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_zoo_news, parent,false);
        return new ZooNewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ZooNewsViewHolder holder, int position) {
        holder.newsTV1.setText(zooNews.get(position).getTitle());
        holder.newsTV2.setText(zooNews.get(position).getDescription());
        // Loading into the ImageView ties the load to the row, so Glide cancels an earlier item's
        // load when the row is reused.
        requestManager.asBitmap()
                .load(zooNews.get(position).getImageURL())
                .into(holder.newsIV1);

        // The listener captures this bind's position and holder, passing the current views along
        // with the item id to gotoNextActivity.
        holder.newsCL1.setOnClickListener(v -> {
            ((ZooNewsActivity) mContext).gotoNextActivity(
                    zooNews.get(position).getId(),
                    holder.newsIV1,
                    holder.newsTV1,
                    holder.newsTV2);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than throwing.
        return zooNews == null ? 0 : zooNews.size();
    }

    /**
     * Holds the four views found once per row so each bind reuses them.
     */
    class ZooNewsViewHolder extends RecyclerView.ViewHolder{
        private ImageView newsIV1;
        private TextView newsTV1;
        private TextView newsTV2;
        private ConstraintLayout newsCL1;

        public ZooNewsViewHolder(View view) {
            super(view);

            newsCL1 = view.findViewById(R.id.newsCL1);
            newsIV1 = view.findViewById(R.id.newsIV1);
            newsTV1 = view.findViewById(R.id.newsTV1);
            newsTV2 = view.findViewById(R.id.newsTV2);
        }
    }
}
