/*
 * A callable object of type () -> Unit, so it can be passed wherever a plain click action is
 * expected. Each call opens the enter-barcode bottom sheet. A committed string goes to the view
 * model as a scan, and choosing from the database opens the art chooser using the same task-filter
 * rule as the event collector. All state is fixed at construction.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.utils.SingleEventHandler
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Открывает BottomSheet ввода штрихкода; введённый штрихкод передаётся во ViewModel.
 */
internal class DocMarkingEnterEanNegativeAction(
    private val doc: Doc,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val negativeButtonStyle: ButtonStyle,
    private val barcodeKeyboardType: KeyboardType,
    private val singleEventHandler: SingleEventHandler,
    private val settingsManager: SettingsManager,
    private val viewModel: DocMarkingEnterEanViewModel,
    private val docInfo: DocInfo,
    private val navigator: DocNavigator,
) : () -> Unit {
    /**
     * Each call opens the sheet again. This class does no de-duplication itself;
     * singleEventHandler is only passed through to the sheet helper.
     */
    override fun invoke() {
        // The typed text is wrapped as BarcodeArgs(it), so a manual entry reaches onBarcodeScanned
        // by the same path as a scan. Only the barcode string is supplied.
        showEnterBarcodeBottomSheet(
            doc = doc,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            onCommit = { viewModel.onBarcodeScanned(BarcodeArgs(it)) },
            onSelectFromDbClicked = {
                val isDocHasTask = (docInfo.operationType == OperationType.SELECT
                        && doc.hasTaskSelect) ||
                        (docInfo.operationType == OperationType.INSERT
                                && doc.hasTaskInsert)
                coroutineScope.launch {
                    // The filter is shown only when the operation type has its matching task flag.
                    // For example, an INSERT document with hasTaskInsert true gets the filter,
                    // while a SELECT document with hasTaskSelect false does not.
                    navigator.navigateToChooseArtFromDb(
                        docOutIdList = docInfo.getDocOutIdListIfParent(doc),
                        operationType = docInfo.operationType,
                        isMarkingDoc = doc.template.markingSettings.isMarkingsDoc,
                        isNeedShowFilter = isDocHasTask,
                    )
                }
            },
            negativeButtonStyle = negativeButtonStyle,
            keyboardType = barcodeKeyboardType,
            singleEventHandler = singleEventHandler,
            settingsManager = settingsManager,
        )
    }
}
