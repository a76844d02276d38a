package com.alritra.gamesdk.android;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.squareup.okhttp.ResponseBody;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 网络回复的公共处理：在 io 线程请求并把回复体解析成 JSONObject，结果回到主线程
 */
public class TyTransformer {

    /**
     * 请求期间显示加载框
     */
    public static <T> Observable.Transformer<ResponseBody, T> getJsonTransformer() {
        return getJsonTransformer(true);
    }

    public static <T> Observable.Transformer<ResponseBody, T> getJsonTransformer(final boolean showLoading) {
        return new Observable.Transformer<ResponseBody, T>() {
            @Override
            public Observable<T> call(Observable<ResponseBody> source) {
                // subscribeOn runs the request and body read on io; observeOn moves the results to
                // the main thread.
                Observable<T> json = source.subscribeOn(Schedulers.io())
                        .map(new Func1<ResponseBody, T>() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public T call(ResponseBody body) {
                                try {
                                    // Reads the whole body into memory; the unchecked cast only
                                    // works when T is JSONObject or a supertype of it.
                                    return (T) new JSONObject(body.string());
                                } catch (IOException | JSONException e) {
                                    // Wraps the checked exceptions so they reach onError.
                                    throw Exceptions.propagate(e);
                                }
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
                return showLoading ? withLoading(json) : json;
            }
        };
    }

    private static <T> Observable<T> withLoading(Observable<T> source) {
        // A one-slot array lets both callbacks share the dialog reference.
        final Dialog[] loading = new Dialog[1];
        return source.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                Activity act = SDKWrapper.getInstance().getAct();
                // The dialog is only built on the main thread; subscribing from another thread
                // runs without it.
                if (act != null && Looper.myLooper() == Looper.getMainLooper()) {
                    loading[0] = DialogFactory.loading(act, "请稍候...");
                }
            }
        }).doOnUnsubscribe(new Action0() {
            @Override
            public void call() {
                // Unsubscribe also follows completion and error, so the dialog closes on every
                // outcome.
                if (loading[0] != null) {
                    loading[0].dismiss();
                    loading[0] = null;
                }
            }
        });
    }
}
