/*
 * Runs the feedback web page and sends what the page submits as a form POST to a feedback server.
 * The page calls submitFeedback through the AndroidWebview bridge, which parses its JSON and
 * passes the fields to sendFeedback. sendFeedback checks the message and network, shows a progress
 * dialog, builds the form with buildFormParams and enqueues an OkHttp call kept in pendingCall.
 * The call's callbacks move to the UI thread, where handleResponse closes the activity on success
 * or showSendError reports failure. The submitting flag blocks a second send while one is pending
 * and is cleared through the progress dialog's cancel listener.
 */
package com.ixvafen.webview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.usercenter.UserAccountManager;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.scanner.ui.DeviceInfo;
import app.scanner.ui.EventSource;
import app.scanner.ui.HttpService;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import app.scanner.ui.Log2;
import app.scanner.ui.NetworkUtils;
import app.scanner.ui.SignUtils;
import app.scanner.ui.ToastUtils;

public class FeedbackActivity extends SimpleWebViewActivity {

    public Context feedbackContext;
    public ProgressDialog progressDialog;
    public boolean submitting = false;
    public Call pendingCall;

    /**
     * The extra from=feedback makes SimpleWebViewActivity load the URL unchanged and keep this
     * title instead of the page's own.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("title", "建议反馈");
        intent.putExtra("url", "https://www.wjx.cn/vj/YOUR_SURVEY_ID.aspx");
        intent.putExtra("from", "feedback");
        context.startActivity(intent);
    }

    private class FeedbackJsBridge {
        @JavascriptInterface
        public void submitFeedback(String feedback) {
            try {
                // The argument must be a JSON object string. optString yields "" for missing keys,
                // so every field passed on is non-null; malformed JSON is only printed and nothing
                // is sent.
                JSONObject jsonObject = new JSONObject(feedback);
                String msg = jsonObject.optString("msg");
                String contact = jsonObject.optString("contact");
                String imageurl = jsonObject.optString("imageurl");
                // Only the exact string "1" turns the error report flag on.
                boolean report = jsonObject.optString("senderrorreport").equals("1");
                String category = jsonObject.optString("category");

                String selectCategory = jsonObject.optString("selectCategory");

                sendFeedback(msg, contact, imageurl, report, category, selectCategory);
            } catch (JSONException je) {
                je.printStackTrace();
            }

        }
    }

    @Override
    public String getPageEventName() {
        return EventSource.FEEDBACK.getValue();
    }

    @Override
    public String getVipEventName() {
        return EventSource.FEEDBACK.getValue();
    }

    @Override
    public void initViews(){
        super.initViews();
        // Registering under the same name replaces the RunJavascript bridge that super.initViews
        // added, so the page reaches submitFeedback. It has to follow super.initViews, which
        // creates webView.
        webView.addJavascriptInterface(new FeedbackJsBridge(), "AndroidWebview");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedbackContext = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled in-flight request reaches onFailure as cancelled and is ignored there, so
        // its failure is never shown.
        cancelCall();
    }

    public final void cancelCall() {
        if (pendingCall != null && !pendingCall.isCanceled()) {
            pendingCall.cancel();
        }
    }

    public final HashMap<String, String> buildFormParams(
            Context context,
            String msg,
            String imageurl,
            String contact,
            String category,
            String reason,
            String otherReason
    ) {
        // A null contact becomes "", so neither qq nor mobile is added.
        if (contact == null) {
            contact = "";
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("version", DeviceInfo.getVersionName());

        if (UserAccountManager.INSTANCE.isLogin()) {
            hashMap.put("username", "" + UserAccountManager.INSTANCE.getUser().getId());
        }

        // An 11-character contact is sent as a mobile number, anything else as QQ
        if (!TextUtils.isEmpty(contact)) {
            // Only length is checked: a 10-character contact goes to qq, any 11-character one goes
            // to mobile.
            if (contact.length() != 11) {
                hashMap.put("qq", contact);
            } else {
                hashMap.put("mobile", contact);
            }
        }

        hashMap.put("channel_id", "YOUR_CHANNEL_ID");
        hashMap.put("tag", "YOUR_TAG");
        // Milliseconds from currentTimeMillis. The sign below reads this same map entry, so both
        // carry the same value.
        hashMap.put("unix_time", "" + System.currentTimeMillis());

        hashMap.put("image_url", imageurl);
        hashMap.put("content", msg);

        hashMap.put("phone_model", DeviceInfo.getPhoneModel());
        hashMap.put("model", DeviceInfo.getModel());
        hashMap.put("model_ver", Build.VERSION.RELEASE);
        hashMap.put("ip", NetworkUtils.getIpAddress(this));
        String tags = Build.TAGS;
        // Sent as "true" when the build tags contain test-keys, and "false" otherwise, including
        // when TAGS is null.
        hashMap.put("root", "" + (tags != null && tags.contains("test-keys")));

        // Signature over channel id, shared secret and timestamp
        hashMap.put("sign", SignUtils.sign((String) hashMap.get("channel_id") + "YOUR_SIGN_SECRET" + ((String) hashMap.get("unix_time"))));

        return hashMap;
    }

    /**
     * Runs on the UI thread. Success is an errno equal to the string "0": the dialog is hidden,
     * the server's errmsg or the default success text is toasted, and the activity finishes. Any
     * other errno, a missing errno (read as "") or a body that is not JSON goes to showSendError,
     * which leaves the user on the page to retry.
     */
    public final void handleResponse(String response) {
        try {
            if (Log2.isDebug()) {
                Log.d("FeedbackActivity", " onPostFinished " + response);
            }
            JSONObject jSONObject = new JSONObject(response);
            if (TextUtils.equals(jSONObject.optString("errno", ""), "0")) {
                showProgress(false);
                String errmsg = jSONObject.optString("errmsg", "");
                if (!TextUtils.isEmpty(errmsg)) {
                    ToastUtils.show(this, errmsg, Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.show(this, getString(R.string.feedback_success_dialog_title), Toast.LENGTH_SHORT);
                }
                finish();
                return;
            }
            showSendError();
        } catch (JSONException e) {
            showSendError();
        }
    }

    /**
     * true creates and shows a new dialog each time; false cancels the current one.
     */
    public final void showProgress(boolean show) {
        if (show) {
            progressDialog = new ProgressDialog(feedbackContext);
            progressDialog.setMessage(getString(R.string.sending_report));
            // A user cancel and the cancel() call below both end up here. The request is cancelled
            // and submitting is cleared, which is what lets a later submit go through after either
            // success or failure.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (pendingCall != null) {
                        cancelCall();
                        submitting = false;
                    }
                }
            });
            progressDialog.show();
            return;
        }
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    public final void showSendError() {
        ToastUtils.show(feedbackContext, feedbackContext.getString(R.string.app_feedback_fails), Toast.LENGTH_SHORT);
        showProgress(false);
    }


    public void sendFeedback(
            String content,
            String contact,
            String imageurl,
            boolean report, String category, String reason) {
        // A message that is empty after trimming is rejected with a toast before any network check
        // or state change.
        String trim = content.trim();
        if (trim == null || trim.equals("") || trim.length() < 1) {
            Toast.makeText(this, R.string.feedback_msg_shortage, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (NetworkUtils.isNetworkConnected(this)) {
            // submitting is set before the request exists, so a second submit from the page while
            // one is pending returns without sending.
            if (!submitting) {
                submitting = true;
                showProgress(true);
            } else {
                return;
            }
            HashMap<String, String> hashMap = buildFormParams(
                    feedbackContext, content, imageurl, contact,
                    "其他", category, reason);
            if (Log2.isDebug()) {
                Log.d("FeedbackActivity", " FormBody " + hashMap);
            }
            FormBody.Builder builder = new FormBody.Builder();
            for (String str : hashMap.keySet()) {
                builder.add(str, (String) hashMap.get(str));
            }

            OkHttpClient client = HttpService.getDefaultHttpClient();

            Request request = new Request.Builder()
                    .url("http://feedback.example/feedback")
                    .post(builder.build())
                    .build();

            // Stored so onDestroy and the dialog's cancel listener can cancel it.
            pendingCall = client.newCall(request);
            pendingCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Calls cancelled by onDestroy or the dialog are dropped silently. Real
                    // failures are shown on the UI thread, because OkHttp runs its callbacks on
                    // its own threads.
                    if (call.isCanceled()) {
                        return;
                    }
                    runOnUiThread(() -> showSendError());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null && response.body() != null) {
                        // The body is read here on the OkHttp thread, then passed to the UI
                        // thread. Any HTTP status reaches handleResponse, which decides by errno
                        // alone.
                        String body = response.body().string();
                        runOnUiThread(() -> handleResponse(body));
                    }
                }
            });
        } else {
            ToastUtils.showRes(this, R.string.feedback_net_inavailable);
        }
    }
}
