/*
 * Shows a list of BasicAnimal items as item_animal rows and opens a details screen when a row is
 * tapped. Binding reads the `animals` list for each position. Glide loads the buddy icon for
 * collected animals and the silhouette for the rest. The zone picks a coloured border and the
 * adoptable flag shows or hides a badge. A tap builds an intent for AnimalDetailsActivity1 and
 * passes it, with a shared-element transition bundle, to the hosting CollectionActivity, so the
 * adapter's context must be that activity. getFilter hands `filteredAnimals` and this adapter to a
 * lazily created CollectionFilter.
 */
package com.dalvavik.grouptracker.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.model.BasicAnimal;
import com.dalvavik.grouptracker.ui.activities.AnimalDetailsActivity1;
import com.dalvavik.grouptracker.ui.activities.CollectionActivity;
import com.dalvavik.grouptracker.util.CollectionFilter;

import java.util.List;

public class CollectionRVAdapter extends RecyclerView.Adapter<CollectionRVAdapter.CollectionViewHolder> implements Filterable{

    private Context mContext;

    /**
     * Binding and the item count both read this public list, so rows show whatever list it holds.
     */
    public List<BasicAnimal> animals;
    /**
     * Holds the list handed to CollectionFilter when the filter is first created.
     */
    public List<BasicAnimal> filteredAnimals;

    private RequestManager glide;

    private CollectionFilter filter;

    public CollectionRVAdapter(Context mContext, RequestManager glide, List<BasicAnimal> animals) {
        this.mContext = mContext;
        this.animals = animals;
        this.glide = glide;
        // Both fields hold the same list reference at construction, with no copy made.
        filteredAnimals = animals;
    }

    @NonNull
    @Override
    public CollectionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_animal, viewGroup, false);
        return new CollectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CollectionViewHolder holder, final int i) {

        holder.animalTV1.setText(animals.get(i).getName());

        Log.i("IMG", animals.get(i).getSilhouette());

        // Collected animals show their buddy icon. Others show the silhouette, so collecting an
        // animal changes its picture on the next bind.
        if (animals.get(i).isCollected()){
            glide
                    .load(animals.get(i).getBuddy_icon())
                    .into(holder.animalIV1);
        } else {
            glide
                    .load(animals.get(i).getSilhouette())
                    .into(holder.animalIV1);
        }

        // GONE removes the badge from the layout rather than leaving an empty gap.
        if (animals.get(i).isAdoptable()){
            holder.animalIV3.setVisibility(View.VISIBLE);
        } else {
            holder.animalIV3.setVisibility(View.GONE);
        }

        // The zone is upper-cased so "b" and "B" pick the same border. Any zone other than A to D
        // gets badge_border_2, the same border as zone A.
        switch (animals.get(i).getZone().toUpperCase()){
            case "A" : holder.animalFL1.setForeground(ContextCompat.getDrawable(mContext, R.drawable.badge_border_2)); break;
            case "B" : holder.animalFL1.setForeground(ContextCompat.getDrawable(mContext, R.drawable.badge_border_3)); break;
            case "C" : holder.animalFL1.setForeground(ContextCompat.getDrawable(mContext, R.drawable.badge_border_4)); break;
            case "D" : holder.animalFL1.setForeground(ContextCompat.getDrawable(mContext, R.drawable.badge_border_5)); break;
            default: holder.animalFL1.setForeground(ContextCompat.getDrawable(mContext, R.drawable.badge_border_2)); break;
        }

        holder.animalLL1.setOnClickListener((View view) -> {

            // The extras carry the id, the whole animal object and the adapter position i captured
            // when this row was bound.
            Intent intent = new Intent(mContext, AnimalDetailsActivity1.class);
            intent.putExtra("ANIMALID", animals.get(i).getId());
            intent.putExtra("ANIMAL", animals.get(i));
            intent.putExtra("POSITION", i);

            // "IMAGECOLLECT" is the transition name the details screen's image view must share for
            // the picture to animate across screens.
            Pair<View, String> p = Pair.create(holder.animalIV1, "IMAGECOLLECT");

            // Casts the context to Activity, so constructing the adapter with a non-Activity
            // context throws when a row is tapped.
            ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(((Activity)mContext), p);

            ((CollectionActivity)mContext).goToDetails(intent, compat.toBundle());

        });

    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return animals == null ? 0 : animals.size();
    }

    @Override
    public CollectionFilter getFilter() {
        // Created once on first use. Later calls return the same filter, still bound to the list
        // `filteredAnimals` held at that moment.
        if(filter == null) {
            filter = new CollectionFilter(this, filteredAnimals);
        }
        return filter;
    }

    /**
     * Looks up the row's views once so later binds can reuse them without calling findViewById
     * again.
     */
    class CollectionViewHolder extends RecyclerView.ViewHolder{
        ImageView animalIV1;
        ImageView animalIV3;
        LinearLayout animalLL1;
        TextView animalTV1;
        FrameLayout animalFL1;

        CollectionViewHolder(View v){
            super(v);

            animalIV1 = v.findViewById(R.id.animalIV1);
            animalIV3 = v.findViewById(R.id.animalIV3);
            animalLL1 = v.findViewById(R.id.animalLL1);
            animalTV1 = v.findViewById(R.id.animalTV1);
            animalFL1 = v.findViewById(R.id.animalFL1);
        }
    }
}
