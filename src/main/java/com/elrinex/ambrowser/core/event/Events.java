/*
 * Holds the event types posted on the app's bus and the current theme as a static field. Because
 * constructing a ThemeEvent replaces currentTheme at once, even before it is posted, views built
 * afterwards read the new mode.
 */
package com.elrinex.ambrowser.core.event;

public final class Events {
    /**
     * The ThemeEvent constructor also assigns this field, so the app starts in light mode.
     */
    public static ThemeEvent currentTheme = new ThemeEvent(false);

    public static final class RefreshEvent {
    }

    /**
     * Carries a status code and progress, which TRelatedLayout forwards to onStatusChanged.
     */
    public static final class StatusEvent {
        final int status;
        final int progress;

        public StatusEvent(int status, int progress) {
            this.status = status;
            this.progress = progress;
        }

        public int getStatus() {
            return status;
        }

        public int getProgress() {
            return progress;
        }
    }

    /**
     * When posted, TLinearLayout and TRelatedLayout subscribers unregister themselves from the
     * bus.
     */
    public static final class DestroyEvent {
    }

    public static final class LikeEvent {
        public final int channelId;

        public LikeEvent(int channelId) {
            this.channelId = channelId;
        }
    }

    public static final class PositionEvent {
        public final int position;

        public PositionEvent(int position) {
            this.position = position;
        }
    }

    public static final class ThemeEvent {
        public final boolean dark;

        // Every newly created theme event becomes the current theme.
        public ThemeEvent(boolean dark) {
            this.dark = dark;
            Events.currentTheme = this;
        }

        public boolean isNightMode() {
            return dark;
        }
    }

    /**
     * Static view of the night flag held by currentTheme.
     */
    public static final class NightMode {
        public static boolean isNightMode() {
            return currentTheme.isNightMode();
        }
    }

    public static final class ShowActivityEvent {
    }
}
