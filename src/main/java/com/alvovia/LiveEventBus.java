package com.alvovia;

import com.alvovia.core.Config;
import com.alvovia.core.LiveEventBusCore;
import com.alvovia.core.Observable;

/**
 * Event bus entry point, delegating to {@link LiveEventBusCore}.
 *
 * <pre>{@code Receiver:
 *        //Object can be any type
 *        LiveEventBus.get(key, Object.class)
 *            .observe(lifecycleOwner, observer);
 *            or
 *        LiveEventBus.get(key).observe(lifecycleOwner, observer);
 *
 * Sender:
 *        LiveEventBus.get(key).post(value);
 *
 * See {@link LiveEventBusCore} and {@link Observable}
 * }</pre>
 *
 */
public final class LiveEventBus {
    /**
     * Get a {@link Observable<T>} with the key defined.
     *
     * <pre>
     * for example:
     *      LiveEventBus.get("test key", Object.class).observe(...)
     *      LiveEventBus.get("test", Object.class).post(...) etc
     * </pre>
     *
     * @param key event bus's key
     * @param type value's type
     * @return the {@link Observable<T>} with the key defined.
     */
    public static <T> Observable<T> get(String key, Class<T> type) {
        // Every call goes through the single LiveEventBusCore instance, so the same key reaches
        // the same channel. The type only fixes the compile-time type of values for that call.
        return LiveEventBusCore.get().with(key, type);
    }

    /**
     * Get a {@link Observable} with the key defined.
     * Value's type is Object.class
     * <pre>
     * for example:
     *      LiveEventBus.get("test key").observe(...)
     * is simply equivalent:
     *      LiveEventBus.get("test key", Object.class)
     *              .observe(...)
     *
     * </pre>
     *
     * @param key event bus's key
     * @return the {@link Observable} with the key defined.
     */
    public static Observable<Object> get(String key) {
        // Same channel as get(key, type) for this key; values arrive typed as Object and must be
        // cast by the receiver.
        return get(key, Object.class);
    }

    /**
     * Returns the configuration of the LiveEventBus.
     */
    public static Config config() {
        // Returns the configuration held by the shared core instance, so changes apply to every
        // key.
        return LiveEventBusCore.get().config();
    }
}
