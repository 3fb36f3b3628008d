/*
 * A dagger-android module that adds a factory for a LoginFragment subcomponent to the map keyed by
 * fragment class. When the fragment asks to be injected, its class selects this factory. The
 * factory builds a subcomponent that fills the fragment's injected members from the parent
 * component's bindings.
 */
package product.clicklabs.jugnoo.driver.di.activity.fragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import product.clicklabs.jugnoo.driver.ui.LoginFragment;

/**
 * Registers LoginFragment for injection. The hosting activity's injector must include this module
 * for the lookup to succeed.
 */
@dagger.Module(subcomponents = FragmentModule_ContributeLoginFragment.LoginFragmentSubcomponent.class)
public abstract class FragmentModule_ContributeLoginFragment {

  /**
   * Holds only abstract bindings, so Dagger never needs an instance.
   */
  private FragmentModule_ContributeLoginFragment() {}

  /**
   * One entry per exact class. Binding LoginFragment again elsewhere gives a duplicate-key error.
   */
  @Binds
  @IntoMap
  @ClassKey(LoginFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(LoginFragmentSubcomponent.Factory builder);

  /**
   * Declares no bindings of its own; everything it injects comes from the parent component.
   */
  @Subcomponent
  public interface LoginFragmentSubcomponent extends AndroidInjector<LoginFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<LoginFragment> {}
  }
}
