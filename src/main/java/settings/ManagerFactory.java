/*
 * Builds a SettingsManager on each get call. It pulls a ConfigHelper, an enabled flag and a
 * SettingsConfig from the three providers at that moment, so each manager reflects their values at
 * that time. newInstance takes the three already resolved, and create matches the constructor.
 */
package settings;

import valtenia.SettingsConfig;
import tc.c_2;
import xd.a_2;

public final class ManagerFactory implements c_2<SettingsManager> {
    private final a_2<ConfigHelper> managerProvider;
    private final a_2<Boolean> enabledProvider;
    private final a_2<SettingsConfig> settingsProvider;

    public ManagerFactory(a_2<ConfigHelper> managerProvider, a_2<Boolean> enabledProvider, a_2<SettingsConfig> settingsProvider) {
        this.managerProvider = managerProvider;
        this.enabledProvider = enabledProvider;
        this.settingsProvider = settingsProvider;
    }

    public static ManagerFactory create(a_2<ConfigHelper> managerProvider, a_2<Boolean> enabledProvider, a_2<SettingsConfig> settingsProvider) {
        return new ManagerFactory(managerProvider, enabledProvider, settingsProvider);
    }

    public static SettingsManager newInstance(ConfigHelper configHelper, boolean enabled, SettingsConfig settings) {
        return new SettingsManager(configHelper, enabled, settings);
    }

    @Override
    public SettingsManager get() {
        // enabledProvider returns a Boolean that is unboxed into the boolean parameter of
        // newInstance, so a provider that yields null throws NullPointerException here.
        return newInstance(managerProvider.get(), enabledProvider.get(), settingsProvider.get());
    }
}
