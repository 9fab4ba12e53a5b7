/*
 * Hosts a full-screen Compose barcode scanner that is started for a result. open launches it with
 * startActivityForResult, and onCreate provides the activity's services and fresh screen, toolbar
 * and bottom sheet states to the composition, then draws CameraPreview inside AppScaffold.
 * CameraPreview receives the shared processingBarcode flag and the single-thread analyzerExecutor,
 * and reports a recognized code through onScanned. onScanned returns the code text and format as
 * RESULT_OK and finishes. onResume clears the flag each time the activity comes to the foreground,
 * and onDestroy shuts the executor down.
 */
package com.galnodex.datamobilex.ui.camera.scanner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.ScaffoldState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.theme.AppTheme
import com.galnodex.datamobilex.theme.LocalActivity
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalAppBackPressedManager
import com.galnodex.datamobilex.theme.LocalAppInstallSourceDetector
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalDeviceProvider
import com.galnodex.datamobilex.theme.LocalFailureHandler
import com.galnodex.datamobilex.theme.LocalHardwareManager
import com.galnodex.datamobilex.theme.LocalHintManager
import com.galnodex.datamobilex.theme.LocalInnerBottomSheetState
import com.galnodex.datamobilex.theme.LocalKeyEventBus
import com.galnodex.datamobilex.theme.LocalLicenseProvider
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.theme.LocalUiState
import com.galnodex.datamobilex.ui.base.DMBaseFragmentActivity
import com.galnodex.datamobilex.ui.base.component.AppBackPressedManager
import com.galnodex.datamobilex.ui.base.component.AppBackPressedManagerImpl
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import com.galnodex.datamobilex.ui.base.view.HardwareManagerImpl
import com.galnodex.datamobilex.ui.base.view.rememberAppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.rememberAppScreenState
import com.galnodex.datamobilex.ui.base.view.rememberAppToolbarState
import com.galnodex.datamobilex.ui.base.view.bottom.inner.rememberInnerBottomSheetState
import org.koin.android.ext.android.inject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Активность по работе Сканированием КМ по Гугловской библиотеке.
 */
class MlKitCameraActivity : DMBaseFragmentActivity() {
    companion object {
        /**
         * Открыть сам сканер.
         * @param requestCode Код запроса активности. Например REQUEST_CAMERA_FOR_BC
         */
        fun open(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, MlKitCameraActivity::class.java)
            // The result comes back to the caller's onActivityResult with this same requestCode,
            // so the caller must match on the code it passed in.
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Открыть сам сканер.
         */
        fun open(activity: Activity) = open(activity, Constants.REQUEST_CAMERA_FOR_BC)
    }

    override val isUseCompose: Boolean = true

    /**
     * Koin resolves the navigator lazily, on first access, which happens inside setContent.
     */
    internal val navigator: Navigator by inject()
    internal val backPressedManager: AppBackPressedManager = AppBackPressedManagerImpl()
    /**
     * Built when the activity instance is constructed, before onCreate, with this activity passed
     * in.
     */
    internal val deviceManager = HardwareManagerImpl(this)

    /**
     * Атомарный флаг, указывающий, идет ли в данный момент обработка штрих-кода.
     */
    internal val processingBarcode = AtomicBoolean(false)

    /**
     * Однопоточный исполнитель (ExecutorService), на котором выполняется
     * анализ изображений с камеры.
     */
    internal val analyzerExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every dependency used below is provided as a CompositionLocal, so CameraPreview and
        // AppScaffold read them from the composition rather than being passed the activity.
        setContent {
            AppTheme(isDarkTheme = isSystemInDarkTheme()) {
                // Most of these values come from the base activity; this one also exposes itself
                // through LocalActivity.
                CompositionLocalProvider(
                    LocalNavigator provides navigator,
                    LocalResources provides resourcesProvider,
                    LocalActivityEventBus provides activityEventBus,
                    LocalKeyEventBus provides keyEventManager,
                    LocalAppBackPressedManager provides backPressedManager,
                    LocalNotificationBus provides notificationBus,
                    LocalSettingsManager provides settingsManager,
                    LocalActivity provides this@MlKitCameraActivity,
                    LocalFailureHandler provides failureHandler,
                    LocalHardwareManager provides deviceManager,
                    LocalSoundManager provides soundManager,
                    LocalLicenseProvider provides licenseProvider,
                    LocalDeviceProvider provides deviceProvider,
                    LocalAppInstallSourceDetector provides installSourceDetector,
                    LocalHintManager provides hintManager,
                    LocalUiState provides uiState,
                ) {
                    // All these states are remembered, so they survive recomposition but are
                    // recreated together with the content.
                    val scaffoldState: ScaffoldState = rememberScaffoldState()
                    val coroutineScope = rememberCoroutineScope()
                    val bottomSheetState =
                        rememberAppBottomSheetState(coroutineScope = coroutineScope)
                    val innerBottomSheetState = rememberInnerBottomSheetState()

                    val screenState = rememberAppScreenState()
                    // The visible lambda always returns false, so the toolbar stays hidden over
                    // the camera view.
                    val toolbarState = rememberAppToolbarState(visible = { false })
                    // This is a second, separate screen state: AppScaffold receives formState,
                    // while LocalScreenState below exposes screenState.
                    val formState = rememberAppScreenState()
                    CompositionLocalProvider(
                        LocalToolbarState provides toolbarState,
                        LocalBottomSheetState provides bottomSheetState,
                        LocalInnerBottomSheetState provides innerBottomSheetState,
                        LocalScreenState provides screenState,
                    ) {
                        AppScaffold(
                            modifier = Modifier.statusBarsPadding(),
                            coroutineScope = coroutineScope,
                            appScreenState = formState,
                            toolbarState = toolbarState,
                            contentBottomSheetState = bottomSheetState,
                            scaffoldState = scaffoldState,
                        ) {
                            // Back calls finish without setResult, so the caller receives
                            // RESULT_CANCELED with no data.
                            CameraPreview(
                                processingBarcode = processingBarcode,
                                analyzerExecutor = analyzerExecutor,
                                onBackClick = { finish() },
                                onScanned = { barcodeResult -> onScanned(barcodeResult) },
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Когда распознан штрих-код.
     */
    internal fun onScanned(barcode: BarcodeResult) {
        // The extras "barcode" and "barcode_format" are the keys the caller must read from the
        // result Intent.
        Intent().also { intent ->
            intent.putExtra("barcode", barcode.barcode)
            intent.putExtra("barcode_format", barcode.type)
            // setResult must come before finish, or the result would not reach the caller.
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the processing flag that is shared with CameraPreview each time the activity
        // resumes.
        processingBarcode.set(false)
    }

    override fun onDestroy() {
        // Shutdown lets tasks already submitted finish but rejects new ones; it runs before
        // super.onDestroy.
        analyzerExecutor.shutdown()
        super.onDestroy()
    }
}
