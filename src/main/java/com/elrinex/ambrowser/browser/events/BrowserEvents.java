/*
 * Plain Bus event classes; Otto routes each event to subscribers by its class, so a new kind of
 * event needs its own type.
 */
package com.elrinex.ambrowser.browser.events;

/**
 * Events posted on the app's one Bus for the browser screen (BrowserActivity subscribes).
 */
public final class BrowserEvents {

    private BrowserEvents() {
    }

    /**
     * Asks the browser to open a URL. The one-argument form means NEW_TAB.
     */
    public static class OpenUrlEvent {
        public enum OpenMode {
            NEW_TAB,
            BACKGROUND,
            INCOGNITO
        }

        public final String url;
        /**
         * The mode is stored as given, so passing null leaves subscribers a null mode.
         */
        public final OpenMode mode;

        public OpenUrlEvent(String url) {
            this(url, OpenMode.NEW_TAB);
        }

        public OpenUrlEvent(String url, OpenMode mode) {
            this.url = url;
            this.mode = mode;
        }
    }

    /**
     * The search engine picked in the settings, by name.
     */
    public static class SearchEngineChangedEvent {
        private final String engineName;

        public SearchEngineChangedEvent(String engineName) {
            this.engineName = engineName;
        }

        public String getEngineName() {
            return engineName;
        }
    }

    /**
     * Carries no data; posting it is the whole request.
     */
    public static class LoadHistoryEvent {
    }
}
