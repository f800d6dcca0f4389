/*
 * Provides one app-wide event bus: each string key maps to a single LiveData that is created on
 * first use and shared by every later caller. Posters call with(key) and then setValue or
 * postValue. Observers call observe(owner, ...) and receive only values set after they subscribed.
 * A version counter on each LiveData, compared with the count seen at subscribe time, blocks the
 * replay of the last value that LiveData normally gives to a new observer.
 */
package cn.elnora.hbzw.szhr.livedatas;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * 基于 LiveData 的事件总线：每个 key 一个 LiveData；新订阅者只收到订阅之后发出的事件
 */
public class LiveDataBus {
    private static final LiveDataBus INSTANCE = new LiveDataBus();
    /**
     * Entries are never removed, so a key keeps its LiveData, and the last value stored in it, for
     * the life of the process.
     */
    private final Map<String, BusLiveData<Object>> bus = new HashMap<>();

    public static LiveDataBus get() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two threads asking for a new key at once cannot each create and store a
     * separate LiveData.
     */
    public synchronized MutableLiveData<Object> with(String key) {
        BusLiveData<Object> data = bus.get(key);
        if (data == null) {
            bus.put(key, data = new BusLiveData<>());
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public <T> MutableLiveData<T> with(String key, Class<T> type) {
        // Unchecked cast: the type argument is not checked against what was posted under the same
        // key, so every user of a key must agree on one type.
        return (MutableLiveData<T>) with(key);
    }

    private static class BusLiveData<T> extends MutableLiveData<T> {
        /**
         * Counts every value set. postValue also reaches the overridden setValue on the main
         * thread, so posted values are counted too.
         */
        private int version;

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
            // Remembers how many values existed at subscribe time. Example: version is 3 when
            // observe is called; LiveData replays value 3, which is skipped; the next setValue
            // makes version 4, which is delivered.
            int start = version;
            super.observe(owner, t -> {
                if (version > start) {
                    observer.onChanged(t);
                }
            });
        }
    }
}
