/* Stand-in for the hulk HTTP library (com.hulk.http): the callback of one request, as the ad SDK's
 * EasyHttpManager calls it. */
package com.hulk.http.callback;

import com.hulk.http.exception.HulkException;

public abstract class CallBack<T> {
    public void onStart() {
    }

    public void onCompleted() {
    }

    public abstract void onSuccess(T t);

    public abstract void onError(HulkException e);
}
