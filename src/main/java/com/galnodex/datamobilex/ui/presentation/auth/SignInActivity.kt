/*
 * Hosts the sign-in flow as a Compose screen. On creation it builds a hardware manager and sets
 * Compose content inside Koin's Android context and the app theme. It then publishes the
 * activity's navigator, back-pressed manager, buses, providers and managers as composition locals.
 * SignInRootScreen reads those locals and receives the launching intent.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.theme.AppTheme
import com.galnodex.datamobilex.theme.LocalActivity
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalAppBackPressedManager
import com.galnodex.datamobilex.theme.LocalAppInstallSourceDetector
import com.galnodex.datamobilex.theme.LocalDeviceProvider
import com.galnodex.datamobilex.theme.LocalFailureHandler
import com.galnodex.datamobilex.theme.LocalHardwareManager
import com.galnodex.datamobilex.theme.LocalHintManager
import com.galnodex.datamobilex.theme.LocalKeyEventBus
import com.galnodex.datamobilex.theme.LocalLicenseProvider
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSessionProvider
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalUiState
import com.galnodex.datamobilex.ui.base.DMBaseFragmentActivity
import com.galnodex.datamobilex.ui.base.component.AppBackPressedManager
import com.galnodex.datamobilex.ui.base.component.AppBackPressedManagerImpl
import com.galnodex.datamobilex.ui.base.view.HardwareManagerImpl
import org.koin.android.ext.android.inject
import org.koin.androidx.compose.KoinAndroidContext

/**
 * isUseCompose is true, so the base activity treats this screen as Compose-driven. All screen
 * content comes from setContent in onCreate.
 */
class SignInActivity : DMBaseFragmentActivity() {

    override val isUseCompose: Boolean = true

    private val navigator: Navigator by inject()
    /**
     * Built directly rather than injected, so each activity instance owns its own back-pressed
     * manager. Every screen under this activity shares that one manager through
     * LocalAppBackPressedManager.
     */
    private val backPressedManager: AppBackPressedManager = AppBackPressedManagerImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new HardwareManagerImpl is created on every onCreate, including recreation, and is
        // bound to this activity. It is exposed to screens only through LocalHardwareManager.
        val deviceManager = HardwareManagerImpl(this)

        setContent {
            // The screens' koinViewModel()/get() resolve from the Koin the application runs now, not
            // from a context cached by an earlier composition (koin-compose's fallback)
            KoinAndroidContext {
            AppTheme {
                // Every local listed here must be provided before SignInRootScreen runs. A screen
                // that reads a local missing from this list falls back to that local's default.
                CompositionLocalProvider(
                    LocalNavigator provides navigator,
                    LocalResources provides resourcesProvider,
                    LocalActivityEventBus provides activityEventBus,
                    LocalAppBackPressedManager provides backPressedManager,
                    LocalNotificationBus provides notificationBus,
                    LocalSettingsManager provides settingsManager,
                    LocalActivity provides this,
                    LocalFailureHandler provides failureHandler,
                    LocalHardwareManager provides deviceManager,

                    LocalSoundManager provides soundManager,
                    LocalLicenseProvider provides licenseProvider,
                    LocalKeyEventBus provides keyEventManager,
                    LocalSessionProvider provides sessionProvider,
                    LocalDeviceProvider provides deviceProvider,
                    LocalAppInstallSourceDetector provides installSourceDetector,
                    LocalHintManager provides hintManager,
                    LocalUiState provides uiState,
                ) {
                    // Passes the activity's current intent so the sign-in screens can act on how
                    // the activity was launched.
                    SignInRootScreen(intent)
                }
            }
            }
        }
    }
}
