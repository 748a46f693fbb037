/*
 * Builds each factory by hand, with lambdas as its providers, and prints what it returns. It makes
 * a SettingsManager for enabled true, false and null, and a RequestProvider with a counted
 * client-config supplier. It also cancels the default Cancelable and prints a ComponentRegistry
 * before and after a component is added.
 */
package examples;

import java.util.ArrayList;
import java.util.List;

import di.factories.Component;
import di.factories.ComponentRegistryFactory;
import request.CampaignInfo;
import request.CancelableCreator;
import request.HelperFactory;
import request.RequestProvider;
import request.RequestProviderFactory;
import settings.ConfigFactory;
import settings.ManagerFactory;
import settings.SettingsManager;
import valtenia.ClientConfig;
import valtenia.LogTokenSet;
import valtenia.SettingsConfig;

/** The factories of settings/, request/ and di/factories/, wired as an injector would. */
public class FactoriesExample {
    public static void main(String[] args) {
        for (Boolean enabled : new Boolean[] {true, false, null}) {
            // The lambda captures this pass's enabled, so each factory sees its own value.
            ManagerFactory factory = ManagerFactory.create(ConfigFactory.getInstance(), () -> enabled, SettingsConfig::new);
            try {
                SettingsManager manager = factory.get();
                System.out.println("SettingsManager enabled=" + manager.enabled
                        + ", a new one each get: " + (manager != factory.get()));
            } catch (NullPointerException e) {
                System.out.println("SettingsManager with enabled=null: " + e);
            }
        }

        // A one-element array, because a lambda can capture only an effectively final local; it
        // counts the supplier's calls.
        int[] fetched = {0};
        RequestProvider provider = RequestProviderFactory.create(HelperFactory.getInstance(),
                () -> { fetched[0]++; return new ClientConfig(); }).get();
        // Concatenation runs left to right, so the first count is read before clientProvider.get()
        // and the second count after it.
        System.out.println("RequestProvider helper=" + provider.requestHelper.getClass().getSimpleName()
                + ", client config fetched " + fetched[0] + " times until asked: "
                + provider.clientProvider.get().getClass().getSimpleName() + ", " + fetched[0]);
        CancelableCreator.DEFAULT.create(new LogTokenSet(), "key", new CampaignInfo()).cancel();
        System.out.println("default Cancelable cancelled, nothing to stop");

        List<Component> components = new ArrayList<>();
        // The supplier copies components on each call. A registry made after the add therefore
        // sees the new component, while a list already handed out keeps its old contents.
        ComponentRegistryFactory registries = ComponentRegistryFactory.create(() -> new ArrayList<>(components));
        System.out.println("ComponentRegistry of " + registries.get().components.size() + " components");
        components.add(new Component() { });
        System.out.println("ComponentRegistry of " + registries.get().components.size() + " components");
    }
}
