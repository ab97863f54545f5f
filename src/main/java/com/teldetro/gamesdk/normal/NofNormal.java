/*
 * Exposes one process-wide instance whose operations are all native, backed by the nof-lib library
 * that the static initializer loads. Callers reach it only through getInstance.
 */
package com.teldetro.gamesdk.normal;

import java.lang.reflect.Method;

/**
 * 普通类
 */
public class NofNormal {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile NofNormal mInstance ;

    static {
        // Runs once when the class initializes, so a missing library fails here, before any native
        // method can be called.
        System.loadLibrary("nof-lib");
    }

    private NofNormal(){

    }

    public static NofNormal getInstance(){
        if (mInstance == null){
            synchronized (NofNormal.class){
                if (mInstance == null){
                    mInstance = new NofNormal();
                }
            }
        }
        return mInstance;
    }


    public native void init();
    public native String deviceId();
    public native boolean log(Object obj);
    public native int machineTag();
    public native void performUploadPayInfo();
    public native void bindTel();
    public native void bindName();
    public native void checkClone();
    public native int machineCrack();
    public native boolean shouldVerify();
    public native String aliAccountID();
    public native boolean shouldCheckCode();
    public native void handleSafeManagerResult(Method method, Object[] objs);
    public native void handleAppControl(Object obj);


    public native boolean isNofAPK(Object obj);
    public native String nofEncrypt(String str);
    public native String nofDecrypt(String str);
    public native String nofRsaEncrypt();

}
