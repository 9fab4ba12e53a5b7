/*
 * Hosts the welcome screen as a Compose activity. onCreate sets up the theme and then hands the
 * shared services to the composable tree through composition locals before WelcomeScreen is drawn.
 * Most of these services are taken as-is from the activity's own members. The back-press manager
 * and hardware manager are created here, and Koin injects the navigator. WelcomeScreen and its
 * children read these locals, so the screen must be drawn inside the provider.
 */
package com.galnodex.datamobilex.ui.presentation.welcome

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.internal.StabilityInferred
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
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalUiState
import com.galnodex.datamobilex.ui.base.DMBaseFragmentActivity
import com.galnodex.datamobilex.ui.base.component.AppBackPressedManager
import com.galnodex.datamobilex.ui.base.component.AppBackPressedManagerImpl
import com.galnodex.datamobilex.ui.base.view.HardwareManagerImpl
import org.koin.android.ext.android.inject

/**
 * Стартовое окно, показывает экран приветствия.
 */
@StabilityInferred(parameters = 0)
class WelcomePageActivity : DMBaseFragmentActivity() {

  /**
   * Set to true; this activity builds its UI with setContent in onCreate.
   */
  override val isUseCompose: Boolean = true
  /**
   * One instance per activity object, shared through LocalAppBackPressedManager so every
   * composable that reads it gets the same manager.
   */
  private val backPressedManager: AppBackPressedManager = AppBackPressedManagerImpl()
  /**
   * Koin resolves this lazily on first access, which happens when the composition locals are built
   * inside setContent.
   */
  private val navigator: Navigator by inject()

  override fun onCreate(savedInstanceState: Bundle?) {
    // Android requires super.onCreate in every override, so it runs before any content is set.
    super.onCreate(savedInstanceState)

    // A new instance is built on each onCreate, so a recreated activity gets its own manager; the
    // content lambda below captures it.
    val hardwareManager = HardwareManagerImpl(this)

    setContent {
      // Follows the system dark-mode setting, which is read during composition.
      AppTheme(
        isSystemInDarkTheme()
      ) {
        // Binds each service to its local so any composable below can read it without passing
        // parameters.
        CompositionLocalProvider(
          LocalResources provides resourcesProvider,
          LocalActivityEventBus provides activityEventBus,
          LocalAppBackPressedManager provides backPressedManager,
          LocalNotificationBus provides notificationBus,
          LocalActivity provides this@WelcomePageActivity,
          LocalFailureHandler provides failureHandler,
          LocalNavigator provides navigator,
          LocalSettingsManager provides settingsManager,
          LocalFailureHandler provides failureHandler,
          LocalHardwareManager provides hardwareManager,
          LocalSoundManager provides soundManager,
          LocalLicenseProvider provides licenseProvider,
          LocalKeyEventBus provides keyEventManager,
          LocalDeviceProvider provides deviceProvider,
          LocalAppInstallSourceDetector provides installSourceDetector,
          LocalHintManager provides hintManager,
          LocalUiState provides uiState
        ) {
          // Called with no arguments, unlike the preview bodies, so it falls back on its default
          // parameters.
          WelcomeScreen()
        }
      }
    }
  }
}
