/*
 * Hosts the splash screen in Jetpack Compose. onCreate builds a hardware manager bound to this
 * activity, then sets content that wraps SplashScreen in AppTheme and a CompositionLocalProvider.
 * Composables below read the activity's services, navigator and UI state through the matching
 * Local keys rather than taking them as parameters. The activity's own launch intent is handed to
 * SplashScreen as a plain argument.
 */
package com.galnodex.datamobilex.ui.presentation.splash

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import org.koin.android.ext.android.inject
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.theme.AppTheme
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalAppBackPressedManager
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalActivity
import com.galnodex.datamobilex.theme.LocalKeyEventBus
import com.galnodex.datamobilex.theme.LocalFailureHandler
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalHardwareManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalLicenseProvider
import com.galnodex.datamobilex.theme.LocalDeviceProvider
import com.galnodex.datamobilex.theme.LocalAppInstallSourceDetector
import com.galnodex.datamobilex.theme.LocalHintManager
import com.galnodex.datamobilex.theme.LocalUiState
import com.galnodex.datamobilex.ui.base.DMBaseFragmentActivity
import com.galnodex.datamobilex.ui.base.component.AppBackPressedManager
import com.galnodex.datamobilex.ui.base.component.AppBackPressedManagerImpl
import com.galnodex.datamobilex.ui.base.view.HardwareManagerImpl

internal class SplashActivity : DMBaseFragmentActivity() {
    /**
     * Set to true; this activity draws its UI through setContent below rather than a view layout.
     */
    override val isUseCompose: Boolean = true

    /**
     * One instance per activity, shared with every composable that reads
     * LocalAppBackPressedManager.
     */
    private val backPressedManager: AppBackPressedManager = AppBackPressedManagerImpl()

    /**
     * Resolved from Koin on first access, which happens when the content first composes.
     */
    private val navigator: Navigator by inject()
    /**
     * Refers to this same activity, used as the argument to HardwareManagerImpl.
     */
    private val activity: SplashActivity by lazy { this }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The base onCreate runs before any content is set, so its set-up is done when composition
        // starts.
        super.onCreate(savedInstanceState)

        // Built once per onCreate, outside setContent, so recompositions reuse this instance
        // instead of creating a new one each time.
        val hardwareManager = HardwareManagerImpl(activity)

        setContent {
            AppTheme {
                CompositionLocalProvider(
                    LocalResources provides resourcesProvider,
                    LocalActivityEventBus provides activityEventBus,
                    LocalAppBackPressedManager provides backPressedManager,
                    LocalNotificationBus provides notificationBus,
                    LocalActivity provides this@SplashActivity,
                    LocalKeyEventBus provides keyEventManager,
                    LocalFailureHandler provides failureHandler,
                    LocalNavigator provides navigator,
                    LocalSettingsManager provides settingsManager,
                    LocalFailureHandler provides failureHandler,
                    LocalHardwareManager provides hardwareManager,
                    LocalSoundManager provides soundManager,
                    LocalLicenseProvider provides licenseProvider,
                    LocalDeviceProvider provides deviceProvider,
                    LocalAppInstallSourceDetector provides installSourceDetector,
                    LocalHintManager provides hintManager,
                    LocalUiState provides uiState
                ) {
                    // The content lambdas have no receiver, so this is the activity and this is
                    // the intent that launched it.
                    val incomeIntent = this.intent

                    SplashScreen(
                        intent = incomeIntent
                    )
                }
            }
        }
    }
}
