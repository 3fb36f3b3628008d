/*
 * Registers injection for RecurringPaymentFragment by binding its subcomponent factory into the
 * class-keyed injector map. The fragment is looked up by class at injection time, and the factory
 * builds a subcomponent that injects it. The subcomponent has no modules of its own.
 */
package product.clicklabs.jugnoo.driver.di.activity.fragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import product.clicklabs.jugnoo.driver.recurring.main.RecurringPaymentFragment;

@dagger.Module(subcomponents = FragmentModule_ContributeRecurringPaymentFragment.RecurringPaymentFragmentSubcomponent.class)
public abstract class FragmentModule_ContributeRecurringPaymentFragment {

  private FragmentModule_ContributeRecurringPaymentFragment() {}

  @Binds
  @IntoMap
  @ClassKey(RecurringPaymentFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(RecurringPaymentFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface RecurringPaymentFragmentSubcomponent extends AndroidInjector<RecurringPaymentFragment> {
    /**
     * The factory's only input is the fragment instance passed to it.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<RecurringPaymentFragment> {}
  }
}
