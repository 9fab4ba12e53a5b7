/*
 * Packs the dependencies for one scan reaction into an object callable as (BarcodeArgs?, ScanInfo,
 * DocDetails) -> Unit. Each call first requests the ERROR sound, then passes the captured scope,
 * resources, sheet state and view model, plus its three arguments, to
 * showCommitTaskExceedBottomSheet.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.SoundManager

import kotlinx.coroutines.CoroutineScope

class CommitTaskExceedCallback(
	private val soundManager: SoundManager,
	private val coroutineScope: CoroutineScope,
	private val resourcesProvider: ResourcesProvider,
	private val bottomSheetState: AppBottomSheetState,
	private val viewModel: DocMarkingEnterKizViewModel
) : Function3<BarcodeArgs?, ScanInfo, DocDetails, Unit> {

	override fun invoke(
		barcodeArgs: BarcodeArgs?,
		scanInfo: ScanInfo,
		selectedDocDetails: DocDetails
	) {
		soundManager.playSoundIfAllow(SoundType.ERROR)
		// No Doc or DocInfo is held here; the only document data comes per call as
		// selectedDocDetails.
		showCommitTaskExceedBottomSheet(
			coroutineScope = coroutineScope,
			resourcesProvider = resourcesProvider,
			bottomSheetState = bottomSheetState,
			viewModel = viewModel,
			docDetails = selectedDocDetails,
			barcodeArgs = barcodeArgs,
			scanInfo = scanInfo,
		)
	}
}
