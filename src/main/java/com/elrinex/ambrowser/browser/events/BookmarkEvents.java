/*
 * Data-free Bus event types telling subscribers that bookmarks changed or that one was deleted;
 * the private constructor blocks instances of the holder.
 */
package com.elrinex.ambrowser.browser.events;

/**
 * Bookmark change events for the browser screen.
 */
public final class BookmarkEvents {

    private BookmarkEvents() {
    }

    public static class BookmarkChangedEvent {
    }

    public static class BookmarkDeletedEvent {
    }
}
