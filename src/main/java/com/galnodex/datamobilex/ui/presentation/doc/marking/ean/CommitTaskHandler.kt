/*
 * Reacts to one scan by first calling playSoundIfAllow with the error sound type. It then builds
 * two callbacks bound to that scan and passes them to showCommitTaskExceedBottomSheet, with the
 * scope, resources, bottom sheet state and document details. Unlike the limit path, it takes no
 * document or document info. The per-scan values come in through invoke and are captured in the
 * callbacks.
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

class CommitTaskHandler(
    private val soundManager: SoundManager,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocMarkingEnterEanViewModel
) {
    suspend operator fun invoke(
        barcodeArgs: BarcodeArgs,
        scanInfo: ScanInfo,
        docDetails: DocDetails
    ) {
        // This call is made and returns before the sheet call, so a suspension there cannot delay
        // it.
        soundManager.playSoundIfAllow(SoundType.ERROR)
        val onConfirm = OnCommitTaskExceedAction(
            viewModel = viewModel,
            docDetails = docDetails,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )
        val onDismiss = OnCommitTaskRejectedAction(
            viewModel = viewModel,
            docDetails = docDetails,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs
        )
        showCommitTaskExceedBottomSheet(
            coroutineScope,
            resourcesProvider,
            bottomSheetState,
            docDetails,
            onConfirm,
            onDismiss
        )
    }
}
