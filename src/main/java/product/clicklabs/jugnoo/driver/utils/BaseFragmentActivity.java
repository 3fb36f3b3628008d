/*
 * Injects the activity through the application's dispatching injector before super.onCreate, and
 * then serves as the injector for the fragments it hosts. When the application offers no
 * dispatching injector, or no factory matches this class, the field stays null and
 * androidInjector() falls back to the application's, so hosted fragments still find one.
 */
package product.clicklabs.jugnoo.driver.utils;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

/**
 * The common base of the fragment-hosting screens. It is injected only when the app's injector
 * has a factory for its exact class (MarketerActivity has none), and it serves as the injector of
 * the Dagger fragments it hosts.
 */
public class BaseFragmentActivity extends AppCompatActivity implements HasAndroidInjector {

    @Inject
    public DispatchingAndroidInjector<Object> androidInjector;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the field is set before fragments restored from
        // saved state ask for their injector.
        AndroidInjector<Object> appInjector = applicationInjector();
        // maybeInject returns false instead of throwing when no factory is bound for this class.
        if (appInjector instanceof DispatchingAndroidInjector) {
            ((DispatchingAndroidInjector<Object>) appInjector).maybeInject(this);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * This activity's own injector, or the application's when this class was not injected.
     */
    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector != null ? androidInjector : applicationInjector();
    }

    @Nullable
    private AndroidInjector<Object> applicationInjector() {
        // Null when the application does not implement HasAndroidInjector; androidInjector() then
        // returns null as well.
        return getApplication() instanceof HasAndroidInjector
                ? ((HasAndroidInjector) getApplication()).androidInjector() : null;
    }
}
