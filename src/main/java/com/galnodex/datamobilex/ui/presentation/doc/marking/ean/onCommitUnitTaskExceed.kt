/*
 * Handles a unit task being exceeded on commit. It plays the error sound, then opens a bottom
 * sheet whose two buttons call back into the view model with the same details, scan info and
 * barcode args.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.SoundManager
import kotlinx.coroutines.CoroutineScope

private suspend fun onCommitUnitTaskExceed(
    soundManager: SoundManager,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocMarkingEnterEanViewModel,
    args: BarcodeArgs,
    info: ScanInfo,
    details: DocDetails,
) {
    // The sound request comes before the sheet is shown.
    soundManager.playSoundIfAllow(SoundType.ERROR)

    // Both lambdas capture the current details, info and args, so either button replays this exact
    // scan through unitTaskExceedPrimary or unitTaskExceedSecondary.
    val primary: () -> Unit = { viewModel.unitTaskExceedPrimary(details, info, args) }
    val secondary: () -> Unit = { viewModel.unitTaskExceedSecondary(details, info, args) }

    coroutineScope.showCommitUnitTaskExceedBottomSheet(
        resourcesProvider = resourcesProvider,
        bottomSheetState = bottomSheetState,
        details = details,
        onPrimary = primary,
        onSecondary = secondary
    )
}
