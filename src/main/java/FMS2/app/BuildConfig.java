package FMS2.app;

public final class BuildConfig {
	public final static boolean DEBUG = Boolean.parseBoolean("true");
}
