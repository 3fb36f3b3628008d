/*
 * Uses the same map-entry pattern for SubscriptionFragment. Its class key selects the subcomponent
 * factory below, whose subcomponent injects the fragment's members from the parent component's
 * bindings.
 */
package product.clicklabs.jugnoo.driver.di.activity.fragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import product.clicklabs.jugnoo.driver.subscription.SubscriptionFragment;

@dagger.Module(subcomponents = FragmentModule_ContributeSubscriptionFragment.SubscriptionFragmentSubcomponent.class)
public abstract class FragmentModule_ContributeSubscriptionFragment {

  /**
   * Never instantiated, since the module holds only abstract bindings.
   */
  private FragmentModule_ContributeSubscriptionFragment() {}

  /**
   * Only SubscriptionFragment itself is keyed, so subclasses are not covered.
   */
  @Binds
  @IntoMap
  @ClassKey(SubscriptionFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(SubscriptionFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface SubscriptionFragmentSubcomponent extends AndroidInjector<SubscriptionFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SubscriptionFragment> {}
  }
}
