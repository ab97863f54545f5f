// Stand-in for a channel's sign-in SDK: signs the device in at once and reports through NofSDK.onLoginResult.
package com.teldetro.stub;

import android.app.Application;
import android.provider.Settings;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.plugin.IUser;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUser implements IUser {
    @Override
    public void login() {
        NofSDK sdk = NofSDK.getInstance();
        Application app = sdk.getApplication();
        String uid = app == null ? null : Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            sdk.onLoginResult(new JSONObject().put("channel", sdk.getCurrChannel()).put("uid", uid == null ? "guest" : uid).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
