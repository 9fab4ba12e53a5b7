/*
 * Scan-specific entry point that forwards every argument unchanged to showSelectArtBottomSheet.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

/**
 * barcodeArgs is non-null here, so only scans that produced barcode arguments can take this path.
 * The list of document details is passed on as is.
 */
suspend fun showSelectArtBottomSheetFromScan(
	resourcesProvider: ResourcesProvider,
	coroutineScope: CoroutineScope,
	bottomSheetState: AppBottomSheetState,
	viewModel: DocMarkingEnterKizViewModel,
	list: List<DocDetails>,
	barcodeArgs: BarcodeArgs,
	scanInfo: ScanInfo,
) {
	showSelectArtBottomSheet(
		resourcesProvider = resourcesProvider,
		coroutineScope = coroutineScope,
		bottomSheetState = bottomSheetState,
		viewModel = viewModel,
		list = list,
		barcodeArgs = barcodeArgs,
		scanInfo = scanInfo
	)
}
