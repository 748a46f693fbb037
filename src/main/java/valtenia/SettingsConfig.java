package valtenia;

/**
 * The settings a settings.SettingsManager is built with.
 */
public final class SettingsConfig {
}
