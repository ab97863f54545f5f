/*
 * Base callback for HTTP requests. Subclasses override onStart, onSuccess and onFailure, and
 * newInstance reports the type argument the subclass declared so the response can be parsed into
 * it.
 */
package com.teldetro.gamesdk.utils.http;

import com.teldetro.gamesdk.utils.NofLogUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class NofHttpCallBack<T> {

    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    /**
     * By default this only logs; when OkHttpCallback delivers a failure, it arrives on the main
     * thread.
     */
    public void onFailure(Exception e) {
        NofLogUtils.e("http error:" + e.getMessage());
    }

    /**
     * 子类声明的泛型类型，找不到时为 String
     */
    public Type newInstance() {
        // Works only when the direct superclass is parameterized: new
        // NofHttpCallBack<NofOrderBean>(){} gives NofOrderBean. A raw subclass, or one whose
        // direct parent is not parameterized, falls back to String, so the body is passed through
        // unparsed.
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return String.class;
    }
}
