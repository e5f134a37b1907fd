/*
 * Shows one checkbox for the add-friend verification setting. It keeps the setting in shared
 * preferences under "addFriendVerify" as "true" or "false" and sends it to the server on every
 * toggle. initData reads the preference into the box, treating a missing value as true. A click
 * saves the new state locally first, then updateInfo posts it as an "auth" flag and shows a toast
 * that depends on the reply code.
 */
package com.jalvara.cloud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyAndSafetyFragment extends Fragment implements View.OnClickListener {

    private ImageView back;
    private TextView title_name;
    private CheckBox cb;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy_and_safety, null);
        initView(view);
        initData();
        return view;
    }
    private void initData() {
        title_name.setText(R.string.privacy_and_safety);
        // The default "true" means that with nothing saved the box starts checked.
        cb.setChecked(SPUtil.getStringData(getActivity(), "addFriendVerify", "true").equals("true"));
    }
    private void initView(View view) {
        title_name = (TextView) view.findViewById(R.id.title_name);
        back = (ImageView) view.findViewById(R.id.back);
        cb = (CheckBox) view.findViewById(R.id.cb);
        back.setOnClickListener(this);
        cb.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().onBackPressed();
                break;
            // By the time onClick runs, the CheckBox has already flipped itself, so isChecked
            // returns the new value.
            case R.id.cb:
                // Appending "" to the boolean gives "true" or "false", the same strings initData
                // compares against. The local value is saved before the request, so it stays even
                // if the server call fails.
                SPUtil.setStringData(getActivity(), "addFriendVerify", cb.isChecked() + "");
                updateInfo();
                break;
            default:
                break;
        }
    }
    private void updateInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", Global.getId());
            // Sent as "1" when checked and "0" when not.
            json.put("auth", cb.isChecked() ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.1/user/updateUserInfo", json, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response.toString());
                // Skips UI work if the fragment was detached before the reply arrived.
                if (getActivity() == null) {
                    return;
                }
                // The reply is parsed into Result; codes other than "000000" and "111111" show no
                // toast.
                Result result = GsonUtil.fromjson(response.toString(), Result.class);
                if ("000000".equals(result.getResult())) {
                    Toast.makeText(getActivity(), R.string.successful_operation, Toast.LENGTH_SHORT).show();
                } else if ("111111".equals(result.getResult())) {
                    Toast.makeText(getActivity(), R.string.operation_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                // The error toast shows only while the fragment is still attached.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), R.string.http_fail, Toast.LENGTH_SHORT).show();
            }
        });
        BaseApplication.getQueue().add(request);
    }

}
