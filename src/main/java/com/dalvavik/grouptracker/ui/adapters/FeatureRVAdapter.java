/*
 * Fills a menu of Feature tiles, each with an icon and a title. A tile click is dispatched on the
 * tile's drawable resource id, which doubles as the key for which screen to open. Most cases start
 * their activity with a shared-element transition of the icon, each under its own name from IMAGE1
 * to IMAGE8. The premium case also finishes the host. The padlock case defers to the host's
 * goToPrivacy. An icon with no matching case does nothing. Every transition case casts the context
 * to MainActivity, so the adapter must be created with one.
 */
package com.dalvavik.grouptracker.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.model.Feature;
import com.dalvavik.grouptracker.ui.activities.AboutActivity;
import com.dalvavik.grouptracker.ui.activities.CollectionActivity;
import com.dalvavik.grouptracker.ui.activities.GroupActivity3;
import com.dalvavik.grouptracker.ui.activities.MainActivity;
import com.dalvavik.grouptracker.ui.activities.PremiumActivity;
import com.dalvavik.grouptracker.ui.activities.ShowtimeActivity;
import com.dalvavik.grouptracker.ui.activities.TestPedometerActivity;
import com.dalvavik.grouptracker.ui.activities.TicketActivity;
import com.dalvavik.grouptracker.ui.activities.ZooNewsActivity;

import java.util.List;

public class FeatureRVAdapter extends RecyclerView.Adapter<FeatureRVAdapter.FeatureViewHolder>{

    private Context mContext;

    /**
     * May be null; getItemCount then reports zero, so binding is never called.
     */
    private List<Feature> mFeatures;

    public FeatureRVAdapter(Context mContext, List<Feature> features) {
        this.mContext = mContext;
        this.mFeatures = features;
    }

    @NonNull
    @Override
    public FeatureViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_feature, viewGroup, false);
        return new FeatureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FeatureViewHolder featureViewHolder, int i) {

        // The image resource is both what the tile shows and, in the click switch, which screen it
        // opens.
        featureViewHolder.featureIV1.setImageResource(mFeatures.get(i).getImageResource());
        featureViewHolder.featureTV1.setText(mFeatures.get(i).getTitle());

        featureViewHolder.featureCL1.setOnClickListener((View view) -> {

            // Switching on R.drawable ids needs them to be compile-time constants, as they are in
            // an application module. Two features with the same icon open the same screen. A new
            // feature needs a new case here, or taps on it are ignored.
            switch(mFeatures.get(i).getImageResource()) {
                case R.drawable.ic_animal_paw_primary: {

                    // The name given here must match the transition name on the target screen's
                    // view for the icon to animate into it.
                    Pair<View, String> p1 = Pair.create(featureViewHolder.featureIV1, "IMAGE1");

                    // makeSceneTransitionAnimation needs an Activity. The MainActivity cast throws
                    // if the context is anything else.
                    ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(((MainActivity)mContext), p1);

                    Intent intent = new Intent(mContext, CollectionActivity.class);
                    // ActivityCompat.startActivity passes the options bundle so the shared-element
                    // animation runs where the platform supports it.
                    ActivityCompat.startActivity(mContext, intent, compat.toBundle());
                    break;
                }
                case R.drawable.ic_group_primary: {

                    Pair<View, String> p1 = Pair.create(featureViewHolder.featureIV1, "IMAGE2");

                    ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(((MainActivity)mContext), p1);

                    Intent intent = new Intent(mContext, GroupActivity3.class);
                    ActivityCompat.startActivity(mContext, intent, compat.toBundle());
                    break;
                }
                case R.drawable.ic_ticket_primary: {

                    Pair<View, String> p1 = Pair.create(featureViewHolder.featureIV1, "IMAGE3");

                    ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(((MainActivity)mContext), p1);

                    Intent intent = new Intent(mContext, TicketActivity.class);
                    ActivityCompat.startActivity(mContext, intent, compat.toBundle());
                    break;
                }
                // The showtimes tile uses a raster drawable, and its id is what routes the click.
                case R.drawable.raster_showtimes: {

                    Pair<View, String> p1 = Pair.create(featureViewHolder.featureIV1, "IMAGE4");

                    ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(((MainActivity)mContext), p1);

                    Intent intent = new Intent(mContext, ShowtimeActivity.class);

                    ActivityCompat.startActivity(mContext, intent, compat.toBundle());

                    break;
                }
                // The walking icon routes to the pedometer screen.
                case R.drawable.ic_walking_primary: {

                    Pair<View, String> p1 = Pair.create(featureViewHolder.featureIV1, "IMAGE5");

                    ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(((MainActivity)mContext), p1);

                    Intent intent = new Intent(mContext, TestPedometerActivity.class);

                    ActivityCompat.startActivity(mContext, intent, compat.toBundle());

                    break;
                }
                case R.drawable.ic_info_primary: {

                    Pair<View, String> p1 = Pair.create(featureViewHolder.featureIV1, "IMAGE6");

                    ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(((MainActivity)mContext), p1);

                    Intent intent = new Intent(mContext, AboutActivity.class);
                    ActivityCompat.startActivity(mContext, intent, compat.toBundle());
                    break;
                }
                // Unlike the other transition cases, this one also finishes MainActivity after
                // starting the premium screen, so MainActivity is no longer on the back stack
                // beneath it.
                case R.drawable.ic_diamond_primary: {

                    Pair<View, String> p1 = Pair.create(featureViewHolder.featureIV1, "IMAGE7");

                    ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(((MainActivity)mContext), p1);

                    Intent intent = new Intent(mContext, PremiumActivity.class);
                    ActivityCompat.startActivity(mContext, intent, compat.toBundle());

                    ((MainActivity)mContext).finish();
                    break;
                }
                // No transition is built here; the host activity decides how to open the privacy
                // screen.
                case R.drawable.ic_padlock_primary: {
                    ((MainActivity)mContext).goToPrivacy();
                    break;
                }
                case R.drawable.ic_newspaper_primary_2: {

                    Pair<View, String> p1 = Pair.create(featureViewHolder.featureIV1, "IMAGE8");

                    ActivityOptionsCompat compat = ActivityOptionsCompat.makeSceneTransitionAnimation(((MainActivity)mContext), p1);

                    Intent intent = new Intent(mContext, ZooNewsActivity.class);
                    ActivityCompat.startActivity(mContext, intent, compat.toBundle());

                    break;
                }
                // An unmatched icon id makes the tile clickable but inert.
                default:
                    break;
            }

        });

    }

    @Override
    public int getItemCount() {
        // Logs on every count query, which RecyclerView makes often during layout.
        Log.i("ADAPTER", "mFeatures.size : " + (mFeatures == null ? 0 : mFeatures.size()));
        return mFeatures == null ? 0 : mFeatures.size();
    }

    class FeatureViewHolder extends RecyclerView.ViewHolder{

        private ImageView featureIV1;
        private ConstraintLayout featureCL1;
        private TextView featureTV1;

        FeatureViewHolder(View v){
            super(v);

            featureIV1 = v.findViewById(R.id.featureIV1);
            featureCL1 = v.findViewById(R.id.featureCL1);
            featureTV1 = v.findViewById(R.id.featureTV1);
        }

    }
}
