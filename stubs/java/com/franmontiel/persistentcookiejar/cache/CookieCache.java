package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * Stand-in for PersistentCookieJar's {@code CookieCache}: the in-memory cookie store of a
 * {@link com.franmontiel.persistentcookiejar.PersistentCookieJar}. Iterating it yields the cookies
 * held; the iterator supports {@code remove()}.
 */
public interface CookieCache extends Iterable<Cookie> {

    /**
     * Adds the cookies, each replacing a held cookie with the same name, domain and path.
     */
    void addAll(Collection<Cookie> cookies);

    /**
     * Drops every held cookie.
     */
    void clear();
}
