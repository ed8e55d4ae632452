package hole.survivor.idle.dovi;

public final class BuildConfig {
    public static final String APPLICATION_ID = "hole.survivor.idle.dovi";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 20055;
    public static final String VERSION_NAME = "2.0.55";
}
