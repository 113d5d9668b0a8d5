/*
 * Holds the id extractor that lets thread lists match rows by thread id.
 */
package app.listeners;

import com.solbevo.clipindia.data.models.Thread;

import app.paging.ItemDiffCallback;

public final class ThreadIdSelector {
    public static final ItemDiffCallback.IdExtractor INSTANCE = thread -> ((Thread) thread).id;
}
