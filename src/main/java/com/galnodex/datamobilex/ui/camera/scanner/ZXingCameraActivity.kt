/*
 * Shows a camera barcode scanner inside the app's Compose scaffold and returns the first decoded
 * code to the activity that launched it. One ZXingScannerView is created in onCreate, embedded
 * through AndroidView, started in onResume and stopped in onPause, and the toolbar's flash toggle
 * writes to that same view. When the view decodes a code it calls handleResult, which maps the
 * ZXing format to the app's barcode enum, puts text and type into a result intent and finishes.
 * Callers launch it through the companion open functions, which use startActivityForResult, so the
 * result arrives in the caller's onActivityResult under the chosen request code.
 */
package com.galnodex.datamobilex.ui.camera.scanner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.theme.AppTheme
import com.galnodex.datamobilex.theme.LocalActivity
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalAppBackPressedManager
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalFailureHandler
import com.galnodex.datamobilex.theme.LocalHardwareManager
import com.galnodex.datamobilex.theme.LocalKeyEventBus
import com.galnodex.datamobilex.theme.LocalLicenseProvider
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalNotificationBus
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.LocalSoundManager
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.ui.base.DMBaseFragmentActivity
import com.galnodex.datamobilex.ui.base.component.AppBackPressedManager
import com.galnodex.datamobilex.ui.base.component.AppBackPressedManagerImpl
import com.galnodex.datamobilex.ui.base.view.AppScaffold
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.HardwareManagerImpl
import com.galnodex.datamobilex.ui.base.view.rememberAppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.rememberAppScreenState
import com.galnodex.datamobilex.ui.base.view.rememberAppToolbarState
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.koin.android.ext.android.inject

class ZXingCameraActivity : DMBaseFragmentActivity(), ZXingScannerView.ResultHandler {
    override val isUseCompose: Boolean = true

    /**
     * Assigned in onCreate before setContent; onResume, onPause and the flash click all use it, so
     * touching it before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var scannerView: ZXingScannerView

    private val navigator: Navigator by inject()

    private val backPressedManager: AppBackPressedManager = AppBackPressedManagerImpl()
    /**
     * Built at construction time with this activity as its context, then exposed to composables
     * through LocalHardwareManager.
     */
    private val deviceManager = HardwareManagerImpl(context = this)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scannerView = ZXingScannerView(this)
        // The outer provider hands the activity's shared services to every composable below, and
        // the inner one adds the per-screen toolbar, bottom sheet and screen state.
        setContent {
            AppTheme(isDarkTheme = isSystemInDarkTheme()) {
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
                ) {
                    val scaffoldState = rememberScaffoldState()
                    val coroutineScope = rememberCoroutineScope()
                    val bottomSheetState = rememberAppBottomSheetState(coroutineScope = coroutineScope)
                    // Flash starts off on every new composition of this screen. For example, false
                    // shows icon_flash_on; one tap makes it true, turns the torch on through
                    // scannerView.flash and swaps the icon to icon_flash_off.
                    val isFlashOn = remember { mutableStateOf(false) }
                    val screenState = rememberAppScreenState()
                    val toolbar = rememberAppToolbarState(
                        title = resourcesProvider.getString(R.string.title_action_scan_barcode),
                        onNavigationClick = {
                            finish()
                            true
                        },
                        menuItems = listOf(
                            AppToolbarState.MenuItemData(
                                iconId = if (isFlashOn.value) {
                                    R.drawable.icon_flash_off
                                } else {
                                    R.drawable.icon_flash_on
                                },
                                onClick = {
                                    isFlashOn.value = !isFlashOn.value
                                    scannerView.flash = isFlashOn.value
                                }
                            )
                        )
                    )
                    // The scaffold gets this separate state, while screenState above is the one
                    // published through LocalScreenState.
                    val formState = rememberAppScreenState()

                    CompositionLocalProvider(
                        LocalToolbarState provides toolbar,
                        LocalBottomSheetState provides bottomSheetState,
                        LocalScreenState provides screenState
                    ) {
                        AppScaffold(
                            modifier = Modifier,
                            coroutineScope = coroutineScope,
                            appScreenState = formState,
                            toolbarState = toolbar,
                            contentBottomSheetState = bottomSheetState,
                            scaffoldState = scaffoldState
                        ) {
                            // The factory returns the existing scannerView instead of building a
                            // new one, so the view that is started, stopped and given flash
                            // settings is the one on screen.
                            AndroidView(modifier = Modifier, factory = { scannerView }, )
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The handler is set before the camera starts, so a decode that follows is delivered to
        // handleResult.
        scannerView.setResultHandler(this)
        scannerView.startCamera()
    }

    override fun onPause() {
        super.onPause()
        // Stopping the camera when the activity leaves the foreground frees it; onResume starts it
        // again on return.
        scannerView.stopCamera()
    }

    /**
     * Runs once the scanner decodes a code, and ends the activity, so at most one code is returned
     * per launch.
     */
    override fun handleResult(rawResult: Result) {
        val barcodeType =
            when (rawResult.barcodeFormat) {
                BarcodeFormat.PDF_417 -> {
                    BarcodeTypes.PDF417
                }
                BarcodeFormat.DATA_MATRIX -> {
                    BarcodeTypes.DATA_MATRIX
                }
                BarcodeFormat.EAN_8, BarcodeFormat.EAN_13 -> {
                    BarcodeTypes.EAN
                }
                else -> {
                    BarcodeTypes.CODE128
                }
            }

        val intent = Intent()
        // The caller reads the text under the "barcode" key and the mapped enum value under
        // "barcode_format".
        intent.putExtra("barcode", rawResult.text)
        intent.putExtra("barcode_format", barcodeType)
        // The result must be set before finish so that it is delivered to the caller together with
        // RESULT_OK.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        /**
         * Uses the shared request code Constants.REQUEST_CAMERA_FOR_BC, so the caller must check
         * for that code in onActivityResult.
         */
        fun open(activity: Activity) {
            open(activity, Constants.REQUEST_CAMERA_FOR_BC)
        }

        /**
         * The caller picks the request code, which lets one activity tell several scan requests
         * apart when results come back.
         */
        fun open(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, ZXingCameraActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
