/*
 * Checks three factories that build objects from suppliers passed to create. The manager factory
 * builds a manager with a new config helper on each get, using its enabled flag and settings
 * suppliers. The request provider factory keeps its client config supplier without calling it. The
 * component registry factory calls its list supplier when get runs.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import di.factories.Component;
import di.factories.ComponentRegistryFactory;
import org.junit.Test;
import request.CampaignInfo;
import request.CancelableCreator;
import request.HelperFactory;
import request.RequestProvider;
import request.RequestProviderFactory;
import valtenia.ClientConfig;
import valtenia.LogTokenSet;
import valtenia.SettingsConfig;

public class FactoriesTest {
    @Test
    public void managerFactoryBuildsANewManagerFromItsProvidersOnEachGet() {
        SettingsConfig config = new SettingsConfig();
        ManagerFactory factory = ManagerFactory.create(ConfigFactory.getInstance(), () -> true, () -> config);
        SettingsManager first = factory.get();
        assertTrue(first.enabled);
        assertEquals(config, first.settings);
        // Two gets must give different config helpers, so no helper is cached between gets.
        assertNotSame(first.configHelper, factory.get().configHelper);
    }

    @Test
    public void aNullEnabledFlagIsRefused() {
        // The exception may come from create or from get, since the lambda covers both calls.
        assertThrows(NullPointerException.class,
                () -> ManagerFactory.create(ConfigFactory.getInstance(), () -> null, SettingsConfig::new).get());
    }

    @Test
    public void requestProviderGetsItsClientConfigUnresolved() {
        List<ClientConfig> fetched = new ArrayList<>();
        RequestProvider provider = RequestProviderFactory.create(HelperFactory.getInstance(), () -> {
            fetched.add(new ClientConfig());
            // Each call adds a new config but returns the first one added.
            return fetched.get(0);
        }).get();
        // Building the provider must not call the supplier, so fetched stays empty until
        // clientProvider is read.
        assertTrue(fetched.isEmpty());
        assertEquals(provider.clientProvider.get(), fetched.get(0));
        // Creating a DEFAULT cancelable from fresh arguments and cancelling it must not throw.
        CancelableCreator.DEFAULT.create(new LogTokenSet(), "key", new CampaignInfo()).cancel();
    }

    @Test
    public void componentRegistryHoldsTheListOfTheMomentOfGet() {
        List<Component> components = new ArrayList<>();
        // The supplier copies the list when it is called, so the registry holds the component
        // added after create.
        ComponentRegistryFactory factory = ComponentRegistryFactory.create(() -> List.copyOf(components));
        components.add(new Component() { });
        assertEquals(components, factory.get().components);
    }
}
