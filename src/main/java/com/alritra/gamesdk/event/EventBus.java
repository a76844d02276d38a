/*
 * Routes values between publishers and subscribers by string tag, using one RxJava 1 Subject per
 * tag held in a lazily built singleton. A tag's subject is created on first lookup as a
 * PublishSubject. The three lifecycle tags are preloaded as ReplaySubjects, so late subscribers
 * still receive earlier events. publish pushes a value into the tag's subject, and the subscribe
 * overloads attach an EventHandler, most of them with drop-on-backpressure and a scheduler switch.
 * All map access goes through static synchronized methods that share the class lock.
 */
package com.alritra.gamesdk.event;

import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;
import java.util.Map;

import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

public class EventBus {

    private static EventBus instance;

    /**
     * One subject per tag. registerSubject overwrites an entry, so subscribers of the replaced
     * subject stop receiving later publishes.
     */
    private Map<String,Subject> subjectMap = new HashMap<>();

    /**
     * The three replay subjects are registered before the instance is handed out; the instance and
     * its map are reached under the class lock only.
     */
    private static synchronized EventBus getInstance() {
        if(instance == null) {
            instance = new EventBus();
            // instance must be assigned before this call because registerSubject calls getInstance
            // again; the class lock is reentrant and the non-null instance ends the nesting.
            instance.loadSubject();
        }
        return instance;
    }

    private <T> Subject<T,T> getObservable(String event) {
        Subject subject = getInstance().subjectMap.get(event);
        if(subject == null) {
            subject = PublishSubject.create();
            getInstance().subjectMap.put(event,subject);
        }
        return subject;
    }

    private void loadSubject() {
        registerSubject("APPLICATION_CREATE",ReplaySubject.create());
        registerSubject("ACTIVITY_CREATE",ReplaySubject.create());
        registerSubject("ACTIVITY_DESTROY",ReplaySubject.create());
    }

    public static synchronized void registerSubject(String eventTag, Subject subject) {
        getInstance().subjectMap.put(eventTag,subject);
    }

    /**
     * 发送事件（没有订阅者时只打日志）
     */
    public static <T> void publish(String eventTag, T param) {
        Subject subject = getSubject(eventTag);
        // With no observers the value is dropped with a warning; a replay subject keeps it for
        // later subscribers.
        if(subject.hasObservers() || subject instanceof ReplaySubject) {
            subject.onNext(param);
        } else {
            SDKLog.w("there is no Observers subscribed this event:[" + eventTag +"]");
        }
    }

    /**
     * 订阅事件（丢弃背压 + 切换到主线程）
     */
    public static Subscription subscribe(String eventTag, EventHandler handler) {
        // Passes 500, which the overload below does not use.
        return subscribe(eventTag,500,handler);
    }

    /**
     * 订阅事件（丢弃背压 + 切换到主线程），maxBackpressure 不参与处理
     */
    public static Subscription subscribe(String eventTag, long maxBackpressure,EventHandler handler) {
        return getSubject(eventTag)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler);

    }

    public static Subscription subscribe(String eventTag, Scheduler observeOnScheduler, Scheduler subscribeOnScheduler,EventHandler handler) {
        return getSubject(eventTag)
                .onBackpressureDrop()
                .observeOn(observeOnScheduler)
                .subscribeOn(subscribeOnScheduler)
                .subscribe(handler);
    }


    private static synchronized <T> Subject<T,T> getSubject(String eventTag) {
        return getInstance().getObservable(eventTag);

    }

    public static  Subscription subscribe(String eventTag, EventHandler handler, EventHandler<Throwable> errorHandler) {
        // No backpressure drop or observeOn here, so the handler runs on the thread that calls
        // publish, and errors from the subject reach errorHandler.
        return getSubject(eventTag).subscribe(handler,errorHandler);
    }
}
