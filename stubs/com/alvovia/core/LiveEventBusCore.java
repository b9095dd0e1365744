// Stand-in for the outside event bus library (LiveEventBus core): small working replacement, members the app calls only.
package com.alvovia.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One channel per key, each a LiveData. Values are delivered on the main thread whatever thread
 * posts them. observe/observeForever see only values posted after they subscribed; the sticky
 * forms also get the last value at once.
 */
public final class LiveEventBusCore {
    private static final String ACTION_BROADCAST = "com.alvovia.ACTION_LIVE_EVENT_BUS";
    private static final LiveEventBusCore INSTANCE = new LiveEventBusCore();

    private final Map<String, BusObservable<Object>> bus = new HashMap<>();
    private final Config config = new Config();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LiveEventBusCore() {
    }

    public static LiveEventBusCore get() {
        return INSTANCE;
    }

    /**
     * The type only fixes the compile-time type; one key is one channel whatever type asks for it.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> Observable<T> with(String key, Class<T> type) {
        BusObservable<Object> observable = bus.get(key);
        if (observable == null) {
            observable = new BusObservable<>(key);
            bus.put(key, observable);
        }
        return (Observable<T>) observable;
    }

    public Config config() {
        return config;
    }

    void registerReceiver(Context context) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String key = intent.getStringExtra("key");
                if (key != null) {
                    with(key, Object.class).post(intent.getSerializableExtra("value"));
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_BROADCAST);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private class BusObservable<T> implements Observable<T> {
        private final String key;
        private final MutableLiveData<T> liveData = new MutableLiveData<>();
        /** Counts the values set on liveData, so a wrapper can tell old values from new ones. */
        private int version = 0;
        private final Map<Observer<T>, Observer<T>> wrappers = new HashMap<>();

        BusObservable(String key) {
            this.key = key;
        }

        private void setValue(T value) {
            version++;
            liveData.setValue(value);
        }

        private Observer<T> wrap(final Observer<T> observer, boolean sticky) {
            final int start = sticky ? -1 : version;
            Observer<T> wrapper = new Observer<T>() {
                @Override
                public void onChanged(T t) {
                    if (version > start) {
                        observer.onChanged(t);
                    }
                }
            };
            wrappers.put(observer, wrapper);
            return wrapper;
        }

        private void observe(final LifecycleOwner owner, final Observer<T> observer, final boolean sticky) {
            runOnMain(() -> {
                if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                final Observer<T> wrapper = wrap(observer, sticky);
                if (config.isAlwaysActive()) {
                    liveData.observeForever(wrapper);
                    owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            liveData.removeObserver(wrapper);
                            wrappers.remove(observer);
                        }
                    });
                } else {
                    liveData.observe(owner, wrapper);
                }
            });
        }

        private void observeForever(final Observer<T> observer, final boolean sticky) {
            runOnMain(() -> {
                // The same observer added twice stays a single subscription.
                if (!wrappers.containsKey(observer)) {
                    liveData.observeForever(wrap(observer, sticky));
                }
            });
        }

        @Override
        public void observeForever(Observer<T> observer) {
            observeForever(observer, false);
        }

        @Override
        public void observe(LifecycleOwner lifecycleOwner, Observer<T> observer) {
            observe(lifecycleOwner, observer, false);
        }

        @Override
        public void observeStickyForever(Observer<T> observer) {
            observeForever(observer, true);
        }

        @Override
        public void observeSticky(LifecycleOwner lifecycleOwner, Observer<T> observer) {
            observe(lifecycleOwner, observer, true);
        }

        @Override
        public void removeObserver(final Observer<T> observer) {
            runOnMain(() -> {
                Observer<T> wrapper = wrappers.remove(observer);
                if (wrapper != null) {
                    liveData.removeObserver(wrapper);
                }
            });
        }

        @Override
        public void post(final T value) {
            runOnMain(() -> setValue(value));
        }

        @Override
        public void postOrderly(final T value) {
            mainHandler.post(() -> setValue(value));
        }

        @Override
        public void postDelay(final T value, long delay) {
            mainHandler.postDelayed(() -> setValue(value), delay);
        }

        @Override
        public void postDelay(final LifecycleOwner lifecycleOwner, final T value, long delay) {
            mainHandler.postDelayed(() -> {
                if (lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                    setValue(value);
                }
            }, delay);
        }

        @Override
        public void broadcast(T value) {
            broadcast(value, false);
        }

        /**
         * Without supportBroadcast the value is posted in this process only. isPostDelay sends it
         * from the main handler's queue instead of at once.
         */
        @Override
        public void broadcast(final T value, boolean isPostDelay) {
            final Context context = config.getContext();
            Runnable send = () -> {
                if (context == null || !(value instanceof Serializable)) {
                    post(value);
                    return;
                }
                Intent intent = new Intent(ACTION_BROADCAST);
                intent.setPackage(context.getPackageName());
                intent.putExtra("key", key);
                intent.putExtra("value", (Serializable) value);
                context.sendBroadcast(intent);
            };
            if (isPostDelay) {
                mainHandler.post(send);
            } else {
                send.run();
            }
        }
    }
}
