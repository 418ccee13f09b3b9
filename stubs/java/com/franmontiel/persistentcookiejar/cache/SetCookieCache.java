package com.franmontiel.persistentcookiejar.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

/**
 * Stand-in for PersistentCookieJar's {@code SetCookieCache}: a {@link CookieCache} holding at
 * most one cookie per identity (name, domain and path, as RFC 6265 defines it), the newest one
 * winning, as a browser replaces a cookie the server sets again.
 */
public class SetCookieCache implements CookieCache {

    private static final String TAG = "SetCookieCache";

    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public SetCookieCache() {
    }

    @Override
    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            String key = identity(cookie);
            // Removing first moves a replaced cookie to the end, so iteration order is the order
            // in which cookies were last set.
            cookies.remove(key);
            cookies.put(key, cookie);
        }
    }

    @Override
    public synchronized void clear() {
        cookies.clear();
    }

    /**
     * Iterates over a snapshot; {@code remove()} also removes the cookie from this cache.
     */
    @Override
    public synchronized Iterator<Cookie> iterator() {
        final Iterator<Cookie> snapshot = new ArrayList<>(cookies.values()).iterator();
        return new Iterator<Cookie>() {
            private Cookie current;

            @Override
            public boolean hasNext() {
                return snapshot.hasNext();
            }

            @Override
            public Cookie next() {
                current = snapshot.next();
                return current;
            }

            @Override
            public void remove() {
                if (current == null) {
                    throw new IllegalStateException();
                }
                synchronized (SetCookieCache.this) {
                    String key = identity(current);
                    if (cookies.get(key) == current) {
                        cookies.remove(key);
                    }
                }
                current = null;
            }
        };
    }

    /**
     * Two cookies with the same identity are the same cookie at different times.
     */
    static String identity(Cookie cookie) {
        return cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}
