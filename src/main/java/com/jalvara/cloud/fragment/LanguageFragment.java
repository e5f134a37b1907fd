/*
 * Lets the user choose Chinese or English, saves the code in shared preferences under LANGUAGE,
 * and relaunches the main activity so the new locale takes effect. onCreateView restores the saved
 * code into the language field and the radio group. The radio listener keeps language in step with
 * the checked button. Only the commit click saves the choice, sets the locale on the Resources
 * configuration, starts MainActivity_ with two flags and finishes the current activity, so leaving
 * with back changes nothing.
 */
package com.jalvara.cloud.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.MainActivity;
import com.jalvara.cloud.activity.MainActivity_;
import com.jalvara.cloud.utils.SPUtil;

import java.util.Locale;

public class LanguageFragment extends Fragment implements View.OnClickListener {

    /**
     * LANGUAGE is the preference key, and CHINESE and ENGLISH are the only values this class
     * writes under it.
     */
    public static final String LANGUAGE = "language";
    public static final String CHINESE = "zh";
    public static final String ENGLISH = "en";

    /**
     * Internal codes held in language; the commit switch handles only these two.
     */
    private static final int LANGUAGE_CHINESE = 1;
    private static final int LANGUAGE_ENGLISH = 2;

    private ImageView back;
    private TextView titleName;
    private RadioGroup radioGroup;
    private RadioButton rbChinese;
    private RadioButton rbEnglish;
    private TextView commit;
    private ProgressDialog mProgressDialog;

    /**
     * Starts as Chinese, which is also what results when the saved preference is empty or "zh".
     */
    private int language = LANGUAGE_CHINESE;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_language, null);
        initView(view);
        // initEvent runs before the saved value is applied, so rbEnglish.setChecked below also
        // fires the change listener, which assigns LANGUAGE_ENGLISH again.
        initEvent();
        String lang = SPUtil.getStringData(getActivity(), LANGUAGE, "");
        // An empty preference, "zh" or any unrecognised string leaves language at Chinese; this
        // code checks no button then, so the layout's initial state shows.
        if (TextUtils.isEmpty(lang) || CHINESE.equals(lang)) {
        } else if (ENGLISH.equals(lang)) {
            language = LANGUAGE_ENGLISH;
            rbEnglish.setChecked(true);
        }
        return view;
    }

    private void initEvent() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_chinese) {
                    language = LANGUAGE_CHINESE;
                }
                else if (checkedId == R.id.rb_english) {
                    language = LANGUAGE_ENGLISH;
                }
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast shows before the activity restarts.
                Toast.makeText(getActivity(), R.string.loading, Toast.LENGTH_SHORT).show();
                Resources resources = getResources();
                Configuration configuration = resources.getConfiguration();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                switch (language) {
                    case LANGUAGE_CHINESE:
                        // The locale is set on the Configuration object that getConfiguration
                        // returned, and updateConfiguration below applies it.
                        configuration.locale = Locale.CHINA;
                        SPUtil.setStringData(getActivity(), LANGUAGE, CHINESE);
                        break;
                    case LANGUAGE_ENGLISH:
                        configuration.locale = Locale.ENGLISH;
                        SPUtil.setStringData(getActivity(), LANGUAGE, ENGLISH);
                        break;
                }
                // Views inflated after this call resolve strings in the new locale, which is why
                // the main activity is started again below.
                resources.updateConfiguration(configuration, displayMetrics);
                Intent intent = new Intent(getActivity(), MainActivity_.class);
                // Both boolean extras are set to true on the new MainActivity_ intent.
                intent.putExtra(MainActivity.MAIN, true);
                intent.putExtra(MainActivity.LANGUAGE, true);
                getActivity().startActivity(intent);
                // Finishing the host means back from the new main screen does not return to this
                // screen in the old locale.
                getActivity().finish();
            }
        });
    }
    private void initView(View view) {
        back = (ImageView) view.findViewById(R.id.back);
        titleName = (TextView) view.findViewById(R.id.title_name);
        titleName.setText(R.string.language);
        radioGroup = (RadioGroup) view.findViewById(R.id.rg);
        rbChinese = (RadioButton) view.findViewById(R.id.rb_chinese);
        rbEnglish = (RadioButton) view.findViewById(R.id.rb_english);
        // The commit control uses the layout's share id, relabelled as complete.
        commit = (TextView) view.findViewById(R.id.share);
        commit.setText(R.string.complete);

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
