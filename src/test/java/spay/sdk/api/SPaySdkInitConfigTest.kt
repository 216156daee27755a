/*
 * Builds SPaySdkInitConfig with only the application, stage and result callback. It checks the
 * defaults the other parameters take: enableBnpl off, the helper enabled with an empty feature
 * list, and the result view and logging on.
 */
package spay.sdk.api

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SPaySdkInitConfigTest {

    @Test
    fun declaredDefaultsHold() {
        val application: Application = RuntimeEnvironment.getApplication()
        val config = SPaySdkInitConfig(application, stage = SPayStage.Prod, initializationResult = {})

        assertEquals(false, config.enableBnpl)
        // The expected value relies on SPayHelperConfig comparing by value, as a data class does.
        assertEquals(SPayHelperConfig(isEnabled = true, enabledFeatures = listOf()), config.helperConfig)
        assertEquals(true, config.resultViewNeeded)
        assertEquals(true, config.enableLogging)
    }
}
