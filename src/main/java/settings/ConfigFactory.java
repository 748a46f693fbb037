/*
 * Hands out ConfigHelper objects. getInstance returns one shared factory, which the holder class
 * builds on first use, and each get call builds a new ConfigHelper.
 */
package settings;

import tc.c_2;

public final class ConfigFactory implements c_2<ConfigHelper> {
    public static ConfigFactory getInstance() {
        return SingletonHolder.instance;
    }

    public static ConfigHelper newInstance() {
        return new ConfigHelper();
    }

    @Override
    public ConfigHelper get() {
        return newInstance();
    }

    private static final class SingletonHolder {
        private static final ConfigFactory instance = new ConfigFactory();
    }
}
