/*
 * Dialog offering an app update, with the online version and a what's-new text. The texts reach
 * onViewCreated through the fragment arguments. Both buttons route through this class's onClick:
 * update hands off to ConnectionUtils.openUpdatePage, and remind-later dismisses the dialog. A
 * global layout listener caps the scroll area's height.
 */
package com.callelin.routefinder.update;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.callelin.routefinder.ConnectionUtils;
import com.liveroutefinder.number.tracker.and.compass.R;

public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {

    TextView versionText;
    AppCompatButton updateButton, remindLaterButton;
    String onlineVersion, whatsNew;

    ScrollView scrollView;
    TextView whatsNewText;

    public UpdateDialogFragment() {
    }

    /**
     * Only this constructor sets the texts. They are kept in the arguments too, so the instance
     * that the system recreates through the no-argument constructor shows them as well.
     */
    public UpdateDialogFragment(String onlineVersion, String whatsNew) {

        this.onlineVersion = onlineVersion;
        this.whatsNew = whatsNew;
        Bundle texts = new Bundle();
        texts.putString("onlineVersion", onlineVersion);
        texts.putString("whatsNew", whatsNew);
        setArguments(texts);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are registered with this listener. Update leaves the dialog open.
        switch (v.getId()) {
            case R.id.btn_update:
                ConnectionUtils.openUpdatePage(getActivity());
                break;
            case R.id.btn_remind_me_later:
                getDialog().dismiss();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_update_availabe_dialog_fragment, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Replaces the dialog window's own background, so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Without arguments both fields stay null, so the label reads "Ver null" and the
        // what's-new text is empty.
        if (getArguments() != null) {
            onlineVersion = getArguments().getString("onlineVersion");
            whatsNew = getArguments().getString("whatsNew");
        }
        versionText = view.findViewById(R.id.txt_online_version);
        versionText.setText("Ver " + onlineVersion);
        updateButton = view.findViewById(R.id.btn_update);
        remindLaterButton = view.findViewById(R.id.btn_remind_me_later);
        whatsNewText = view.findViewById(R.id.whats_new_text);
        whatsNewText.setText(whatsNew);

        updateButton.setOnClickListener(this);
        remindLaterButton.setOnClickListener(this);
        scrollView = view.findViewById(R.id.scroll_view);
        scrollView.setSmoothScrollingEnabled(true);
        // The listener is never removed, so it runs on every layout pass. Once the scroll view
        // reaches 388 px or more, its height is fixed at 388 raw pixels (not dp), which caps a
        // long what's-new text so it scrolls. Each time, it installs new LinearLayout params with
        // a match-parent width.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (scrollView.getHeight() >= 388) {
                    scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 388
                    ));
                }
            }
        });
    }

}
