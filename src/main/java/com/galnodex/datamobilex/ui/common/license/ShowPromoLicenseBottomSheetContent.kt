/*
 * Supplies the composable body of the promo license bottom sheet as an object implementing
 * @Composable () -> Unit, so every callback and piece of state is captured once at construction.
 * On each invocation it resolves three button styles. It then hands the license, never-ask state
 * and postpone flag to PromoLicenseBottomSheetContent along with two bundles:
 * PromoLicenseContentActions, which gathers the commit, scan, trial, cloud-register and PIN
 * callbacks, and PromoLicenseDismissActions, which gathers the dismiss path. The same
 * coroutineScope, bottomSheetState and onCloseBottomSheet go into both bundles, so both act on one
 * sheet.
 */
package com.galnodex.datamobilex.ui.common.license

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.core.licensing.License
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.negativeOutlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import kotlinx.coroutines.CoroutineScope

/**
 * Lambda для содержимого bottom sheet промо лицензии
 */
internal class ShowPromoLicenseBottomSheetContent(
    private val resourcesProvider: ResourcesProvider,
    private val previewLicense: License,
    private val isNeverAskState: MutableState<Boolean>,
    private val isShowPostponeContent: Boolean,
    private val isRegisterOnCommit: Boolean,
    private val beforeShowInputPin: () -> Unit,
    private val settingsManager: SettingsManager,
    private val activity: BaseActivity,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val negativeButtonStyle: ButtonStyle,
    private val onDismissCloudPinBottomSheet: () -> Unit,
    private val onScanClick: () -> Unit,
    private val requestTrialLicense: () -> Unit,
    private val onCommitClick: (String) -> Unit,
    private val onCloseBottomSheet: (() -> Unit)?,
    private val onRegisterInCloudClick: ((String) -> Unit)?,
    private val doNotRemindToCheckClick: () -> Unit
) : @Composable () -> Unit {
    /**
     * isNeverAskState is passed on as the MutableState itself, not its value, so a change made
     * inside the content is seen by any other holder of the same instance, such as
     * ShowPromoLicenseBottomSheetClose.
     */
    @Composable
    override fun invoke() {
        // These styles are resolved here on each invocation rather than stored at construction,
        // unlike negativeButtonStyle, which arrives ready-made through the constructor.
        val outlinedButtonStyle = outlinedButtonStyle()
        val negativeOutlinedButtonStyle = negativeOutlinedButtonStyle()
        val positiveFilledButtonStyle = positiveFilledButtonStyle()
        // The first four arguments are positional, so their order must match the parameter order
        // of PromoLicenseBottomSheetContent. The two action bundles use named arguments, so their
        // order does not matter.
        PromoLicenseBottomSheetContent(
            resourcesProvider,
            previewLicense,
            isNeverAskState,
            isShowPostponeContent,
            PromoLicenseContentActions(
                isRegisterOnCommit = isRegisterOnCommit,
                beforeShowInputPin = beforeShowInputPin,
                settingsManager = settingsManager,
                activity = activity,
                bottomSheetState = bottomSheetState,
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                negativeButtonStyle = negativeButtonStyle,
                onDismissCloudPinBottomSheet = onDismissCloudPinBottomSheet,
                onScanClick = onScanClick,
                requestTrialLicense = requestTrialLicense,
                onCommitClick = onCommitClick,
                onCloseBottomSheet = onCloseBottomSheet,
                outlinedButtonStyle = outlinedButtonStyle,
                negativeOutlinedButtonStyle = negativeOutlinedButtonStyle,
                positiveFilledButtonStyle = positiveFilledButtonStyle,
                onRegisterInCloudClick = onRegisterInCloudClick
            ),
            PromoLicenseDismissActions(
                coroutineScope = coroutineScope,
                doNotRemindToCheckClick = doNotRemindToCheckClick,
                onCloseBottomSheet = onCloseBottomSheet,
                bottomSheetState = bottomSheetState
            )
        )
    }
}
