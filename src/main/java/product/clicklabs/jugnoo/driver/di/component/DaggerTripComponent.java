/*
 * Builds and holds one object graph for the app. The builder takes an Application and pairs it
 * with a new NetworkConfig. The component then fills MyApplication with three things: a
 * dispatching injector, a SumSubIntegration built from two Retrofit instances, and a JSONParser.
 * The dispatching injector maps nine activity and fragment classes to providers of per-class
 * factories. Each factory makes a small subcomponent whose inject method gives the target its own
 * dispatching injector, so later screens can inject their children. The provider fields are filled
 * once in initialize, which the constructor runs before any inject call can happen; nothing in
 * this class caches instances, so each lookup builds new objects.
 */
package product.clicklabs.jugnoo.driver.di.component;

import android.app.Application;

import com.google.common.collect.ImmutableMap;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import product.clicklabs.jugnoo.driver.HomeActivity;
import product.clicklabs.jugnoo.driver.JSONParser;
import product.clicklabs.jugnoo.driver.MyApplication;
import product.clicklabs.jugnoo.driver.MyApplication_MembersInjector;
import product.clicklabs.jugnoo.driver.SumSubIntegration;
import product.clicklabs.jugnoo.driver.SumSubIntegration_Factory;
import product.clicklabs.jugnoo.driver.SumSubIntegration_MembersInjector;
import product.clicklabs.jugnoo.driver.camera.CustomCamera;
import product.clicklabs.jugnoo.driver.di.NetworkConfig;
import product.clicklabs.jugnoo.driver.di.NetworkConfig_GetRetrofitFactory;
import product.clicklabs.jugnoo.driver.di.NetworkConfig_GetTrypRetrofitFactory;
import product.clicklabs.jugnoo.driver.di.activity.ActivityModule_ContributeBaseFragmentActivity;
import product.clicklabs.jugnoo.driver.di.activity.ActivityModule_ContributeCustomCamera;
import product.clicklabs.jugnoo.driver.di.activity.ActivityModule_ContributeHomeActivity;
import product.clicklabs.jugnoo.driver.di.activity.ActivityModule_ContributeRecurringPaymentActivity;
import product.clicklabs.jugnoo.driver.di.activity.ActivityModule_ContributeSplashActivity;
import product.clicklabs.jugnoo.driver.di.activity.fragment.FragmentModule_ContributeLoginFragment;
import product.clicklabs.jugnoo.driver.di.activity.fragment.FragmentModule_ContributeSubscriptionFragment;
import product.clicklabs.jugnoo.driver.di.activity.fragment.FragmentModule_ContributeRecurringPaymentFragment;
import product.clicklabs.jugnoo.driver.di.activity.fragment.FragmentModule_ContributeSplashFragment;
import product.clicklabs.jugnoo.driver.recurring.RecurringPaymentActivity;
import product.clicklabs.jugnoo.driver.recurring.main.RecurringPaymentFragment;
import product.clicklabs.jugnoo.driver.subscription.SubscriptionFragment;
import product.clicklabs.jugnoo.driver.ui.DriverSplashActivity;
import product.clicklabs.jugnoo.driver.ui.LoginFragment;
import product.clicklabs.jugnoo.driver.ui.SplashFragment;
import product.clicklabs.jugnoo.driver.utils.BaseFragmentActivity;
import product.clicklabs.jugnoo.driver.utils.BaseFragmentActivity_MembersInjector;

