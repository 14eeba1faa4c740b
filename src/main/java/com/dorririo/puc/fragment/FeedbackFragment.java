/*
 * Collects an issue and a suggestion from the user and posts them as feedback with the stored
 * user_id, returning to the previous screen on success. A tap on the add button checks
 * connectivity and that both fields are non-blank, then calls AddFeedback. AddFeedback checks
 * connectivity again, shows a blocking progress dialog and queues the POST. The field text is read
 * when Volley builds the request body.
 */
package com.dorririo.puc.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.mpt.storage.SharedPreferenceUtil;
import com.dorririo.puc.AppSingleton;
import com.dorririo.puc.R;
import com.dorririo.puc.activity.DrawerActivity;
import com.dorririo.puc.comman.Consts;
import com.dorririo.puc.utils.Const;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment implements View.OnClickListener{
    private DrawerActivity activity;
    private EditText edt_issue, edt_suggestion;
    /**
     * Kept across onCreateView calls so that an earlier view can be detached before it is
     * replaced.
     */
    private View view;
    public static FeedbackFragment newInstance()
    {
        return new FeedbackFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (DrawerActivity) getActivity();
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If a view from an earlier pass is still attached, it is removed from its parent before a
        // new one is inflated into the same field.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            // On InflateException the stack trace is logged and the earlier view, or null on the
            // first pass, is returned.
            view = inflater.inflate(R.layout.fragment_add_feedback, container, false);
        } catch (InflateException e) {
            e.printStackTrace();
        }

        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wiring runs in onViewCreated so the lookups use the view the framework has just
        // attached.
        initializeView(view);
    }

    private void initializeView(View view) {
        edt_issue = view.findViewById(R.id.Edt_issue);
        edt_suggestion = view.findViewById(R.id.Edt_suggestion);
        // The add button routes to onClick below, which only handles this id.
        view.findViewById(R.id.Btn_Add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Btn_Add:
                if (!Consts.isInternet(activity)) {
                    Const.showSnackBar(activity, getResources().getString(R.string.check_internet));
                } else {
                    // Trimming means whitespace-only input counts as empty, although getParams
                    // later sends the untrimmed text.
                    if (TextUtils.isEmpty(edt_issue.getText().toString().trim())) {
                        Const.showSnackBar(activity, "Please enter issue of application!");
                    }   else if (TextUtils.isEmpty(edt_suggestion.getText().toString().trim())) {
                    // Reached only when the issue is filled in; the checks stop at the first empty
                    // field.
                    Const.showSnackBar(activity, "Please enter issue of suggestion!");
                    } else {
                        AddFeedback();
                    }
                }
                break;

            default:
                break;
        }
    }

    public void AddFeedback() {
        // Connectivity is checked again because this public method can be called without going
        // through onClick.
        if (!Consts.isInternet(activity)) {
            Const.showSnackBar(activity, getResources().getString(R.string.check_internet));
        } else {
            // The dialog cannot be cancelled, so the form is blocked until either callback
            // dismisses it.
            final ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
            StringRequest postRequest = new StringRequest(Request.Method.POST, Consts.API_FEEDBACK, response -> {
                Log.d(VolleyLog.TAG, "Feedback : " + response);
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    // On status "1" the server's message is shown and the screen is popped; any
                    // other status only shows the message.
                    if (object.getString("status").equals("1")) {
                        Const.showSnackBar(activity,object.getString("message"));
                        // Going back after success leaves the feedback screen so the same text is
                        // not sent twice by a second tap.
                        activity.onBackPressed();
                    } else {
                        Const.showSnackBar(activity,object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable bodies and a missing "status" or "message" key end up here.
                    Const.showSnackBar(activity,"Server not responding!");
                }
            }, error -> {
                VolleyLog.d(VolleyLog.TAG, "Error: " + error.getMessage());
                progressDialog.dismiss();
                Const.showSnackBar(activity,"Server not responding!");
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Sends an empty user_id when none has been stored.
                    params.put("user_id", SharedPreferenceUtil.getString("user_id",""));
                    // The fields are read at body-build time, so the values sent are the current
                    // untrimmed contents.
                    params.put("issue", edt_issue.getText().toString());
                    params.put("suggestion", edt_suggestion.getText().toString());
                    return params;
                }
            };
            // Adding request to request queue
            postRequest.setShouldCache(false);
            // Queued on the shared queue with the tag "login".
            AppSingleton.getInstance().addToRequestQueue(postRequest, "login");
        }
    }
}
