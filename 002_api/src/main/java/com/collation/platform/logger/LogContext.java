/*
 * Keeps per-thread log tags in insertion order: create adds a key or overwrites it, and current
 * renders the tags as the prefix Logger puts in front of each message.
 */
package com.collation.platform.logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tags the current thread's log lines with key=value pairs, e.g. service=ApiServer.
 */
public class LogContext {

    private static final ThreadLocal<Map<String, String>> context_ =
            ThreadLocal.withInitial(LinkedHashMap::new);

    private LogContext() {
    }

    public static LogContext create(String key, String value) {
        context_.get().put(key, value);
        return new LogContext();
    }

    static String current() {
        Map<String, String> map = context_.get();
        // For example "{service=ApiServer} " with a trailing space, or an empty string when the
        // thread has no tags.
        return map.isEmpty() ? "" : map + " ";
    }
}
