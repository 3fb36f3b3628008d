/*
 * Registers injection for RecurringPaymentActivity. The @IntoMap binding, keyed by that class,
 * adds the subcomponent factory to the injector map. Each injection of such an activity builds a
 * fresh subcomponent that inherits its parent's bindings.
 */
package product.clicklabs.jugnoo.driver.di.activity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import product.clicklabs.jugnoo.driver.recurring.RecurringPaymentActivity;

@dagger.Module(subcomponents = ActivityModule_ContributeRecurringPaymentActivity.RecurringPaymentActivitySubcomponent.class)
public abstract class ActivityModule_ContributeRecurringPaymentActivity {

  private ActivityModule_ContributeRecurringPaymentActivity() {}

  @Binds
  @IntoMap
  @ClassKey(RecurringPaymentActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(RecurringPaymentActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface RecurringPaymentActivitySubcomponent extends AndroidInjector<RecurringPaymentActivity> {
    /**
     * Creating the subcomponent takes only the activity being injected.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<RecurringPaymentActivity> {}
  }
}
