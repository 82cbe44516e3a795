/*
 * Supplies custom contents for Google Maps marker info windows, built from the Place stored in
 * each marker's tag. One inflated view is reused for every marker, and it is refilled only when
 * the marker differs from the last one shown. Picasso loads the place image asynchronously. Its
 * callback hides and re-shows the window once the image arrives, because the map draws the info
 * window as a snapshot and would not otherwise show the loaded image. The re-show calls
 * getInfoContents again for the same marker, which skips the refill and so avoids reloading.
 */
package com.dalvavik.grouptracker.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.model.Place;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class MapWindowInfoAdapter implements GoogleMap.InfoWindowAdapter{

    private Context mContext;

    /**
     * Inflated on first use and reused for every marker, so all windows share these views.
     */
    private View infoView = null;
    private RequestManager mGlide;

    /**
     * Remembers the marker last filled in so a repeat call for it returns the existing contents
     * unchanged.
     */
    private Marker lastMarker = null;

    public MapWindowInfoAdapter(Context mContext, RequestManager glide) {
        this.mContext = mContext;
        this.mGlide = glide;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map use its default window frame and ask getInfoContents for
        // the inner view.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {

        if (infoView == null) {
            // There is no parent to attach to, so inflation uses null.
            infoView = LayoutInflater.from(mContext).inflate(R.layout.marker_info_layout, null);
        }

        // Markers are compared by id. The callback's showInfoWindow re-enters here with the same
        // marker and skips straight to returning the already-filled view.
        if (lastMarker == null || !lastMarker.getId().equals(marker.getId())){

            this.lastMarker = marker;

            ImageView imageView = infoView.findViewById(R.id.infoIV1);
            TextView nameTV = infoView.findViewById(R.id.infoTV1), lengthTV = infoView.findViewById(R.id.infoTV2);
            ImageView collectedIV = infoView.findViewById(R.id.infoIV2);

            // The tag must be a Place or null. Any other tag type throws a ClassCastException
            // here.
            Place place = (Place)marker.getTag();

            // With no Place, the collected marker is hidden.
            collectedIV.setVisibility(place != null && place.isCollected() ? View.VISIBLE : View.INVISIBLE);

            if (place != null){

                nameTV.setText(place.getName());
                lengthTV.setText(place.getSecondName());

                // The placeholder shows until the download finishes. The callback gets the marker,
                // the url and both image views so it can refresh the window afterwards.
                Picasso.get().load(place.getImage()).placeholder(R.drawable.placeholder).into(imageView, new MarkerCallback(mContext , place , marker, place.getImage(), imageView, collectedIV));

            } else {
                Log.i("INFO", "Place is NULL");
            }


        }

        return infoView;
    }

    /**
     * Static, so it holds no reference to the adapter, only to the context, place, marker and
     * views passed in.
     */
    static class MarkerCallback implements Callback{

        Context context;
        Place place;

        Marker marker = null;
        String url = "";
        ImageView view;
        ImageView cView;

        MarkerCallback(Context context, Place place, Marker marker, String url, ImageView view, ImageView cView){
            this.marker = marker;
            this.url = url;
            this.view = view;
            this.context = context;
            this.place = place;
            this.cView = cView;
        }

        @Override
        public void onSuccess() {
            // The window is still open, so hiding and showing it forces the map to take a new
            // snapshot that includes the loaded image.
            if (marker != null && marker.isInfoWindowShown()){

                Log.i("INFO", place.isCollected() ? "Adapter collected" : "Adapter NOT collected");

                // Re-show the info window so the loaded image is rendered
                marker.hideInfoWindow();
                if (place.isCollected()){
                    cView.setVisibility(View.VISIBLE);
                }
                Picasso.get().load(url).into(view);
                // This re-show calls getInfoContents for the same marker, which skips reloading.
                marker.showInfoWindow();
            } else if (marker!= null && !marker.isInfoWindowShown()){

                // The window was closed before the image loaded, so only the collected marker is
                // updated for the next time it opens.
                Log.i("INFO", place.isCollected() ? "Adapter collected" : "Adapter NOT collected");

                if (place.isCollected()){
                    cView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * A failed load is ignored, and the window is not refreshed.
         */
        @Override
        public void onError(Exception e) {

        }
    }

}
