/*
 * Hosts the Compose UI. On creation it sets content that wraps MainScreen in a Koin context, the
 * app theme and a CompositionLocalProvider. The provider publishes the activity's services to
 * every screen below through the Local keys: the buses, managers and providers inherited from
 * DMBaseFragmentActivity, plus the four declared here. The navigator and hotkey handler come from
 * Koin lazily. The back-press and hardware managers are built when the activity object is
 * constructed.
 */
package com.galnodex.datamobilex.ui.presentation.main

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLifecycleOwner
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
import com.galnodex.datamobilex.theme.LocalHotkeyActionHandler
import com.galnodex.datamobilex.theme.LocalHotkeyEventBus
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
import org.koin.core.parameter.parametersOf

class MainActivity : DMBaseFragmentActivity() {
    /**
     * Always true; handed to the base class through isUseCompose.
     */
    override val isUseCompose = true

    /**
     * Resolved from Koin on first access, and the hotkey handler's parameters lambda is one such
     * access.
     */
    private val navigator by inject<Navigator>()
    private val backPressedManager: AppBackPressedManager = AppBackPressedManagerImpl()
    /**
     * Built during construction and handed this activity before onCreate has run, giving one
     * instance per activity object.
     */
    private val deviceManager = HardwareManagerImpl(this)
    /**
     * This is a lazy Koin lookup, so the parameters lambda runs only on first access. That happens
     * while the provider list in setContent is built, after super.onCreate, so activityEventBus
     * and notificationBus are read at that point, not at construction.
     */
    private val hotkeyActionHandler: HotkeyHandler by inject {
        parametersOf(activityEventBus, notificationBus, navigator)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come first, because Android throws SuperNotCalledException if an activity's
        // onCreate skips the super call.
        super.onCreate(savedInstanceState)
        setContent {
            // The screens' koinViewModel()/get() resolve from the Koin the application runs now, not
            // from a context cached by an earlier composition (koin-compose's fallback)
            KoinAndroidContext {
            // Dark mode follows the system setting, which isSystemInDarkTheme reads from the
            // current configuration.
            AppTheme(isDarkTheme = isSystemInDarkTheme()) {
                // Every value here is visible to MainScreen and all composables below it.
                // LocalLifecycleOwner is overridden with this activity, so lifecycle-aware code
                // below observes the activity's own lifecycle.
                CompositionLocalProvider(
                    LocalNavigator provides navigator,
                    LocalResources provides resourcesProvider,
                    LocalActivityEventBus provides activityEventBus,
                    LocalKeyEventBus provides keyEventManager,
                    LocalAppBackPressedManager provides backPressedManager,
                    LocalNotificationBus provides notificationBus,
                    LocalSettingsManager provides settingsManager,
                    LocalActivity provides this,
                    LocalFailureHandler provides failureHandler,
                    LocalHardwareManager provides deviceManager,
                    LocalSoundManager provides soundManager,
                    LocalLicenseProvider provides licenseProvider,
                    LocalLifecycleOwner provides this,
                    LocalSessionProvider provides sessionProvider,
                    LocalDeviceProvider provides deviceProvider,
                    LocalHotkeyEventBus provides hotkeyEventBus,
                    LocalHotkeyActionHandler provides hotkeyActionHandler,
                    LocalAppInstallSourceDetector provides installSourceDetector,
                    LocalHintManager provides hintManager,
                    LocalUiState provides uiState
                ) {
                    // Receives the activity's current intent, read each time this content
                    // composes.
                    MainScreen(intent)
                }
            }
            }
        }
    }
}
