package com.franmontiel.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * Stand-in for PersistentCookieJar's {@code CookiePersistor}: long-term storage of the persistent
 * cookies of a {@link com.franmontiel.persistentcookiejar.PersistentCookieJar}.
 */
public interface CookiePersistor {

    /**
     * Every stored cookie.
     */
    List<Cookie> loadAll();

    /**
     * Stores the cookies, each replacing a stored cookie with the same identity.
     */
    void saveAll(Collection<Cookie> cookies);

    /**
     * Deletes the stored copies of the cookies.
     */
    void removeAll(Collection<Cookie> cookies);

    /**
     * Deletes every stored cookie.
     */
    void clear();
}
