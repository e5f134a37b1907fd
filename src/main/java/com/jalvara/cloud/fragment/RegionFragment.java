/*
 * Lets the user choose one of three regions and saves the choice as a string under REGION in
 * shared preferences. onCreateView restores the saved value into region and the radio group. The
 * radio listener updates region on every change. Only the commit click writes the value and goes
 * back, so leaving with back keeps the stored region unchanged.
 */
package com.jalvara.cloud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.utils.SPUtil;

public class RegionFragment extends Fragment implements View.OnClickListener {

    private ImageView back;
    private TextView titleName;
    private RadioGroup radioGroup;
    private RadioButton rbChina;
    private RadioButton rbNewZealand;
    private RadioButton rbAustralia;
    private TextView commit;

    /**
     * REGION is the preference key; CHINA, NEW_ZEALAND and AUSTRALIA are the only values written
     * under it.
     */
    public static final String REGION = "region";

    public static final String CHINA = "china";
    public static final String NEW_ZEALAND = "new zealand";
    public static final String AUSTRALIA = "australia";

    /**
     * Starts as CHINA, which is also the result when the saved value is empty, "china" or
     * unrecognised.
     */
    private String region = CHINA;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_region, null);
        initView(view);
        initEvent();
        String reg = SPUtil.getStringData(getActivity(), REGION, "");
        // In the default case no button is checked by this code, so the layout's initial state
        // shows.
        if (TextUtils.isEmpty(reg) || CHINA.equals(reg)) {
        }
        else if (NEW_ZEALAND.equals(reg)) {
            region = NEW_ZEALAND;
            // initEvent has already run, so setChecked also fires the change listener, which
            // assigns the same region again.
            rbNewZealand.setChecked(true);
        }
        else if (AUSTRALIA.equals(reg)) {
            region = AUSTRALIA;
            rbAustralia.setChecked(true);
        }
        return view;
    }

    private void initEvent() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_china) {
                    region = CHINA;
                }
                else if (checkedId == R.id.rb_new_zealand) {
                    region = NEW_ZEALAND;
                }
                else if (checkedId == R.id.rb_australia) {
                    region = AUSTRALIA;
                }
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the restore code and the listener assign region, always one of the three
                // constants, so exactly one branch runs and saves the same string that region
                // holds.
                if (CHINA.equals(region)) {
                    SPUtil.setStringData(getActivity(), REGION, CHINA);
                }
                else if (NEW_ZEALAND.equals(region)) {
                    SPUtil.setStringData(getActivity(), REGION, NEW_ZEALAND);
                }
                else if (AUSTRALIA.equals(region)) {
                    SPUtil.setStringData(getActivity(), REGION, AUSTRALIA);
                }
                // Leaves the screen once the region is saved.
                getActivity().onBackPressed();
            }
        });
    }
    private void initView(View view) {
        back = (ImageView) view.findViewById(R.id.back);
        titleName = (TextView) view.findViewById(R.id.title_name);
        titleName.setText(R.string.region);
        radioGroup = (RadioGroup) view.findViewById(R.id.rg);
        rbChina = (RadioButton) view.findViewById(R.id.rb_china);
        rbNewZealand = (RadioButton) view.findViewById(R.id.rb_new_zealand);
        rbAustralia = (RadioButton) view.findViewById(R.id.rb_australia);
        commit = (TextView) view.findViewById(R.id.share);
        commit.setText(R.string.complete);

        // Only back is wired here; the radio group and commit get their listeners in initEvent.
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
