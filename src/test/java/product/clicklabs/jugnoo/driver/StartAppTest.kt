package product.clicklabs.jugnoo.driver

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import product.clicklabs.jugnoo.driver.ui.DriverSplashActivity
import product.clicklabs.jugnoo.driver.utils.Prefs

/**
 * The start (README): the manifest's application, then the launcher, for the stand-in's sample driver
 * whose access token is stored as after a login. Prints what the first screens show.
 */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {

    @Test
    fun launcherLogsInWithTheStoredTokenAndOpensHome() {
        TestSupport.server()
        val app = RuntimeEnvironment.getApplication()
        Prefs.with(app).save("access_token", "tok_home")

        val splash = Robolectric.buildActivity(DriverSplashActivity::class.java).setup().get()
        println("screen DriverSplashActivity: " + TestSupport.texts(splash.window.decorView))
        TestSupport.waitUntil { shadowOf(app).peekNextStartedActivity() != null }

        val next = shadowOf(app).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component?.className)
        assertEquals("d_home", Data.userData.userId)
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        println("screen HomeActivity: " + TestSupport.texts(home.window.decorView))
    }
}
