package com.alritra.gamesdk.event;

import rx.functions.Action1;

/**
 * 事件处理：EventBus 订阅时交给 Rx 的 subscribe
 */
public interface EventHandler<T> extends Action1<T> {
}
