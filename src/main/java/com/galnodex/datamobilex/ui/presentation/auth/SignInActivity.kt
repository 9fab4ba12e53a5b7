package com.galnodex.datamobilex.ui.presentation.auth

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.theme.AppTheme
import com.galnodex.datamobilex.theme.localActivity
import com.galnodex.datamobilex.theme.localActivityEventBus
import com.galnodex.datamobilex.theme.localAppBackPressedManager
import com.galnodex.datamobilex.theme.localAppInstallSourceDetector
import com.galnodex.datamobilex.theme.localDeviceProvider
import com.galnodex.datamobilex.theme.localFailureHandler
import com.galnodex.datamobilex.theme.localHardwareManager
import com.galnodex.datamobilex.theme.localHintManager
import com.galnodex.datamobilex.theme.localKeyEventBus
import com.galnodex.datamobilex.theme.localLicenseProvider
import com.galnodex.datamobilex.theme.localNavigator
import com.galnodex.datamobilex.theme.localNotificationBus
import com.galnodex.datamobilex.theme.localResources
import com.galnodex.datamobilex.theme.localSessionProvider
import com.galnodex.datamobilex.theme.localSettingsManager
import com.galnodex.datamobilex.theme.localSoundManager
import com.galnodex.datamobilex.theme.localUiState
import com.galnodex.datamobilex.ui.base.DMBaseFragmentActivity
import com.galnodex.datamobilex.ui.base.component.AppBackPressedManager
import com.galnodex.datamobilex.ui.base.component.AppBackPressedManagerImpl
import com.galnodex.datamobilex.ui.base.view.HardwareManagerImpl
import org.koin.android.ext.android.inject

/**
 * Hosts the sign-in flow in Compose. Any composition local the sign-in screens read must be
 * provided in the list below.
 */
class SignInActivity : DMBaseFragmentActivity() {

    override val isUseCompose: Boolean = true

    private val navigator: Navigator by inject()
    /**
     * Built here, not injected, so each activity instance has its own back-press manager, not
     * shared with other activities.
     */
    private val backPressedManager: AppBackPressedManager = AppBackPressedManagerImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built after super.onCreate and bound to this activity, so a recreated activity gets a
        // new instance.
        val deviceManager = HardwareManagerImpl(this)

        setContent {
            AppTheme {
                // Each value is bound once for the whole sign-in tree. localActivity exposes this
                // activity, so nothing should keep it past the activity's lifetime.
                CompositionLocalProvider(
                    localNavigator provides navigator,
                    localResources provides resourcesProvider,
                    localActivityEventBus provides activityEventBus,
                    localAppBackPressedManager provides backPressedManager,
                    localNotificationBus provides notificationBus,
                    localSettingsManager provides settingsManager,
                    localActivity provides this,
                    localFailureHandler provides failureHandler,
                    localHardwareManager provides deviceManager,

                    localSoundManager provides soundManager,
                    localLicenseProvider provides licenseProvider,
                    localKeyEventBus provides keyEventManager,
                    localSessionProvider provides sessionProvider,
                    localDeviceProvider provides deviceProvider,
                    localAppInstallSourceDetector provides installSourceDetector,
                    localHintManager provides hintManager,
                    localUiState provides uiState,
                ) {
                    // The activity's launch intent is passed down so the sign-in screen can act on
                    // what started it.
                    SignInRootScreen(intent)
                }
            }
        }
    }
}
