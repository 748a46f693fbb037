package settings;

/**
 * The helper a SettingsManager is built with; ConfigFactory makes a new one on each get.
 */
public final class ConfigHelper {
}
