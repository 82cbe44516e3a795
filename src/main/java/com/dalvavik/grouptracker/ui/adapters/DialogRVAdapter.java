/*
 * Lists Place items as item_animal_info rows, showing a name, a second name, a Glide-loaded image
 * and a collected marker. The request options are built once in the constructor and reused for
 * every image load. Tapping a row asks the hosting MainActivity to open that place, passing its id
 * and the row's image view. The context must therefore be a MainActivity.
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
import com.bumptech.glide.request.RequestOptions;
import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.model.Place;
import com.dalvavik.grouptracker.ui.activities.MainActivity;

import java.util.List;

public class DialogRVAdapter extends RecyclerView.Adapter<DialogRVAdapter.DialogViewHolder>{

    private Context mContext;

    private List<Place> places;

    private RequestOptions options;
    private RequestManager glide;

    public DialogRVAdapter(Context mContext, List<Place> places, RequestManager glide) {
        this.mContext = mContext;
        this.places = places;
        this.glide = glide;

        // Built once and applied to every load. The placeholder shows until the image arrives, and
        // centerCrop fills the image view, cropping any overflow.
        options = new RequestOptions().placeholder(R.drawable.placeholder).centerCrop();

    }

    @NonNull
    @Override
    public DialogViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_animal_info, viewGroup, false);
        return new DialogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DialogViewHolder dialogViewHolder, int i) {

        dialogViewHolder.infoTV1.setText(places.get(i).getName());
        dialogViewHolder.infoTV2.setText(places.get(i).getSecondName());

        glide
                .load(places.get(i).getImage())
                .apply(options)
                .into(dialogViewHolder.infoIV1);

        // INVISIBLE keeps the marker's space in the layout, so rows line up whether or not the
        // place is collected.
        dialogViewHolder.infoIV2.setVisibility(places.get(i).isCollected() ? View.VISIBLE : View.INVISIBLE);

        // The image view is passed along with the id so the host can use it when opening the
        // place. The cast requires the context to be a MainActivity.
        dialogViewHolder.infoCL.setOnClickListener((View view) -> {

            ((MainActivity)mContext).goToAnimal(places.get(i).getId(), dialogViewHolder.infoIV1);

        });

    }

    @Override
    public int getItemCount() {
        // No null guard here, so `places` must be non-null.
        return places.size();
    }

    /**
     * Returns the adapter's own list reference, not a copy.
     */
    public List<Place> getPlaces() {
        return places;
    }

    /**
     * Holds the row's two image views, the clickable container and the two text views, all looked
     * up once per inflated row.
     */
    class DialogViewHolder extends RecyclerView.ViewHolder{

        ImageView infoIV1, infoIV2;
        ConstraintLayout infoCL;
        TextView infoTV1, infoTV2;

        public DialogViewHolder(@NonNull View v) {
            super(v);

            infoIV1 = v.findViewById(R.id.infoIV1);
            infoIV2 = v.findViewById(R.id.infoIV2);

            infoCL = v.findViewById(R.id.infoCL);

            infoTV1 = v.findViewById(R.id.infoTV1);
            infoTV2 = v.findViewById(R.id.infoTV2);

        }
    }
}
