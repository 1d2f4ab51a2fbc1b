/*
 * Full-screen dialog fragment that shows a title, description, icon and a single button, all taken
 * from its argument Bundle; the button dismisses the dialog. The layout is inflated in
 * onCreateView and filled in onViewCreated. In onStart the dialog window is stretched and made
 * transparent, so only the inflated layout is visible.
 */
package com.callelin.routefinder.remove_ads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liveroutefinder.number.tracker.and.compass.R;

import java.util.Objects;

public class AlreadyPurchasedDialog extends DialogFragment {

    TextView dialogTitle;
    TextView dialogDescription;
    Button dialogButton;
    ImageView dialogIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialouge_box_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dialogButton = view.findViewById(R.id.dialog_btn);
        dialogDescription = view.findViewById(R.id.dialog_description);
        dialogTitle = view.findViewById(R.id.dialog_title);
        dialogIcon = view.findViewById(R.id.dialog_icon);
        // Without arguments nothing is filled and the button gets no listener, so the dialog keeps
        // the layout's defaults. Callers pass the keys title, description, btn_text and
        // image_int_id. A missing string key yields null, and a missing image_int_id yields 0.
        if (getArguments() != null) {
            String title = getArguments().getString("title");
            String description = getArguments().getString("description");
            String btnText = getArguments().getString("btn_text");
            int imageResource = getArguments().getInt("image_int_id");


            dialogTitle.setText(title);
            dialogDescription.setText(description);
            dialogButton.setText(btnText);
            dialogIcon.setImageResource(imageResource);

            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // requireNonNull fails fast if the dialog has no window. MATCH_PARENT on both axes
            // makes the window cover the screen.
            Objects.requireNonNull(getDialog().getWindow()).setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

    }
}
