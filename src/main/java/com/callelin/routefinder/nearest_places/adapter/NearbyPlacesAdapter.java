/*
 * Shows saved places as numbered RecyclerView rows and lets the user delete one or open its
 * details in a bottom sheet owned by the hosting activity. Favourites are kept as a Gson JSON
 * array under key "list" in the "ADD_TO_FAVOURITE" preferences. The delete and bookmark handlers
 * rewrite that array, keep the adapter's own places list in step, then pass the reloaded array to
 * the static favouriteStore callback, which must be set through setFavouriteStore before any such
 * click. Opening details starts an OkHttp place-details request and a DistanceMatrixClient fetch,
 * and the adapter passes their results on as broadcasts.
 */
package com.callelin.routefinder.nearest_places.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callelin.routefinder.nearest_places.DistanceMatrixClient;
import com.callelin.routefinder.nearest_places.callbacks.ErrorMessageCallback;
import com.callelin.routefinder.nearest_places.callbacks.PlacesLoadedCallback;
import com.callelin.routefinder.nearest_places.model.NearbyPlace;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liveroutefinder.number.tracker.and.compass.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NearbyPlacesAdapter extends RecyclerView.Adapter {

    /**
     * Static, so one callback serves every adapter instance; it receives the reparsed favourites
     * after each delete or bookmark toggle.
     */
    private static PlacesLoadedCallback favouriteStore;
    private String logTag = "PLACE_SEARCH";
    private Context context;
    private AppCompatActivity activity;
    /**
     * Origin coordinates as text, joined as "lat,lng" into the distance-matrix and directions
     * URLs.
     */
    private String latitude, longitude;
    /**
     * Held by reference, so the removals and appends done by the click handlers also change the
     * caller's list.
     */
    private List<NearbyPlace> places;
    private Gson gson = new Gson();

    public NearbyPlacesAdapter(Context context, AppCompatActivity activity, List<NearbyPlace> places,
                               String latitude, String longitude) {
        this.context = context;
        this.places = places;
        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
    }


    public static void setFavouriteStore(PlacesLoadedCallback callback) {
        favouriteStore = callback;
    }

    /**
     * Parses the stored JSON with a TypeToken so Gson builds NearbyPlace elements rather than
     * maps, and returns null when nothing has been stored, so each caller has to guard against
     * null.
     */
    private List<NearbyPlace> loadFavourites() {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<NearbyPlace>>() {
        }.getType();
        SharedPreferences preferences = context.getSharedPreferences("ADD_TO_FAVOURITE", Context.MODE_PRIVATE);
        String favourites = preferences.getString("list", "");

        // matches("") is true only for the empty default, that is, when no list has been written
        // yet.
        if (!favourites.matches("")) {
            return gson.fromJson(favourites, listType);
        } else
            return null;
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the hash of placeId, so placeId must be set on every place, because the
        // NearbyPlace constructor leaves it null.
        return places.get(position).placeId.hashCode();
    }

    /**
     * The layout is inflated without attaching it to the parent, because RecyclerView adds the row
     * itself.
     */
    public PlaceViewHolder createPlaceViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bookmark_place_single_item_layout, parent, false);
        return new PlaceViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindPlaceViewHolder((PlaceViewHolder) holder, position);
    }

    /**
     * The index used in every handler is the holder's adapter position at bind time, which the
     * click closures capture. Numbering is one-based, so position 0 shows "1".
     */
    public void bindPlaceViewHolder(final PlaceViewHolder holder, final int position) {
        final int adapterPosition = holder.getAdapterPosition();
        // A TextView has to be selected before a marquee ellipsize will scroll a long name.
        holder.nameView.setSelected(true);


        holder.numberView.setText(String.valueOf(holder.getAdapterPosition() + 1));
        // The number text auto-sizes between 10 and 15 dp in 1 dp steps.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(holder.numberView, 10, 15, 1, TypedValue.COMPLEX_UNIT_DIP);

        holder.nameView.setText(places.get(adapterPosition).name);
        holder.addressView.setText(places.get(adapterPosition).address);

        holder.openNowView.setText(places.get(adapterPosition).openingHours);

        // Removes the favourite at this row's index, so the stored array and places must be in the
        // same order. requireNonNull throws when nothing is stored.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<NearbyPlace> list = loadFavourites();
                Objects.requireNonNull(list).remove(adapterPosition);
                context.getSharedPreferences("ADD_TO_FAVOURITE", Context.MODE_PRIVATE).edit()
                        .putString("list", gson.toJson(list)).apply();
                places.remove(adapterPosition);
                notifyItemRemoved(adapterPosition);
                // Rebinds the rows after the removed one so their numbers and captured positions
                // shift down. For example, deleting index 2 of 5 leaves 4 places and rebinds
                // positions 2 and 3.
                notifyItemRangeChanged(adapterPosition, places.size() - adapterPosition);
                favouriteStore.onPlacesLoaded(context, loadFavourites());
            }
        });

        holder.detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bottom sheet and the views looked up below belong to the activity, so every
                // row writes into the same sheet.
                final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(
                        (CardView) activity.findViewById(R.id.bottom_sheet_place_details));

                final String placeId = places.get(adapterPosition).placeId;
                final String distance = String.valueOf(places.get(adapterPosition).distance);

                final TextView heading = activity.findViewById(R.id.tv_distance_heading);
                final TextView directionBtn = activity.findViewById(R.id.tv_show_direction_btn);


                final String placeName = places.get(adapterPosition).name;
                final ImageView bookmarkIcon = activity.findViewById(R.id.iv_bookmark_bs);

                // Only a hidden or collapsed sheet starts a load. A tap while the sheet is
                // expanded or settling does nothing, which leaves the current details in place.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN
                        || bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                    //------- Place Details request ------------
                    final String url = "https://maps.googleapis.com/maps/api/place/details/json?placeid="
                            + placeId + "&fields=name,rating,formatted_phone_number,opening_hours,website,alt_id,formatted_address,geometry,name,permanently_closed," +
                            "photo,place_id,url,vicinity&key=" + "YOUR_API_KEY";
                    // A new client is built on each tap that loads details.
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(url)
                            .build();

                    // The callback runs on an OkHttp worker thread, not the UI thread. The raw
                    // JSON is handed on through the "com.nearby.place.details" broadcast under
                    // "response_body"; a failed request sends that broadcast with no body.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                            Log.d(logTag, "CLIENT REQUEST FOR PLACE DETAILS FAILED");
                            activity.sendBroadcast(new Intent("com.nearby.place.details"));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.d(logTag, "CLIENT REQUEST FOR PLACE DETAILS SUCCESS");


                            ResponseBody body = response.body();
                            if (body != null) {
                                // string() reads the whole body and closes it, so the body can be
                                // consumed only once.
                                String responseData = body.string();
                                Intent broadcastIntent = new Intent("com.nearby.place.details");
                                broadcastIntent.putExtra("response_body", responseData);
                                activity.sendBroadcast(broadcastIntent);
                            } else
                                Log.d(logTag, "CLIENT REQUEST FOR PLACE DETAILS RESPONSE BODY IS NULL");
                        }
                    });

                    // For example, latitude "59.3" and longitude "18.0" give the origin
                    // "59.3,18.0".
                    final String origin = latitude + "," + longitude;

                    // distance is parsed as a float: "1.5" selects driving and "0.8" selects
                    // walking, and exactly "1.0" also selects walking. A distance that is null or
                    // not a number throws here.
                    if (Float.valueOf(distance) > 1.0) {
                        heading.setText("Driving Distance : ");
                        DistanceMatrixClient.setRequestUrl(context, "https://maps.googleapis.com/maps/api/distancematrix/json?units=metric&origins=" + origin + "&destinations=" +
                                "place_id:"
                                + placeId + "&key=" + "YOUR_API_KEY");
                    } else {
                        heading.setText("Walking Distance : ");
                        // This is the same request plus mode=walking. Without a mode the distance
                        // matrix service uses driving.
                        DistanceMatrixClient.setRequestUrl(context, "https://maps.googleapis.com/maps/api/distancematrix/json?units=metric&origins=" + origin + "&destinations=" +
                                "place_id:"
                                + placeId + "&key=" + "YOUR_API_KEY" + "&mode=walking");
                    }

                    DistanceMatrixClient.fetchDistance();

                    // On an error report the handler logs the client's distance and duration text,
                    // then sends a "com.distancematrix" broadcast with no extras.
                    DistanceMatrixClient.setCallback(new ErrorMessageCallback() {
                        @Override
                        public void onError(String errorMessage) {
                            Log.d("PLACE_DISTANCE_MATRIX", DistanceMatrixClient.getDistanceText());
                            Log.d("PLACE_DISTANCE_MATRIX", DistanceMatrixClient.getDurationText());
                            Intent i = new Intent("com.distancematrix");
                            activity.sendBroadcast(i);
                        }
                    });


                    // The listener is replaced on each load so the shared button points at this
                    // place. It uses the same 1.0 threshold as above and resets the heading to
                    // match.
                    directionBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String url = "";
                            if (Float.valueOf(distance) > 1.0) {
                                heading.setText("Driving Distance : ");
                                url = "https://www.google.com/maps/dir/?api=1&origin="
                                        + origin + "&destination=" + Uri.encode(placeName)
                                        + "&destination_place_id=" + placeId + "&travelmode=driving";
                            } else {
                                heading.setText("Walking Distance : ");
                                url = "https://www.google.com/maps/dir/?api=1&origin="
                                        + origin + "&destination=+" + Uri.encode(placeName)
                                        + "&destination_place_id=" + placeId + "&travelmode=walking";
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // Starts the directions intent only when some app can handle it, so
                            // otherwise the tap does nothing.
                            if (intent.resolveActivity(activity.getPackageManager()) != null)
                                activity.startActivity(intent);
                        }
                    });

                    // The handler keeps this exact object so it can find the place in places
                    // later, even after rows have shifted.
                    final NearbyPlace nearbyPlace = places.get(adapterPosition);

                    // Show the filled bookmark icon if this place is already saved
                    List<NearbyPlace> savedPlaces = loadFavourites();
                    boolean match = false;

                    if (savedPlaces != null) {
                        for (int i = 0; i < savedPlaces.size(); i++) {
                            // String.matches treats the saved id as a regular expression that must
                            // match the whole of placeId.
                            if (placeId.matches(savedPlaces.get(i).placeId)) {
                                match = true;
                                break;
                            }
                        }
                    }

                    bookmarkIcon.setImageResource(match ? R.drawable.ic_bookmark_black_24dp
                            : R.drawable.ic_bookmark_border_black_24dp);

                    // Toggles this place in the stored favourites. A found place is removed from
                    // both lists; a new place is appended to both and gets a row at the end. In
                    // both cases the rows from adapterPosition on are renumbered and the callback
                    // gets the reloaded list.
                    bookmarkIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // index is only read when matchFound is true, so the default of 0 is
                            // never used for a removal.
                            int index = 0;

                            List<NearbyPlace> list = loadFavourites();

                            boolean matchFound = false;
                            if (list != null) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (placeId.matches(list.get(i).placeId)) {
                                        matchFound = true;
                                        index = i;
                                        break;
                                    }
                                }
                            }

                            if (matchFound) {
                                list.remove(index);
                                bookmarkIcon.setImageResource(R.drawable.ic_bookmark_border_black_24dp);
                                SharedPreferences.Editor editor = activity.getSharedPreferences("ADD_TO_FAVOURITE", Context.MODE_PRIVATE).edit();
                                String strObj = new Gson().toJson(list);
                                editor.putString("list", strObj);
                                editor.apply();
                                Toast.makeText(context, "Place Removed from Favorite List", Toast.LENGTH_LONG).show();

                                // The row of this place now, which a re-add moved to the end.
                                int row = places.lastIndexOf(nearbyPlace);
                                places.remove(row);
                                notifyItemRemoved(row);
                            } else {
                                // With nothing stored, the first favourite starts a new list.
                                if (list == null)
                                    list = new ArrayList<>();
                                list.add(nearbyPlace);
                                bookmarkIcon.setImageResource(R.drawable.ic_bookmark_black_24dp);
                                SharedPreferences.Editor editor = activity.getSharedPreferences("ADD_TO_FAVOURITE", Context.MODE_PRIVATE).edit();
                                String strObj = new Gson().toJson(list);
                                editor.putString("list", strObj);
                                editor.apply();
                                Toast.makeText(context, "Place Added to Favorite List", Toast.LENGTH_LONG).show();

                                places.add(nearbyPlace);
                                // The new place is last, so after adding to 4 places the inserted
                                // position is 5 - 1 = 4.
                                notifyItemInserted(places.size() - 1);
                            }

                            // For example, with 5 places and adapterPosition 1, positions 1 to 4
                            // are rebound (count 5 - 1 = 4).
                            notifyItemRangeChanged(adapterPosition, places.size() - adapterPosition);
                            favouriteStore.onPlacesLoaded(context, loadFavourites());
                        }
                    });

                }

            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlaceViewHolder(parent, viewType);
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not search the view
     * tree again.
     */
    class PlaceViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView numberView, nameView, addressView;
        TextView openNowView;
        AppCompatButton detailsButton;
        ImageView deleteButton;

        PlaceViewHolder(View itemView) {
            super(itemView);

            numberView = itemView.findViewById(R.id.numbring);
            nameView = itemView.findViewById(R.id.nearby_place_name);
            addressView = itemView.findViewById(R.id.nearby_place_address);
            detailsButton = itemView.findViewById(R.id.nearby_place_details_btn);
            openNowView = itemView.findViewById(R.id.place_open_now);
            deleteButton = itemView.findViewById(R.id.btn_delete_forever);

        }

    }


}
