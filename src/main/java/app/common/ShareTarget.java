package app.common;

/**
 * An app that the share sheet shares to, by its package.
 */
public enum ShareTarget {
    /**
     * Each value is the app's Android package name.
     */
    INSTAGRAM("com.instagram.android"), FACEBOOK("com.facebook.katana");

    public final String packageName;

    ShareTarget(String packageName) {
        this.packageName = packageName;
    }
}
