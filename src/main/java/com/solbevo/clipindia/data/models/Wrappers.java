package com.solbevo.clipindia.data.models;

import java.util.List;

/**
 * The envelopes the server wraps its answers in.
 */
public class Wrappers {

    public static class Single<T> {
        public T data;
    }

    public static class Paginated<T> {
        /**
         * Stop paging once next is null.
         */
        public List<T> data;

        /**
         * The next page's number, or null on the last page.
         */
        public Integer next;
    }
}
