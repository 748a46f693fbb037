package settings;

import valtenia.SettingsConfig;

/**
 * Holds the helper, the enabled flag and the settings that ManagerFactory resolved for it.
 */
public final class SettingsManager {
    public final ConfigHelper configHelper;
    public final boolean enabled;
    public final SettingsConfig settings;

    /**
     * Values are stored as given; nothing here resolves or checks them.
     */
    public SettingsManager(ConfigHelper configHelper, boolean enabled, SettingsConfig settings) {
        this.configHelper = configHelper;
        this.enabled = enabled;
        this.settings = settings;
    }
}
