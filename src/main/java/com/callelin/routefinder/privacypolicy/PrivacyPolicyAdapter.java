/*
 * Feeds a list of PrivacyPolicyItem entries into a RecyclerView using two row layouts: the first
 * row shows only body text, and every later row shows a heading above its text. getItemViewType
 * picks the layout by position. onCreateViewHolder inflates that layout and wraps it in the
 * matching holder. onBindViewHolder then fills the holder's TextViews from the item at the
 * holder's adapter position.
 */
package com.callelin.routefinder.privacypolicy;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liveroutefinder.number.tracker.and.compass.R;

import java.util.List;

public class PrivacyPolicyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept as the list passed in, not copied, so the row count always follows this list's current
     * size.
     */
    private List<PrivacyPolicyItem> items;

    PrivacyPolicyAdapter(List<PrivacyPolicyItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textView;
        // The holder type decides what is bound, so the first item's heading is never displayed:
        // position 0 always gets a PlainTextViewHolder.
        if (holder instanceof PlainTextViewHolder) {
            textView = ((PlainTextViewHolder) holder).textView;
            textView.setText(items.get(holder.getAdapterPosition()).getText());
        } else if (holder instanceof HeadingViewHolder) {
            ((HeadingViewHolder) holder).headingView.setText(items.get(holder.getAdapterPosition()).getHeading());
            textView = ((HeadingViewHolder) holder).textView;
            textView.setText(items.get(holder.getAdapterPosition()).getText());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource ID doubles as the view type, so onCreateViewHolder can compare it
        // directly without a separate constant. An empty list never asks for a type.
        if (position == 0) {
            return R.layout.privacy_policy_recycler_view_single_row_layout_without_heading;
        } else {
            return R.layout.privacy_policy_recycler_view_single_row_layout;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == R.layout.privacy_policy_recycler_view_single_row_layout_without_heading) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.privacy_policy_recycler_view_single_row_layout_without_heading, parent, false);
            return new PlainTextViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.privacy_policy_recycler_view_single_row_layout, parent, false);
            return new HeadingViewHolder(view);
        }
    }


    class PlainTextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        PlainTextViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.pp_text_without_heading);
        }
    }

    class HeadingViewHolder extends RecyclerView.ViewHolder {
        TextView headingView;
        TextView textView;

        HeadingViewHolder(View itemView) {
            super(itemView);
            headingView = itemView.findViewById(R.id.pp_heading);
            textView = itemView.findViewById(R.id.pp_text);
        }
    }
}
