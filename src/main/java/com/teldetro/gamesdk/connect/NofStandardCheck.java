/*
 * Picks a reachable host and fetches agreement texts and permission flags from it. check reads a
 * Base64-encoded JSON object from the nofPrivate.ini asset. A background task then probes each
 * host in its baseDomain array in order and keeps the first whose status page answers ok. Back on
 * the main thread, the chosen host gets a signed isStandard request, and when ret is 1 the reply
 * is copied into NofBaseInfo. The callback is called when no host answers, when the request fails,
 * and when it succeeds, so the caller can continue in each case.
 */
package com.teldetro.gamesdk.connect;

import android.os.AsyncTask;

import com.teldetro.gamesdk.net.model.NofStandardBean;
import com.teldetro.gamesdk.utils.DomainType;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.utils.http.OkHttpClient;
import com.teldetro.gamesdk.utils.http.NofHttpParams;
import com.teldetro.gamesdk.utils.jsonparser.Base64;
import com.teldetro.gamesdk.utils.jsonparser.MD5;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NofStandardCheck {
    /**
     * Set by each check call and read by the task on its background thread.
     */
    private JSONObject domainObject;
    /**
     * Built eagerly, and the private constructor keeps any other instance from being made.
     */
    private static final NofStandardCheck instance = new NofStandardCheck();

    public static NofStandardCheck getInstance() {
        return instance;
    }

    private NofStandardCheck() {

    }

    public interface StandardCheckCallback {
        void standardCheckCallback();
    }

    /**
     * AsyncTask expects execute to be called on the main thread, which is also where onPostExecute
     * and the isStandard request start.
     */
    public void check(StandardCheckCallback standardCheckCallback) {
        // The asset is read on the calling thread before the task starts. A missing or unparsable
        // file leaves domainObject null, and the task then reports no host.
        domainObject = getDomainObject();
        new CheckAsyncTask(standardCheckCallback).execute();
    }

    class CheckAsyncTask extends AsyncTask<Void, Void, String> {
        private StandardCheckCallback standardCheckCallback;

        public CheckAsyncTask(StandardCheckCallback standardCheckCallback) {
            this.standardCheckCallback = standardCheckCallback;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Returning null sends onPostExecute straight to the callback and skips the isStandard
            // request.
            if (domainObject == null) {
                return null;
            }
            try {
                // A missing baseDomain key throws JSONException, which is caught below and also
                // ends in null.
                JSONArray nofDomain = domainObject.getJSONArray(DomainType.baseDomain.name());
                for (int i = 0; i < nofDomain.length(); i++) {
                    String domain = null;
                    try {
                        // If one entry cannot be read, domain stays null and testDomain rejects
                        // it, so the loop moves on to the next entry.
                        domain = nofDomain.getString(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Hosts are probed one at a time in array order, and the first that passes
                    // wins, so later hosts are never contacted. With the five-second connect and
                    // read timeouts, a dead host can cost about ten seconds before the next is
                    // tried.
                    if (testDomain(domain)) {
                        return domain;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String domain) {
            super.onPostExecute(domain);
            if (domain != null) {
                String url = "https://" + domain + "/user/sdk_passport2019.php";
                isStandard(url);
            } else {
                standardCheckCallback.standardCheckCallback();
            }
        }

        // A domain is usable when its status page answers "ok"
        private boolean testDomain(String url) {
            // The value is a bare host name, and the scheme and status path are added below.
            if (url == null) {
                return false;
            }
            HttpsURLConnection connection = null;
            InputStream in = null;
            BufferedReader bufferedReader = null;
            try {
                URL domainUrl = new URL("https://" + url + "/status.html");
                NofLogUtils.i("test domain:" + url);
                connection = (HttpsURLConnection) domainUrl.openConnection();
                connection.setReadTimeout(5000);
                connection.setConnectTimeout(5000);
                // Any status other than 200 falls through to return false without reading the
                // body.
                int code = connection.getResponseCode();
                if (code == HttpsURLConnection.HTTP_OK) {
                    in = connection.getInputStream();
                    bufferedReader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    NofLogUtils.i(url + " test result:" + stringBuilder.toString());
                    // Lines are joined without separators and trimmed, so "ok", "OK" or " ok"
                    // followed by a newline all pass, while any other body fails.
                    return "ok".equalsIgnoreCase(stringBuilder.toString().trim());
                }
            } catch (IOException e) {
                NofLogUtils.e("request domain " + url + " error:" + e.getLocalizedMessage());
            } finally {
                // Cleanup runs on every exit, including the early return above, and closes the
                // reader, stream and connection in that order.
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        private void isStandard(String url) {
            NofHttpParams params = new NofHttpParams();
            // sign is the MD5 of the key template filled with appId followed by this time in
            // milliseconds, and the same time is sent alongside it.
            long time = System.currentTimeMillis();
            String key = "SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX";
            String gameKey = String.format(key, NofBaseInfo.appId);
            String sign = MD5.getMD5String(gameKey + time);
            params.put("sign", sign);
            params.put("time", "" + time);
            params.put("appid", NofBaseInfo.appId);
            params.put("do", "isStandard");
            OkHttpClient.getInstance().get(url, params, new NofHttpCallBack<NofStandardBean>() {
                @Override
                public void onSuccess(NofStandardBean nofStandardBean) {
                    super.onSuccess(nofStandardBean);
                    NofLogUtils.d(nofStandardBean.toString());
                    // Values are copied only when ret is 1 and data is present; otherwise
                    // NofBaseInfo keeps its current values, such as the default requestPermission
                    // of true. Each flag becomes true only when the reply holds exactly "1", and
                    // any other value or null turns it off.
                    if (nofStandardBean.getRet() == 1 && nofStandardBean.getData() != null) {
                        NofBaseInfo.nofYHXY = nofStandardBean.getData().getNofYHXY();
                        NofBaseInfo.nofYSXY = nofStandardBean.getData().getNofYSXY();
                        NofBaseInfo.showProtectInfo = "1".equals(nofStandardBean.getData().getShowProtectInfo());
                        NofBaseInfo.requestPermission = "1".equals(nofStandardBean.getData().getRequestPermission());
                        NofBaseInfo.showPermissionDialog = "1".equals(nofStandardBean.getData().getShowPermissionDialog());
                    }
                    // Called after the fields are stored, so the callback sees the updated
                    // NofBaseInfo values.
                    standardCheckCallback.standardCheckCallback();
                }

                @Override
                public void onFailure(Exception e) {
                    super.onFailure(e);
                    // A failed request still continues the flow, and NofBaseInfo is left
                    // unchanged.
                    standardCheckCallback.standardCheckCallback();
                }
            });
        }
    }


    private JSONObject getDomainObject() {
        // Locks on the singleton while the asset is read and decoded.
        synchronized (this) {
            String content = NofUtils.readFromAssets("nofPrivate.ini");
            // An absent or empty asset skips decoding and returns null.
            if (content != null && !"".equals(content)) {
                String decodeStr = new String(Base64.decode(content));
                try {
                    // Invalid JSON is printed as a stack trace and also ends in null.
                    return new JSONObject(decodeStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
