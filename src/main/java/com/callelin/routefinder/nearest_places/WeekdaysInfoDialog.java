package com.callelin.routefinder.nearest_places;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.liveroutefinder.number.tracker.and.compass.R;

import java.util.Objects;

/**
 * WeekdaysInfoDialog, a dialog with a transparent background showing the weekday opening hours text.
 */
@SuppressWarnings("WeakerAccess")
public class WeekdaysInfoDialog extends DialogFragment {
    String weekdaysText;

    /** The framework re-creates the dialog through this constructor; the text comes from the arguments. */
    public WeekdaysInfoDialog() {}

    /**
     * The text is held in this field and in the arguments, from which it is set into the text view
     * as given when the view is created.
     */
    public WeekdaysInfoDialog(String weekdaysText) {
        this.weekdaysText = weekdaysText;
        Bundle arguments = new Bundle();
        arguments.putString("weekdaysText", weekdaysText);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.weekdays_info_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent window background leaves only the inflated layout visible. requireNonNull
        // throws if the dialog has no window or the fragment has no activity.
        Objects.requireNonNull(this.getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(Objects.requireNonNull(getActivity()), android.R.color.transparent)));
        AppCompatTextView textView = view.findViewById(R.id.weekdays_text);
        textView.setText(getArguments().getString("weekdaysText"));
    }
}
