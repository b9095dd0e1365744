package com.alvovia.core;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

/**
 * Observable sender of the event bus, with the event type defined.
 *
 * @param <T> event type
 */
public interface Observable<T> {

    /**
     * Observe the event forever with the Observer.
     *
     * @param observer Observer<T>
     */
    void observeForever(Observer<T> observer);

    /**
     * Observe the event, bound to the lifecycle of the lifecycleOwner.
     *
     * @param lifecycleOwner LifecycleOwner
     * @param observer Observer<T>
     */
    void observe(LifecycleOwner lifecycleOwner, Observer<T> observer);

    /**
     * Observe the event forever, including sticky events.
     *
     * @param observer Observer<T>
     */
    void observeStickyForever(Observer<T> observer);

    /**
     * Observe the event, including sticky events, bound to the lifecycle of the lifecycleOwner.
     *
     * @param lifecycleOwner LifecycleOwner
     * @param observer Observer<T>
     */
    void observeSticky(LifecycleOwner lifecycleOwner, Observer<T> observer);

    /**
     * Remove the observer which subscribe the event.
     *
     * @param observer Observer<T>
     */
    void removeObserver(final Observer<T> observer);

    /**
     * Post a event.
     *
     * @param value EventT
     */
    void post(T value);

    /**
     * Post a event orderly.
     * @param value EventT
     */
    void postOrderly(T value);

    /**
     * Post a event after a delay.
     * @param value EventT
     */
    void postDelay(T value, long delay);

    /**
     * Post a event after a delay, bound to the lifecycleOwner.
     * @param lifecycleOwner LifecycleOwner
     * @param value EventT
     */
    void postDelay(LifecycleOwner lifecycleOwner, T value, long delay);

    /**
     * Broadcast a event.
     * @param value EventT
     */
    void broadcast(T value);

    /**
     * Same as broadcast(value), with a flag choosing whether the broadcast is posted with a delay.
     */
    void broadcast(T value, boolean isPostDelay);
}
