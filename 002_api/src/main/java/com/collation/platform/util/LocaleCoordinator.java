package com.collation.platform.util;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

/**
 * The locale of the request a thread is serving: beginLocale pushes one, endLocale pops it, and
 * getCurrentLocale reads the innermost one (null when none is set, meaning the default locale).
 */
public class LocaleCoordinator {

    private static final ThreadLocal<Deque<Locale[]>> stack_ = ThreadLocal.withInitial(ArrayDeque::new);

    public static void beginLocale(Locale locale) {
        stack_.get().push(new Locale[] { locale });
    }

    public static void endLocale() {
        stack_.get().poll();
    }

    public static Locale getCurrentLocale() {
        Locale[] top = stack_.get().peek();
        return top == null ? null : top[0];
    }
}
