/*
 * Loads one thread's messages page by page. The constructor gives the base source a loader that
 * asks the API for the requested page of that thread, and the Factory builds such a source for its
 * thread id whenever a new one is needed.
 */
package com.solbevo.clipindia.data;

import androidx.lifecycle.LiveData;

import com.solbevo.clipindia.MainApplication;
import com.solbevo.clipindia.data.models.Message;

import app.common.KeyedDataSource;
import app.data.ItemsDataSource;
import app.data.api.ApiService;

/**
 * The messages of a thread, newest first, page by page.
 */
public class MessagesDataSource extends ItemsDataSource<Message> {

    public MessagesDataSource(int threadId) {
        super(page -> MainApplication.component.get(ApiService.class).getMessages(threadId, page));
    }

    public static class Factory extends KeyedDataSource.Factory<Message> {

        private final int threadId;

        @SuppressWarnings({"unchecked", "rawtypes"})
        public final LiveData<MessagesDataSource> sourceLiveData = (LiveData) source;

        public Factory(int threadId) {
            this.threadId = threadId;
        }

        @Override
        protected KeyedDataSource<Message> createSource() {
            return new MessagesDataSource(threadId);
        }
    }
}
