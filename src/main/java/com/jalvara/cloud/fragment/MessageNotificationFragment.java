/*
 * Edits the notification preference through two check items, sound and vibrate, and saves their
 * combination as one of four string codes under SETTINGS_NOTIFICATION_SOUND. onCreateView maps a
 * saved code back onto the two CheckedTextViews. Each item flips itself on click. The commit click
 * turns the two states into a code, saves it and goes back. Nothing is saved before commit, so
 * leaving with back keeps the old preference.
 */
package com.jalvara.cloud.fragment;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.utils.SPUtil;

public class MessageNotificationFragment extends Fragment implements View.OnClickListener {

    public static final String SETTINGS_NOTIFICATION_SOUND = "settings_notification_sound";

    /**
     * Codes: "0" for both on, "1" for sound only, "2" for vibrate only, "3" for both off.
     */
    public static final String TYPE_SOUND_VIBRATE = "0";
    public static final String TYPE_SOUND = "1";
    public static final String TYPE_VIBRATE = "2";
    public static final String TYPE_SLIENCE = "3";

    private ImageView back;
    private TextView titleName;
    private CheckedTextView checked_sound;
    private CheckedTextView checked_vibrate;
    private TextView commit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_notification, null);
        initView(view);
        initEvent();
        // Empty when nothing has been saved yet; both items then keep the checked state from the
        // layout.
        String notifi = SPUtil.getStringData(getActivity(), SETTINGS_NOTIFICATION_SOUND, "");
        // An unrecognised code matches no branch, so it also leaves the layout's state.
        if (!TextUtils.isEmpty(notifi)) {
            if (TYPE_SOUND_VIBRATE.equals(notifi)) {
                checked_sound.setChecked(true);
                checked_vibrate.setChecked(true);
            }
            else if (TYPE_SOUND.equals(notifi)) {
                checked_sound.setChecked(true);
                checked_vibrate.setChecked(false);
            }
            else if (TYPE_VIBRATE.equals(notifi)) {
                checked_sound.setChecked(false);
                checked_vibrate.setChecked(true);
            }
            else if (TYPE_SLIENCE.equals(notifi)) {
                checked_sound.setChecked(false);
                checked_vibrate.setChecked(false);
            }
        }

        return view;
    }

    private void initEvent() {
        checked_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckedTextView does not flip its own checked state on a click, so toggle does
                // it here; the state is read only when commit is pressed.
                checked_sound.toggle();
                if (checked_sound.isChecked()){
                }
                else {
                }
            }
        });
        checked_vibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as for sound; the if and else branches do nothing.
                checked_vibrate.toggle();
                if (checked_vibrate.isChecked()) {
                }
                else {
                }
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Resources resources = getResources();
                Configuration configuration = resources.getConfiguration();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();

                // The four branches cover every combination, so exactly one code is written. For
                // example, sound checked and vibrate unchecked saves "1".
                if (checked_sound.isChecked() && checked_vibrate.isChecked()) {
                    SPUtil.setStringData(getActivity(), SETTINGS_NOTIFICATION_SOUND, TYPE_SOUND_VIBRATE);
                }
                else if (checked_sound.isChecked() && !checked_vibrate.isChecked()) {
                    SPUtil.setStringData(getActivity(), SETTINGS_NOTIFICATION_SOUND, TYPE_SOUND);
                }
                else if (!checked_sound.isChecked() && checked_vibrate.isChecked()) {
                    SPUtil.setStringData(getActivity(), SETTINGS_NOTIFICATION_SOUND, TYPE_VIBRATE);
                }
                else if (!checked_sound.isChecked() && !checked_vibrate.isChecked()) {
                    SPUtil.setStringData(getActivity(), SETTINGS_NOTIFICATION_SOUND, TYPE_SLIENCE);
                }

                resources.updateConfiguration(configuration, displayMetrics);
                // Leaves the screen once the code is saved.
                getActivity().onBackPressed();
            }
        });
    }

    private void initView(View view) {
        back = (ImageView) view.findViewById(R.id.back);
        titleName = (TextView) view.findViewById(R.id.title_name);
        titleName.setText(R.string.message_notifications);
        checked_sound = (CheckedTextView) view.findViewById(R.id.checked_sound);
        checked_vibrate = (CheckedTextView) view.findViewById(R.id.checked_vibrate);
        commit = (TextView) view.findViewById(R.id.share);
        commit.setText(R.string.complete);

        // Only back is wired here; the check items and commit get their listeners in initEvent.
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }
}
