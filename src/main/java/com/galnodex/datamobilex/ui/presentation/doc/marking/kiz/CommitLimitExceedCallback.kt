/*
 * Wraps a marking-screen reaction as a three-argument function object. The constructor captures
 * the document, its info, a coroutine scope, resources, the bottom-sheet state and the view model.
 * Each invocation hands all of these, with the barcode arguments, scan info and document details
 * it receives, to showCommitLimitExceedBottomSheet.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

class CommitLimitExceedCallback(
	private val doc: Doc,
	private val docInfo: DocInfo,
	private val coroutineScope: CoroutineScope,
	private val resourcesProvider: ResourcesProvider,
	private val bottomSheetState: AppBottomSheetState,
	private val viewModel: DocMarkingEnterKizViewModel
) : Function3<BarcodeArgs?, ScanInfo, DocDetails, Unit> {

	/**
	 * args may be null and is forwarded unchanged as barcodeArgs.
	 */
	override fun invoke(
		args: BarcodeArgs?,
		scanInfo: ScanInfo,
		docDetails: DocDetails
	) {
		showCommitLimitExceedBottomSheet(
			doc = doc,
			docInfo = docInfo,
			coroutineScope = coroutineScope,
			resourcesProvider = resourcesProvider,
			bottomSheetState = bottomSheetState,
			viewModel = viewModel,
			docDetails = docDetails,
			barcodeArgs = args,
			scanInfo = scanInfo
		)
	}
}
