/*
 * Shows one document in Compose and ties the document's server-connection manager to the activity
 * lifecycle. The doc id and an optional "enter pack" flag are read from the launching intent. Only
 * when a doc id is present is DocScreen set as content, wrapped in Koin, the theme and composition
 * locals that expose this activity's managers and buses. onResume, onPause and onDestroy resume,
 * pause and stop the connection manager in that order of use. Camera results for a new doc photo
 * come back through onActivityResult and are passed on to the screen as events on the shared
 * DocEventBus.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.CompositionLocalProvider
import org.koin.androidx.compose.KoinAndroidContext
import androidx.lifecycle.lifecycleScope
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.core.manager.DocCameraState
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.DocNetworkConnectionManager
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.theme.AppTheme
import com.galnodex.datamobilex.theme.LocalActivity
import com.galnodex.datamobilex.theme.LocalActivityEventBus
import com.galnodex.datamobilex.theme.LocalAppBackPressedManager
import com.galnodex.datamobilex.theme.LocalAppInstallSourceDetector
import com.galnodex.datamobilex.theme.LocalDeviceProvider
import com.galnodex.datamobilex.theme.LocalDocCameraState
import com.galnodex.datamobilex.theme.LocalDocEvents
import com.galnodex.datamobilex.theme.LocalDocNetworkConnectionManager
import com.galnodex.datamobilex.theme.LocalFailureHandler
import com.galnodex.datamobilex.theme.LocalHardwareManager
import com.galnodex.datamobilex.theme.LocalHintManager
import com.galnodex.datamobilex.theme.LocalHotkeyEventBus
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
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class DocActivity : DMBaseFragmentActivity() {

    override val isUseCompose: Boolean = true

    private val navigator by inject<Navigator>()
    private val docEventBus by inject<DocEventBus>()
    /**
     * The manager is built with this activity's own docEventBus instance, so its events reach the
     * same bus the screen reads through LocalDocEvents. Resolving the manager therefore also
     * resolves the bus.
     */
    private val docNetworkConnectionManager by inject<DocNetworkConnectionManager> {
        parametersOf(docEventBus)
    }
    private val backPressedManager: AppBackPressedManager = AppBackPressedManagerImpl()
    /**
     * Built eagerly when the activity object is constructed, unlike the Koin fields above, which
     * resolve on first access.
     */
    private val deviceManager = HardwareManagerImpl(this)
    private val docCameraState: DocCameraState by inject()
    private val scanManager by inject<ScanManager>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intentDocId = intent.getStringExtra(DOC_ID_ARG)

        // With no DOC_ID_ARG extra, setContent is never called, so nothing is rendered.
        if (intentDocId != null) {
            setContent {
                // koinViewModel() resolves from the Koin the application runs now, not from a context cached by an
                // earlier composition (koin-compose's fallback), as in MainActivity
                KoinAndroidContext {
                AppTheme(isSystemInDarkTheme()) {
                    // Every manager is handed down here once, so composables under DocScreen read
                    // it from the matching Local rather than resolving it themselves.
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
                        LocalDocEvents provides docEventBus,
                        LocalDeviceProvider provides deviceProvider,
                        LocalDocNetworkConnectionManager provides docNetworkConnectionManager,
                        LocalHotkeyEventBus provides hotkeyEventBus,
                        LocalDocCameraState provides docCameraState,
                        LocalAppInstallSourceDetector provides installSourceDetector,
                        LocalHintManager provides hintManager,
                        LocalUiState provides uiState,
                    ) {
                        // If the ENTER_PACK_IMMEDIATELY extra is missing, getBooleanExtra returns
                        // false, so the screen opens without entering the pack.
                        DocScreen(
                            docId = intentDocId,
                            isNeedEnterPackImmediately = intent.getBooleanExtra(
                                ENTER_PACK_IMMEDIATELY,
                                false
                            ),
                        )
                    }
                }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the new-doc-photo request is handled here; other request codes are left to the base
        // class. A result of RESULT_OK becomes TakeDocPhoto(true), and a cancel or any other code
        // becomes TakeDocPhoto(false).
        if (requestCode == Constants.REQUEST_CREATE_NEW_DOC_PHOTO) {
            // The event is sent from lifecycleScope, so the send is tied to the activity and is
            // cancelled if the activity is destroyed first.
            lifecycleScope.launch {
                docEventBus.sendEvent(
                    DocEvent.TakeDocPhoto(
                        (resultCode == RESULT_OK)
                    )
                )
            }
        }
    }

    override fun onResume() {
        // This runs before super.onResume. Both conditions must hold: with sequence scanning on
        // and barcodes still queued, exactly one next barcode is taken on each resume. If either
        // condition is false, the queue is left untouched.
        if (
            settingsManager.docs().useSequenceScan &&
            scanManager.hasBarcodesInQueue()
        ) {
            scanManager.nextBarcode()
        }

        super.onResume()
        // the doc's server-connection check (started by the view model once the doc is loaded) pauses and resumes with the screen
        docNetworkConnectionManager.resume()
    }

    override fun onPause() {
        super.onPause()
        // Pausing after super.onPause keeps the connection check from running while the screen is
        // not visible.
        docNetworkConnectionManager.pause()
    }

    override fun onDestroy() {
        // The manager is stopped before the base class tears down, so it still has live
        // dependencies when it shuts down.
        docNetworkConnectionManager.stop()
        super.onDestroy()
    }

    companion object {
        /**
         * Intent extra keys that callers must use when launching this activity.
         */
        const val DOC_ID_ARG = "doc_id"
        const val ENTER_PACK_IMMEDIATELY = "enter_pack_immediately"
    }
}
