package unnamed;

// Remembers whether the ads tip is still to be shown.
public class AdPrefs {
	private static final String KEY_ADS_ENABLED = "ads_enabled";
	private static final AdPrefs INSTANCE = new AdPrefs();

	public static AdPrefs getInstance() {
		return INSTANCE;
	}

	public boolean isAdsEnabled() {
		return PrefUtil.prefs.getBoolean(KEY_ADS_ENABLED, true);
	}

	public void setAdsEnabled(boolean enabled) {
		PrefUtil.prefs.edit().putBoolean(KEY_ADS_ENABLED, enabled).apply();
	}
}