/**
 * Raw and unchecked warnings are silenced for the map below, which casts each typed provider to a
 * raw Provider so it fits the map's wildcard value type.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerTripComponent implements TripComponent {
  // Kept so that each injection of MyApplication can build a new SumSubIntegration around the same
  // Application.
  private final Application application;

  // Passed to both Retrofit factory calls whenever a SumSubIntegration is injected, so both
  // clients come from this one config object.
  private final NetworkConfig networkConfig;

  // These nine provider fields are assigned only in initialize and stay null until then. The
  // class-to-factory map must therefore not be built before the constructor has finished.
  private Provider<ActivityModule_ContributeSplashActivity.DriverSplashActivitySubcomponent.Factory> driverSplashActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_ContributeRecurringPaymentActivity.RecurringPaymentActivitySubcomponent.Factory> recurringPaymentActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_ContributeHomeActivity.HomeActivitySubcomponent.Factory> homeActivitySubcomponentFactoryProvider;

  private Provider<ActivityModule_ContributeCustomCamera.CustomCameraSubcomponent.Factory> customCameraSubcomponentFactoryProvider;

  private Provider<ActivityModule_ContributeBaseFragmentActivity.BaseFragmentActivitySubcomponent.Factory> baseFragmentActivitySubcomponentFactoryProvider;

  private Provider<FragmentModule_ContributeSubscriptionFragment.SubscriptionFragmentSubcomponent.Factory> subscriptionFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_ContributeLoginFragment.LoginFragmentSubcomponent.Factory> loginFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_ContributeSplashFragment.SplashFragmentSubcomponent.Factory> splashFragmentSubcomponentFactoryProvider;

  private Provider<FragmentModule_ContributeRecurringPaymentFragment.RecurringPaymentFragmentSubcomponent.Factory> recurringPaymentFragmentSubcomponentFactoryProvider;

  // Only Builder.build calls this, after it has checked that the application is set. The two plain
  // fields are assigned before initialize, which fills in the nine providers.
  private DaggerTripComponent(NetworkConfig networkConfigParam, Application applicationParam) {
    this.application = applicationParam;
    this.networkConfig = networkConfigParam;
    initialize(networkConfigParam, applicationParam);

  }

  // Entry point for callers. They must call application(...) on the returned builder before
  // build(), or build fails its requirement check.
  public static TripComponent.Builder builder() {
    return new DaggerTripComponent.Builder();
  }

  // Builds a fresh immutable map keyed by each injectable class, with nine entries. A lookup for
  // HomeActivity.class returns homeActivitySubcomponentFactoryProvider. A class not in the map has
  // no factory here. Guava's builder throws on build if the same key is put twice, so any new
  // entry needs a distinct class.
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
      ) {
    // The expected size of 9 matches the nine put calls. It is only a capacity hint, so adding a
    // tenth entry still works without changing it.
    return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>builderWithExpectedSize(9).put(DriverSplashActivity.class, ((Provider) driverSplashActivitySubcomponentFactoryProvider)).put(RecurringPaymentActivity.class, ((Provider) recurringPaymentActivitySubcomponentFactoryProvider)).put(HomeActivity.class, ((Provider) homeActivitySubcomponentFactoryProvider)).put(CustomCamera.class, ((Provider) customCameraSubcomponentFactoryProvider)).put(BaseFragmentActivity.class, ((Provider) baseFragmentActivitySubcomponentFactoryProvider)).put(SubscriptionFragment.class, ((Provider) subscriptionFragmentSubcomponentFactoryProvider)).put(LoginFragment.class, ((Provider) loginFragmentSubcomponentFactoryProvider)).put(SplashFragment.class, ((Provider) splashFragmentSubcomponentFactoryProvider)).put(RecurringPaymentFragment.class, ((Provider) recurringPaymentFragmentSubcomponentFactoryProvider)).build();
  }

  // A new DispatchingAndroidInjector is created on every call. It gets the class-keyed map and an
  // empty string-keyed map, so lookups here resolve only by class.
  private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
    return DispatchingAndroidInjector_Factory.newInstance(getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), ImmutableMap.<String, Provider<AndroidInjector.Factory<?>>>of());
  }

  // Creates a new SumSubIntegration from the stored application on each call, then sets its two
  // Retrofit fields before returning it.
  private SumSubIntegration getSumSubIntegration() {
    return injectSumSubIntegration(SumSubIntegration_Factory.newInstance(application));
  }

  // Each anonymous provider returns a new factory object on every get(), so no factory is shared
  // between lookups. The two parameters mirror the constructor's arguments.
  private void initialize(final NetworkConfig networkConfigParam,
      final Application applicationParam) {
    this.driverSplashActivitySubcomponentFactoryProvider = new Provider<ActivityModule_ContributeSplashActivity.DriverSplashActivitySubcomponent.Factory>() {
      @Override
      public ActivityModule_ContributeSplashActivity.DriverSplashActivitySubcomponent.Factory get(
          ) {
        return new DriverSplashActivitySubcomponentFactory();
      }
    };
    this.recurringPaymentActivitySubcomponentFactoryProvider = new Provider<ActivityModule_ContributeRecurringPaymentActivity.RecurringPaymentActivitySubcomponent.Factory>() {
      @Override
      public ActivityModule_ContributeRecurringPaymentActivity.RecurringPaymentActivitySubcomponent.Factory get(
          ) {
        return new RecurringPaymentActivitySubcomponentFactory();
      }
    };
    this.homeActivitySubcomponentFactoryProvider = new Provider<ActivityModule_ContributeHomeActivity.HomeActivitySubcomponent.Factory>() {
      @Override
      public ActivityModule_ContributeHomeActivity.HomeActivitySubcomponent.Factory get() {
        return new HomeActivitySubcomponentFactory();
      }
    };
    this.customCameraSubcomponentFactoryProvider = new Provider<ActivityModule_ContributeCustomCamera.CustomCameraSubcomponent.Factory>() {
      @Override
      public ActivityModule_ContributeCustomCamera.CustomCameraSubcomponent.Factory get() {
        return new CustomCameraSubcomponentFactory();
      }
    };
    this.baseFragmentActivitySubcomponentFactoryProvider = new Provider<ActivityModule_ContributeBaseFragmentActivity.BaseFragmentActivitySubcomponent.Factory>() {
      @Override
      public ActivityModule_ContributeBaseFragmentActivity.BaseFragmentActivitySubcomponent.Factory get(
          ) {
        return new BaseFragmentActivitySubcomponentFactory();
      }
    };
    this.subscriptionFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_ContributeSubscriptionFragment.SubscriptionFragmentSubcomponent.Factory>() {
      @Override
      public FragmentModule_ContributeSubscriptionFragment.SubscriptionFragmentSubcomponent.Factory get(
          ) {
        return new SubscriptionFragmentSubcomponentFactory();
      }
    };
    this.loginFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_ContributeLoginFragment.LoginFragmentSubcomponent.Factory>() {
      @Override
      public FragmentModule_ContributeLoginFragment.LoginFragmentSubcomponent.Factory get() {
        return new LoginFragmentSubcomponentFactory();
      }
    };
    this.splashFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_ContributeSplashFragment.SplashFragmentSubcomponent.Factory>() {
      @Override
      public FragmentModule_ContributeSplashFragment.SplashFragmentSubcomponent.Factory get() {
        return new SplashFragmentSubcomponentFactory();
      }
    };
    this.recurringPaymentFragmentSubcomponentFactoryProvider = new Provider<FragmentModule_ContributeRecurringPaymentFragment.RecurringPaymentFragmentSubcomponent.Factory>() {
      @Override
      public FragmentModule_ContributeRecurringPaymentFragment.RecurringPaymentFragmentSubcomponent.Factory get(
          ) {
        return new RecurringPaymentFragmentSubcomponentFactory();
      }
    };
  }

  // The only public inject method on the component. It fills the application's injector,
  // SumSubIntegration and transport-layer members.
  @Override
  public void inject(MyApplication myApplication) {
    injectMyApplication(myApplication);
  }

  // Sets both Retrofit members from networkConfig, one built by getRetrofit and one by
  // getTrypRetrofit, then returns the same instance it was given.
  private SumSubIntegration injectSumSubIntegration(SumSubIntegration instance) {
    SumSubIntegration_MembersInjector.injectPRetrofit(instance, NetworkConfig_GetRetrofitFactory.getRetrofit(networkConfig));
    SumSubIntegration_MembersInjector.injectPTrypRetrofit(instance, NetworkConfig_GetTrypRetrofitFactory.getTrypRetrofit(networkConfig));
    return instance;
  }

  // The dispatching injector set first is what later activity and fragment injection goes through.
  // The SumSubIntegration and the JSONParser are both created new for this call.
  private MyApplication injectMyApplication(MyApplication instance) {
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
    MyApplication_MembersInjector.injectMSumSubIntegration(instance, getSumSubIntegration());
    MyApplication_MembersInjector.injectMTransportLayer(instance, new JSONParser());
    return instance;
  }

  // Each factory here follows the same pattern: Preconditions.checkNotNull throws a
  // NullPointerException for a null target, then a new subcomponent is returned. The subcomponent
  // does not store the target.
  private final class DriverSplashActivitySubcomponentFactory implements ActivityModule_ContributeSplashActivity.DriverSplashActivitySubcomponent.Factory {
    @Override
    public ActivityModule_ContributeSplashActivity.DriverSplashActivitySubcomponent create(
        DriverSplashActivity instance) {
      Preconditions.checkNotNull(instance);
      return new DriverSplashActivitySubcomponentImpl(instance);
    }
  }

  // Creates the subcomponent for RecurringPaymentActivity after the same null check.
  private final class RecurringPaymentActivitySubcomponentFactory implements ActivityModule_ContributeRecurringPaymentActivity.RecurringPaymentActivitySubcomponent.Factory {
    @Override
    public ActivityModule_ContributeRecurringPaymentActivity.RecurringPaymentActivitySubcomponent create(
        RecurringPaymentActivity instance) {
      Preconditions.checkNotNull(instance);
      return new RecurringPaymentActivitySubcomponentImpl(instance);
    }
  }

  // Creates the subcomponent for HomeActivity after the same null check.
  private final class HomeActivitySubcomponentFactory implements ActivityModule_ContributeHomeActivity.HomeActivitySubcomponent.Factory {
    @Override
    public ActivityModule_ContributeHomeActivity.HomeActivitySubcomponent create(
        HomeActivity instance) {
      Preconditions.checkNotNull(instance);
      return new HomeActivitySubcomponentImpl(instance);
    }
  }

  // Creates the subcomponent for CustomCamera after the same null check.
  private final class CustomCameraSubcomponentFactory implements ActivityModule_ContributeCustomCamera.CustomCameraSubcomponent.Factory {
    @Override
    public ActivityModule_ContributeCustomCamera.CustomCameraSubcomponent create(
        CustomCamera instance) {
      Preconditions.checkNotNull(instance);
      return new CustomCameraSubcomponentImpl(instance);
    }
  }

  // Creates the subcomponent for BaseFragmentActivity after the same null check.
  private final class BaseFragmentActivitySubcomponentFactory implements ActivityModule_ContributeBaseFragmentActivity.BaseFragmentActivitySubcomponent.Factory {
    @Override
    public ActivityModule_ContributeBaseFragmentActivity.BaseFragmentActivitySubcomponent create(
        BaseFragmentActivity instance) {
      Preconditions.checkNotNull(instance);
      return new BaseFragmentActivitySubcomponentImpl(instance);
    }
  }

  // Creates the subcomponent for SubscriptionFragment after the same null check.
  private final class SubscriptionFragmentSubcomponentFactory implements FragmentModule_ContributeSubscriptionFragment.SubscriptionFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_ContributeSubscriptionFragment.SubscriptionFragmentSubcomponent create(
        SubscriptionFragment instance) {
      Preconditions.checkNotNull(instance);
      return new SubscriptionFragmentSubcomponentImpl(instance);
    }
  }

  // Creates the subcomponent for LoginFragment after the same null check.
  private final class LoginFragmentSubcomponentFactory implements FragmentModule_ContributeLoginFragment.LoginFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_ContributeLoginFragment.LoginFragmentSubcomponent create(
        LoginFragment instance) {
      Preconditions.checkNotNull(instance);
      return new LoginFragmentSubcomponentImpl(instance);
    }
  }

  // Creates the subcomponent for SplashFragment after the same null check.
  private final class SplashFragmentSubcomponentFactory implements FragmentModule_ContributeSplashFragment.SplashFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_ContributeSplashFragment.SplashFragmentSubcomponent create(
        SplashFragment instance) {
      Preconditions.checkNotNull(instance);
      return new SplashFragmentSubcomponentImpl(instance);
    }
  }

  // Creates the subcomponent for RecurringPaymentFragment after the same null check.
  private final class RecurringPaymentFragmentSubcomponentFactory implements FragmentModule_ContributeRecurringPaymentFragment.RecurringPaymentFragmentSubcomponent.Factory {
    @Override
    public FragmentModule_ContributeRecurringPaymentFragment.RecurringPaymentFragmentSubcomponent create(
        RecurringPaymentFragment instance) {
      Preconditions.checkNotNull(instance);
      return new RecurringPaymentFragmentSubcomponentImpl(instance);
    }
  }

  // The Application is the only required input. NetworkConfig is created inside build with its
  // no-argument constructor, so callers cannot supply their own.
  private static final class Builder implements TripComponent.Builder {
    private Application application;

    @Override
    public DaggerTripComponent.Builder application(Application application) {
      // A null application is rejected here with a NullPointerException, so the failure shows at
      // the setter rather than at build.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public TripComponent build() {
      // Throws an IllegalStateException if application(...) was never called, so a component is
      // never built without an Application.
      Preconditions.checkBuilderRequirement(application, Application.class);
      return new DaggerTripComponent(new NetworkConfig(), application);
    }
  }

  // The constructor takes the activity but keeps nothing, so the same subcomponent could inject
  // any DriverSplashActivity passed to inject.
  private final class DriverSplashActivitySubcomponentImpl implements ActivityModule_ContributeSplashActivity.DriverSplashActivitySubcomponent {
    private DriverSplashActivitySubcomponentImpl(DriverSplashActivity instance) {

    }

    @Override
    public void inject(DriverSplashActivity activity) {
      injectDriverSplashActivity(activity);
    }

    private DriverSplashActivity injectDriverSplashActivity(DriverSplashActivity instance) {
      // Gives the activity its own new dispatching injector over the same nine-entry map, so
      // fragments it hosts are resolved through this component.
      BaseFragmentActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  private final class RecurringPaymentActivitySubcomponentImpl implements ActivityModule_ContributeRecurringPaymentActivity.RecurringPaymentActivitySubcomponent {
    /**
     * As with the other subcomponents, the constructor receives the activity but keeps no
     * reference to it.
     */
    private RecurringPaymentActivitySubcomponentImpl(RecurringPaymentActivity instance) {

    }

    /**
     * Sets nothing, so the call returns with the activity unchanged.
     */
    @Override
    public void inject(RecurringPaymentActivity activity) {
    }
  }

  // Subcomponent for HomeActivity; its constructor ignores the passed instance.
  private final class HomeActivitySubcomponentImpl implements ActivityModule_ContributeHomeActivity.HomeActivitySubcomponent {
    private HomeActivitySubcomponentImpl(HomeActivity instance) {

    }

    @Override
    public void inject(HomeActivity activity) {
      // Delegates to the private helper, which sets the activity's injector field.
      injectHomeActivity(activity);
    }

    private HomeActivity injectHomeActivity(HomeActivity instance) {
      // HomeActivity receives its injector through the BaseFragmentActivity members injector, the
      // same path used for the splash activity.
      BaseFragmentActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  // Subcomponent for CustomCamera; its constructor ignores the passed instance.
  private final class CustomCameraSubcomponentImpl implements ActivityModule_ContributeCustomCamera.CustomCameraSubcomponent {
    private CustomCameraSubcomponentImpl(CustomCamera instance) {

    }

    @Override
    public void inject(CustomCamera camera) {
      injectCustomCamera(camera);
    }

    private CustomCamera injectCustomCamera(CustomCamera instance) {
      // CustomCamera is also filled through the BaseFragmentActivity members injector with a new
      // dispatching injector.
      BaseFragmentActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  // Subcomponent for BaseFragmentActivity itself, matching the BaseFragmentActivity.class key in
  // the map.
  private final class BaseFragmentActivitySubcomponentImpl implements ActivityModule_ContributeBaseFragmentActivity.BaseFragmentActivitySubcomponent {
    private BaseFragmentActivitySubcomponentImpl(BaseFragmentActivity instance) {

    }

    @Override
    public void inject(BaseFragmentActivity activity) {
      injectBaseFragmentActivity(activity);
    }

    private BaseFragmentActivity injectBaseFragmentActivity(BaseFragmentActivity instance) {
      // Same single step as the subclasses: one new dispatching injector is set on the activity.
      BaseFragmentActivity_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  // Subcomponent for SubscriptionFragment; its constructor ignores the passed instance.
  private final class SubscriptionFragmentSubcomponentImpl implements FragmentModule_ContributeSubscriptionFragment.SubscriptionFragmentSubcomponent {
    private SubscriptionFragmentSubcomponentImpl(SubscriptionFragment instance) {

    }


    /**
     * Sets nothing, so the fragment is returned as it was.
     */
    @Override
    public void inject(SubscriptionFragment fragment) {
    }
  }

  // Subcomponent for LoginFragment; its constructor ignores the passed instance.
  private final class LoginFragmentSubcomponentImpl implements FragmentModule_ContributeLoginFragment.LoginFragmentSubcomponent {
    private LoginFragmentSubcomponentImpl(LoginFragment instance) {

    }

    @Override
    public void inject(LoginFragment fragment) {
      injectLoginFragment(fragment);
    }

    private LoginFragment injectLoginFragment(LoginFragment instance) {
      // Fragments are filled through DaggerFragment's members injector rather than the activity
      // one, each with its own new dispatching injector.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  // Subcomponent for SplashFragment; its constructor ignores the passed instance.
  private final class SplashFragmentSubcomponentImpl implements FragmentModule_ContributeSplashFragment.SplashFragmentSubcomponent {
    private SplashFragmentSubcomponentImpl(SplashFragment instance) {

    }

    @Override
    public void inject(SplashFragment fragment) {
      injectSplashFragment(fragment);
    }

    private SplashFragment injectSplashFragment(SplashFragment instance) {
      // Same fragment path as LoginFragment: one new dispatching injector is set via
      // DaggerFragment's members injector.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  // Subcomponent for RecurringPaymentFragment; its constructor ignores the passed instance.
  private final class RecurringPaymentFragmentSubcomponentImpl implements FragmentModule_ContributeRecurringPaymentFragment.RecurringPaymentFragmentSubcomponent {
    private RecurringPaymentFragmentSubcomponentImpl(RecurringPaymentFragment instance) {

    }


    @Override
    public void inject(RecurringPaymentFragment fragment) {
      // Delegates to the helper below, which sets only the fragment's injector.
      injectRecurringPaymentFragment(fragment);
    }

    private RecurringPaymentFragment injectRecurringPaymentFragment(RecurringPaymentFragment instance) {
      // Sets the DaggerFragment injector field on the fragment and returns the same instance.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, getDispatchingAndroidInjectorOfObject());
      return instance;
    }
  }
}
