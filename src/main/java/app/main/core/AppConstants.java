package app.main.core;

/**
 * ADS_SYNC_INTERVAL is 60 * 60 * 1000 = 3,600,000 ms, one hour.
 */
public final class AppConstants {

    /**
     * How long the stored ads are used before they are fetched again, in milliseconds.
     */
    public static final long ADS_SYNC_INTERVAL = 60 * 60 * 1000L;
}
