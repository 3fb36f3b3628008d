/*
 * Starts the launcher with a stored access token against the server from TestSupport and waits
 * until it starts the next activity. It then checks that this activity is HomeActivity and that
 * Data.userData belongs to user d_home. Finally it builds HomeActivity from that intent.
 */
package product.clicklabs.jugnoo.driver

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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
        val splash = TestSupport.openLauncher("tok_home")
        println("screen DriverSplashActivity: " + TestSupport.texts(splash.window.decorView))
        // The next screen starts only after the login's answer arrives from another thread, so a
        // single looper idle would not be enough.
        TestSupport.waitUntil { shadowOf(app).peekNextStartedActivity() != null }

        val next = shadowOf(app).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component?.className)
        assertEquals("d_home", Data.userData.userId)
        // HomeActivity is built from the launcher's own intent, so it receives whatever extras the
        // launcher passed.
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        println("screen HomeActivity: " + TestSupport.texts(home.window.decorView))
    }
}
