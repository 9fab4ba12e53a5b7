/*
 * Holds composable lambdas created once and reused. One draws an error-coloured logout icon
 * button. The other two are previews that place the license warning bottom sheet inside
 * bottom-sheet content. The two previews differ only in the flag passed to getState.
 */
package com.galnodex.datamobilex.ui.presentation.license

import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.remote.cloud.CloudEvent
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.theme.errorSecondaryVariant
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetContent
import com.galnodex.datamobilex.ui.base.view.ButtonIcon

object ComposableSingletonsLicenseWarningBottomSheetKt {
  /**
   * Uses the theme's error colour for the icon and errorSecondaryVariant for its background; no
   * click handler is supplied here.
   */
  internal val lambda1: @Composable () -> Unit = {
		ButtonIcon(
			iconId = R.drawable.icon_logout,
			contentColor = MaterialTheme.colors.error,
			iconBackground = MaterialTheme.colors.errorSecondaryVariant,
		)
  }
  /**
   * Runs with PreviewHelperData as receiver, which supplies bottomSheetState, getPreviewViewModel
   * and getState.
   */
  internal val lambda2: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
		AppBottomSheetContent(
			modifier = Modifier
				.statusBarsPadding()
				.defaultMinSize(minHeight = 1.dp)
		) {
			// Cloud state is fixed to CHECK, onStayClicked is null and exit does nothing, so
			// nothing real happens behind the sheet's buttons.
			LicenseWarningBottomSheet(
				viewModel = getPreviewViewModel(),
				cloudState = CloudEvent.CHECK,
				bottomSheetState = bottomSheetState,
				coroutineScope = rememberCoroutineScope(),
				licenseBottomSheetState = getState(false),
				onStayClicked = null,
				onExitClicked = {},
			)
		}
  }
  /**
   * Matches lambda2 except that getState receives true.
   */
  internal val lambda3: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
		AppBottomSheetContent(
			modifier = Modifier
				.statusBarsPadding()
				.defaultMinSize(minHeight = 1.dp)
		) {
			LicenseWarningBottomSheet(
				viewModel = getPreviewViewModel(),
				cloudState = CloudEvent.CHECK,
				bottomSheetState = bottomSheetState,
				coroutineScope = rememberCoroutineScope(),
				licenseBottomSheetState = getState(true),
				onStayClicked = null,
				onExitClicked = {},
			)
		}
  }
}
