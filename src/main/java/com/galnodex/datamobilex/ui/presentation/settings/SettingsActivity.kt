/*
 * Hosts the settings screens as a Compose activity. In onCreate it sets Compose content inside
 * AppTheme, which follows the system dark mode. It then passes the activity's injected and
 * inherited collaborators to the composable tree through CompositionLocalProvider before it draws
 * SettingsActivityContent. Composables below read the navigator, event buses, managers and
 * providers from these locals, not from the activity. New intents are forwarded as
 * AppEvent.NewIntent on activityEventBus, so screens that are already shown can react to them.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.navigation.compose.rememberNavController
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.theme.AppTheme
import com.galnodex.datamobilex.theme.LocalActivity
import com.galnodex.datamobilex.theme.LocalAppBackPressedManager
import com.galnodex.datamobilex.theme.LocalAppInstallSourceDetector
import com.galnodex.datamobilex.theme.LocalActivityEventBus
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

class SettingsActivity : DMBaseFragmentActivity() {
    override val isUseCompose: Boolean = true

    /**
     * Koin's inject is lazy, so the navigator is resolved on its first read, which happens when
     * the composition provides LocalNavigator.
     */
    private val navigator: Navigator by inject()
    /**
     * There is one instance per activity, and every composable shares it through
     * LocalAppBackPressedManager.
     */
    private val backPressedManager: AppBackPressedManager = AppBackPressedManagerImpl()
    /**
     * It is built with this activity while fields are initialized, before onCreate runs, and it is
     * exposed as LocalHardwareManager.
     */
    private val deviceManager = HardwareManagerImpl(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme(isDarkTheme = isSystemInDarkTheme()) {
                // Values not declared in this class, such as resourcesProvider, activityEventBus,
                // settingsManager and uiState, come from DMBaseFragmentActivity. Any composable
                // under SettingsActivityContent can read all of these, so a new dependency for the
                // settings screens needs a matching entry here.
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
                    LocalSessionProvider provides sessionProvider,
                    LocalDeviceProvider provides deviceProvider,
                    LocalAppInstallSourceDetector provides installSourceDetector,
                    LocalHintManager provides hintManager,
                    LocalUiState provides uiState
                ) {
                    SettingsActivityContent()
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        // The event is sent before super.onNewIntent, so listeners get the intent before the base
        // class handles it.
        activityEventBus.sendEvent(AppEvent.NewIntent(intent))
        super.onNewIntent(intent)
    }
}
