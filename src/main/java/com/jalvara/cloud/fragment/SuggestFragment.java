/*
 * Collects free-text feedback and sends it to the server with the user's id and username from
 * Global. initData sets the title and labels the shared header button as send. A click on that
 * button runs sendSuggest, which rejects empty text, builds the JSON body and queues a Volley
 * request. When the reply code is "000000", a toast shows and the text box is cleared; for any
 * other code or an error, the text stays for another try.
 */
package com.jalvara.cloud.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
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
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.utils.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SuggestFragment extends Fragment implements View.OnClickListener {

    private ImageView back;
    private TextView title_name;
    private TextView send;
    private EditText suggest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_suggest, null);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        title_name.setText(R.string.suggest);
        send.setText(R.string.send);
    }

    private void initView(View view) {
        back = (ImageView) view.findViewById(R.id.back);
        title_name = (TextView) view.findViewById(R.id.title_name);
        // The send button is the layout's share control, so onClick switches on R.id.share.
        send = (TextView) view.findViewById(R.id.share);
        suggest = (EditText) view.findViewById(R.id.et_suggest);
        back.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.share:
                sendSuggest();
                break;
            default:
                break;
        }
    }
    private void sendSuggest() {
        // Trimming means text of only spaces or line breaks is rejected, with a long toast.
        String content = suggest.getEditableText().toString().trim();
        if (content == null || "".equals(content)) {
            Toast.makeText(getActivity(), R.string.feedback_should_not_be_null, Toast.LENGTH_LONG).show();
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // A JSONException from put is caught and printed, so the request is sent with whatever
            // keys were added.
            json.put("userid", Global.getId());
            json.put("usercode", Global.getUsername());
            json.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.1/feedback/addFeedback", json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response.toString());
                // GsonUtil parses the reply into Result; only "000000" shows the toast and clears
                // the field, so for any other code the typed text stays.
                if ("000000".equals(GsonUtil.fromjson(response.toString(), Result.class).getResult())) {
                    Toast.makeText(getActivity(), R.string.successful_operation, Toast.LENGTH_SHORT).show();
                    suggest.setText("");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only printed; the text box keeps its content.
                System.out.println(error.toString());
            }
        });
        BaseApplication.getQueue().add(request);
    }
}
