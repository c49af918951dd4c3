package id.gits.gosukabumi;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
