/*
 * Adapts an OkHttp Callback to a NofHttpCallBack. It reads the response body on OkHttp's thread
 * and turns it into a String or a parsed model, chosen by the callback's declared type. It then
 * posts the result or the error to the main thread. onStart runs when the adapter is constructed,
 * on whatever thread creates it.
 */
package com.teldetro.gamesdk.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.teldetro.gamesdk.utils.jsonparser.json.JsonUtility;
import com.teldetro.gamesdk.utils.jsonparser.reflection.ReflectionUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 异步请求回调，结果在主线程返回
 */
public class OkHttpCallback implements Callback {

    private final NofHttpCallBack nofHttpCallBack;
    /**
     * Bound to the main looper, so onSuccess and onFailure run on the UI thread whichever thread
     * OkHttp calls back on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public OkHttpCallback(NofHttpCallBack nofHttpCallBack) {
        this.nofHttpCallBack = nofHttpCallBack;
        // Called here, so onStart happens on the constructing thread before any response can
        // arrive.
        nofHttpCallBack.onStart();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        failure(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A non-2xx response becomes a failure whose message carries the code and reason, such as
        // "Code: 404\nMessage: Not Found"; the body is not read.
        if (!response.isSuccessful()) {
            failure(new Exception("Code: " + response.code() + "\nMessage: " + response.message()));
            return;
        }
        final String responseStr;
        try {
            // string() consumes the body, so it can be read only once; a missing body is treated
            // as an empty string.
            responseStr = response.body() != null ? response.body().string() : "";
        } catch (IOException e) {
            failure(e);
            return;
        }
        Type type = nofHttpCallBack.newInstance();
        // String or raw-typed callbacks skip JSON parsing and receive the body verbatim.
        if (type == String.class) {
            success(responseStr);
            return;
        }
        try {
            // Parse errors become a failure that embeds the full response text, so the callback
            // still hears about malformed JSON.
            success(JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(type), responseStr));
        } catch (Exception e) {
            e.printStackTrace();
            failure(new Exception("json parse error: \n" + responseStr));
        }
    }

    /**
     * The object goes to the raw-typed callback with no cast check; its runtime type is the one
     * chosen through newInstance.
     */
    private void success(final Object object) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                nofHttpCallBack.onSuccess(object);
            }
        });
    }

    private void failure(final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                nofHttpCallBack.onFailure(e);
            }
        });
    }
}
