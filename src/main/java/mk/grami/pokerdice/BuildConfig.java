package mk.grami.pokerdice;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
}
