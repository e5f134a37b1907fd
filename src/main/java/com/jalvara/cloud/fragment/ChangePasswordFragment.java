/*
 * Shows a change-password form for the current user, checks the three fields and sends the old and
 * new password to the server with a Volley JSON request. initView binds the views and wires
 * clicks, then initData fills the title and the username from Global. A click on the confirm
 * control runs checkInfo, which stores the trimmed inputs in fields that updatePassword then
 * reads, so checkInfo must pass first. The reply comes back on a Volley callback: result "000000"
 * shows a toast and leaves the screen, and any other code is posted as a Message to the
 * application's main handler.
 */
package com.jalvara.cloud.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {

    private ImageView back;
    private TextView title_name;
    private TextView username;
    private EditText old_password;
    private EditText new_password;
    private EditText ensure_password;
    private TextView ensure_change;
    /**
     * Set only by checkInfo; updatePassword reads oldPassword and newPassword, so they hold the
     * inputs from the most recent check that passed.
     */
    private String oldPassword;
    private String newPassword;
    private String ensureNewPassword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, null);
        // initView must run before initData, because initData writes into title_name and username,
        // which stay null until they are bound.
        initView(view);
        initData();
        return view;
    }
    private void initData() {
        title_name.setText(R.string.change_password);
        username.setText(Global.getUsername());
    }

    private void initView(View view) {
        back = (ImageView) view.findViewById(R.id.back);
        title_name = (TextView) view.findViewById(R.id.title_name);
        username = (TextView) view.findViewById(R.id.username);
        old_password = (EditText) view.findViewById(R.id.old_password);
        new_password = (EditText) view.findViewById(R.id.new_password);
        ensure_password = (EditText) view.findViewById(R.id.ensure_new_password);
        ensure_change = (TextView) view.findViewById(R.id.ensure_change);
        back.setOnClickListener(this);
        ensure_change.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ensure_change:
                // updatePassword runs only after every check passes, because it reads the fields
                // that checkInfo has just set.
                if (checkInfo()) {
                    updatePassword();
                }
                break;
            case R.id.back:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }
    private void updatePassword() {
        JSONObject json = new JSONObject();
        try {
            // A JSONException from put is caught and printed, so the request is still sent with
            // whatever keys were added before the failure.
            json.put("id", Global.getId());
            json.put("oldpassword", oldPassword);
            json.put("newpassword", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.1/user/updatePassword", json, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response.toString());
                try {
                    // A missing "result" key throws JSONException, which the catch below prints,
                    // and the user sees nothing.
                    String result = (String) response.get("result");
                    if ("000000".equals(result)) {
                        // The reply can arrive after the fragment is detached; getActivity() then
                        // returns null, and the toast and back navigation are skipped.
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), R.string.successful_operation, Toast.LENGTH_SHORT).show();
                        getActivity().onBackPressed();
                    } else {
                        // hand the server's result code to the main thread handler
                        Message msg = new Message();
                        // Only obj carries the server code; what stays at its default of 0.
                        msg.obj = result;
                        BaseApplication.getMainHandler().sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
            }
        });
        // Queuing is asynchronous: updatePassword returns at once, and the listeners run when the
        // reply or error arrives.
        BaseApplication.getQueue().add(request);
    }
    private boolean checkInfo() {
        // Trimming makes a field of only spaces count as empty. For example, "   " becomes "" and
        // shows the old-password toast.
        oldPassword = old_password.getEditableText().toString().trim();
        if (oldPassword == null || "".equals(oldPassword)) {
            Toast.makeText(getActivity(), R.string.the_old_password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        newPassword = new_password.getEditableText().toString().trim();
        if (newPassword == null || "".equals(newPassword)) {
            Toast.makeText(getActivity(), R.string.the_new_password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The confirm field reuses the new-password-empty message.
        ensureNewPassword = ensure_password.getEditableText().toString().trim();
        if (ensureNewPassword == null || "".equals(ensureNewPassword)) {
            Toast.makeText(getActivity(), R.string.the_new_password_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The comparison runs on trimmed values, so "abc " and "abc" match. Checks stop at the
        // first failure, so only one toast shows.
        if (!newPassword.equals(ensureNewPassword)) {
            Toast.makeText(getActivity(), R.string.entered_passwords_differ, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
