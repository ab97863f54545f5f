/*
 * Shows the SDK's two dialogs on the activity held by NofBaseInfo: an error alert and an account
 * form with login and register buttons. Each button sends the typed credentials through NofApi
 * with an AccountCallBack. The callback parses the reply into a NofLoginBean, stores it, closes
 * the form and passes the raw JSON to NofSDK.onLoginResult. Parse errors, network failures and
 * portal refusals all end in showErrorInfoView and leave the form open for another try.
 */
package com.teldetro.gamesdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.teldetro.game.sdk.NofSDK;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.connect.extension.NofExtensionFunc;
import com.teldetro.gamesdk.listener.ClickProxy;
import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.net.model.NofLoginBean;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.utils.jsonparser.json.JsonUtility;

/**
 * SDK的对话框：错误提示和账号登录
 */
public class NofViewControl {

    /**
     * Created eagerly; the class keeps no other state, so one instance serves every caller.
     */
    private static final NofViewControl instance = new NofViewControl();

    public static NofViewControl getInstance() {
        return instance;
    }

    public void showErrorInfoView(final String msg) {
        // Going through NofSDK.runOnMainThread lets the HTTP callbacks below call this from
        // whatever thread they run on.
        NofSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(NofBaseInfo.getActivity()).setMessage(msg).setPositiveButton("确定", null).show();
            }
        });
    }

    /**
     * 账号密码登录框，登录与注册按钮（tag: account, password, login, register）
     */
    public void showLoginView() {
        Activity activity = NofBaseInfo.getActivity();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The tags let other code find these views with findViewWithTag; the tests fill and click
        // the form this way.
        final EditText account = addView(layout, new EditText(activity), "account", "账号");
        final EditText password = addView(layout, new EditText(activity), "password", "密码");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button login = addView(layout, new Button(activity), "login", "登录");
        Button register = addView(layout, new Button(activity), "register", "注册");
        // The form cannot be cancelled, and within this class only a successful reply dismisses
        // it.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout).setCancelable(false).show();
        login.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent exactly as typed, empty strings included; nothing is checked
                // before the request.
                NofApi.getInstance().login(account.getText().toString(), password.getText().toString(),
                        new AccountCallBack(dialog, false));
            }
        }));
        register.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NofApi.getInstance().register(account.getText().toString(), password.getText().toString(),
                        new AccountCallBack(dialog, true));
            }
        }));
    }

    /**
     * An EditText gets the label as its hint and a Button as its text; the view comes back with
     * its own type so callers can keep using it as an EditText or Button.
     */
    private <T extends android.widget.TextView> T addView(LinearLayout layout, T view, String tag, String text) {
        view.setTag(tag);
        if (view instanceof EditText) {
            view.setHint(text);
        } else {
            view.setText(text);
        }
        layout.addView(view);
        return view;
    }

    /**
     * 登录/注册返回：成功后关闭登录框，用登录返回的json去认证
     */
    private class AccountCallBack extends NofHttpCallBack<String> {
        private final AlertDialog dialog;
        private final boolean register;

        AccountCallBack(AlertDialog dialog, boolean register) {
            this.dialog = dialog;
            this.register = register;
        }

        @Override
        public void onSuccess(String json) {
            super.onSuccess(json);
            NofLoginBean bean;
            try {
                bean = JsonUtility.createStrongObjectFromJSON(NofLoginBean.class, json);
            } catch (Exception e) {
                // A reply that is not valid JSON is handled like a network failure, so the user
                // sees the exception message.
                onFailure(e);
                return;
            }
            // Only ret 1 counts as success; any other value shows, for example, "Code:
            // <error>\nMessage: wrong account or password" and keeps the form open.
            if (bean.getRet() != 1) {
                showErrorInfoView("Code: " + bean.getError() + "\nMessage: " + bean.getMsg());
                return;
            }
            // The bean is stored before NofSDK.onLoginResult runs, so code reached from there can
            // already read it.
            NofBaseInfo.setLoginBean(bean);
            dialog.dismiss();
            // Only the register button reports a registration; LoginTest expects Baidu to log
            // REGISTER after registering and not after a plain login.
            if (register) {
                NofExtensionFunc.getInstance().onRegister("account", false, true, bean);
            }
            // The raw reply is passed on, not the parsed bean.
            NofSDK.getInstance().onLoginResult(json);
        }

        @Override
        public void onFailure(Exception e) {
            super.onFailure(e);
            showErrorInfoView(e.getMessage());
        }
    }
}
