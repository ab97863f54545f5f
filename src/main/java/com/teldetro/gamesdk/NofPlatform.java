/*
 * Gives the game a single entry point into the SDK, and most calls pass straight to the
 * NofConnectSDK singleton. nofInitSDK must run before the others. It stores the activity in
 * NofBaseInfo, initialises NofNormal, and hands the init callback to NofConnectSDK. The lifecycle
 * callbacks log their name through NofLogUtils before forwarding. The orientation getters, setFcm
 * and the splash hooks do no work beyond returning constants or logging.
 */
package com.teldetro.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofSDK;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.game.sdk.connect.NofConnectSDK;
import com.teldetro.gamesdk.connect.NofBaseInfo;
import com.teldetro.gamesdk.normal.NofNormal;
import com.teldetro.gamesdk.utils.NofLogUtils;
import com.teldetro.gamesdk.utils.NofUtils;

public class NofPlatform {

	/**
	 * Created lazily on the first getInstance call and then reused for the rest of the process.
	 */
	private static NofPlatform mInstance = null;

	public static NofPlatform getInstance() {
		if (mInstance == null) {
			mInstance = new NofPlatform();
		}
		return mInstance;
	}

	/**
	 * The deprecated orientation API keeps fixed codes 0, 1 and 2 in the getters below, and this
	 * setter ignores whatever value it is given.
	 */
	@Deprecated
	public void nofSetScreenOrientation(int orientation) {
	}

	@Deprecated
	public int getScreenPort() {
		return 0;
	}

	@Deprecated
	public int getScreenLand() {
		return 1;
	}

	@Deprecated
	public int getScreenAuto() {
		return 2;
	}

	public void nofPrintVersion() {
		Log.i("version", NofSDK.getInstance().getSDKVersionName());
	}

	// ----------------- 对外接口 -----------------------//
	public void nofInitSDK(Activity activity, Bundle savedInstanceState, NofConnectSDK.NofSDKCallBack listener) {
		// The activity is kept in shared static state, where NofBaseInfo.getActivity returns it
		// later to other SDK code.
		NofBaseInfo.activity = activity;
		NofNormal.getInstance().init();
		NofConnectSDK.getInstance().initSDK(activity, savedInstanceState, listener);
	}

	public void nofLogin(Activity activity) {
		// When there is no network, login is skipped silently, and no callback or error is raised
		// from here.
		if (NofUtils.isNetWorkAvailable(activity)) {
			NofConnectSDK.getInstance().login();
		}
	}

	public void nofPay(Activity activity, NofPayParams params) {
		// The activity argument is not used; only params reach the connect layer.
		NofConnectSDK.getInstance().pay(params);
	}

	public void submitExtendData(Activity activity, NofUserExtraData params) {
		NofConnectSDK.getInstance().submitExtendData(activity, params);
	}

	/**
	 * Accepts real-name data but does nothing with it.
	 */
	public void setFcm(Activity activity, String realName, String idCard) {
	}

	public void nofLogout(Activity activity) {
		NofConnectSDK.getInstance().logout();
	}


	public void nofExit(Activity activity) {
		NofConnectSDK.getInstance().exit();
	}

	/**
	 * Each lifecycle method below logs its name and then passes its arguments unchanged to the
	 * NofConnectSDK method for the same event.
	 */
	public void nofOnCreate(Bundle savedInstanceState) {
		NofLogUtils.i("nof -- nofOnCreate");
		NofConnectSDK.getInstance().onCreate(savedInstanceState);
	}

	public void nofOnStart() {
		NofLogUtils.i("nof -- nofOnStart");
		NofConnectSDK.getInstance().onStart();
	}

	public void nofOnPause() {
		NofLogUtils.i("nof -- nofOnPause");
		NofConnectSDK.getInstance().onPause();
	}

	public void nofOnResume() {
		NofLogUtils.i("nof -- nofOnResume");
		NofConnectSDK.getInstance().onResume();
	}


	public void nofOnNewIntent(Intent newIntent) {
		NofLogUtils.i("nof -- nofOnNewIntent");
		NofConnectSDK.getInstance().onNewIntent(newIntent);
	}

	public void nofOnStop() {
		NofLogUtils.i("nof -- nofOnStop");
		NofConnectSDK.getInstance().onStop();
	}

	public void nofOnDestroy() {
		NofLogUtils.i("nof -- nofOnDestroy");
		NofConnectSDK.getInstance().onDestroy();
	}

	public void nofOnRestart() {
		NofLogUtils.i("nof -- nofOnRestart");
		NofConnectSDK.getInstance().onRestart();
	}

	public void nofOnConfigurationChanged(Configuration newConfig) {
		NofLogUtils.i("nof -- nofOnConfigurationChanged");
		NofConnectSDK.getInstance().onConfigurationChanged(newConfig);
	}

	public void nofOnSaveInstanceState(Bundle outState) {
		NofLogUtils.i("nof -- nofOnSaveInstanceState");
		NofConnectSDK.getInstance().onSaveInstanceState(outState);
	}

	public void nofOnActivityResult(int requestCode, int resultCode, Intent data) {
		NofLogUtils.i("nof -- nofOnActivityResult");
		NofConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void nofOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		NofLogUtils.i("nof -- nofOnRequestPermissionsResult");
		NofConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * The splash hooks only log, and nothing is forwarded to NofConnectSDK.
	 */
	public void nofOnSplashCreate(Activity activity) {
		NofLogUtils.i("nof -- nofOnSplashCreate");
	}

	public void nofOnSplashResume(Activity activity) {
		NofLogUtils.i("nof -- nofOnSplashResume");
	}

	public void nofOnSplashNewIntent(Intent newIntent) {
		NofLogUtils.i("nof -- nofOnSplashNewIntent");
	}
}
