/*
 * Builds the navigation graph for working in a document and lists the routes that count as
 * document steps. create() opens on the Document route and fills the graph by calling private
 * NavGraphBuilder extensions in turn, each binding one or more destinations to content. Some hand
 * the back stack entry to a DocGraph...Entry helper, some pass ready content objects, and a few
 * read Parcelable arguments from the entry's Bundle themselves. Those that read arguments draw
 * their screen only when the required values are present, except the KIZ step, which passes every
 * value on as nullable. docStepRoutes() is a separate hand-written list and is not derived from
 * what create() registers.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.ui.presentation.doc.DocParamsConst
import com.galnodex.datamobilex.ui.presentation.doc.egais.dm.DocEgaisEnterDmScreen
import com.galnodex.datamobilex.theme.LocalDocNavigator
import com.galnodex.datamobilex.theme.LocalScreenState
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark.DocConfirmMarkScreen
import com.galnodex.datamobilex.ui.presentation.doc.marking.ean.DocMarkingEnterEanScreen
import com.galnodex.datamobilex.ui.presentation.doc.marking.kiz.DocMarkingEnterKizScreen
import com.galnodex.datamobilex.ui.presentation.doc.selective_check_pack.DocSelectiveCheckPackScreen
import com.galnodex.datamobilex.ui.presentation.doc.pack.DocEnterPackScreen
import com.galnodex.datamobilex.ui.presentation.doc.head.DocHeadScreen
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.createGraph

import com.galnodex.datamobilex.core.ext.composable
import com.galnodex.datamobilex.navigation.destinations.doc.DocDestinations
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.navigation.destinations.settings.SettingsDestinations
import com.galnodex.datamobilex.ui.presentation.main.templates.templatesGraph

object DocGraph {

    // Создание графа документа
    fun create(navHostController: NavHostController): NavGraph {
        // The start route is the one stub() registers below, so the graph opens on
        // DocGraphDocumentEntry content; the extensions only add destinations, and the built graph
        // is returned without being set on the controller here.
        val graph = navHostController.createGraph(
            startDestination = DocDestinations.Document.route
        ) {
            // Заглушка
            stub()
            // Выбор документа учета
            childDocs()
            // Шапка документа
            head()
            // Фильтр в документе
            filter()
            // Ячейка
            cell(navHostController)
            // Тара
            tare()

            // Серийник
            sn()
            // Упаковка
            pack()

            // Сканирование кода ДМ (ivt)
            markingEan()
            // Подтверждение кода маркировки
            confirmMark()
            // Сканирование кода ДМ (Kiz)
            markingKiz()

            // Ввод кода PDF (ЕГАИС)
            egaisEnterPdf()

            // Список зафиксированной продукции по документу
            commitArt()

            // Registers the Art.Create route with ready content from DocGraphArtCreateEntry.
            createArt()

            // Registers the Barcode.EditForBindAfterChoose route with ready content.
            editBarcodeForBindAfterChoose()

            //Карточка номенклатуры
            artCard(navHostController)

            // Delegates to mediaPagerEntry, which takes the controller itself rather than only a
            // back stack entry.
            mediaPagerGraph(navHostController)

            //Доп. форма
            additionalForm()

            //Меню быстрого доступа
            docMenu()

            // Registers EgaisCommit, EgaisEnterEan and EgaisEnterDm.
            egais()

            //Шаблоны документов
            templatesGraph()

            // Registers CancelRows; the next call adds SelectRowsToCancel, and both hand their
            // back stack entry to helpers.
            cancelRows()
            selectRowsToCancel()
        }

        return graph
    }

    // Маршруты шагов документа
    fun docStepRoutes(): List<String> {
        // Routes come back in a fixed order with the Document start route first. Only what is
        // written here is returned, so routes that create() registers but that are absent here,
        // such as CancelRows, EgaisEnterDm or the art card routes, are not in the result. A new
        // step that should count must be added both here and in create().
        return listOf(
            DocDestinations.Document.route,

            // Выбор документа учета
            DocDestinations.Document.ChildDocs.route,
            // Шапка документа
            DocDestinations.Document.Head.route,
            DocDestinations.Document.Client.route,
            DocDestinations.Document.Warehouse.route,

            // Фильтр строк
            DocDestinations.Document.Filter.route,
            DocDestinations.Document.Filter.Setup.route,
            DocDestinations.Document.Filter.Setup.EditItem.route,

            // Ввод комплекта
            DocDestinations.Document.Kit.Enter.route,

            // Ячейка
            DocDestinations.Document.Cell.Enter.route,

            //Тара
            DocDestinations.Document.Tare.Enter.route,

            // Serial
            DocDestinations.Document.Sn.Enter.route,

            // Упаковка
            DocDestinations.Document.Pack.Enter.route,
            DocDestinations.Document.Pack.SelectiveCheck.route,

            //Маркировка
            DocDestinations.Document.EnterMarkingKiz.route,
            DocDestinations.Document.EnterMarkingEan.route,
            DocDestinations.Document.EnterMarkingEan.route,

            //Зафиксированная продукция
            DocDestinations.Document.CommitArt.route,

            //Доп. форма
            DocDestinations.Document.AdditionalForm.route,
            DocDestinations.Document.AdditionalFormGroupSelection.route,

            //ЕГАИС
            DocDestinations.Document.EgaisCommit.route,

            //Ввод EAN (ЕГАИС)
            DocDestinations.Document.EgaisEnterEan.route,

            DocDestinations.Document.ConfirmMark.route,
        )
    }

    // Заглушка
    private fun NavGraphBuilder.stub() {
        // Uses the overload that takes a destination and ready content, so no back stack entry is
        // handed over here.
        composable(DocDestinations.Document, DocGraphDocumentEntry.content)
    }

    // Выбор документа учета
    private fun NavGraphBuilder.childDocs() {
        // The helper receives the whole back stack entry and reads what it needs from it.
        composable(DocDestinations.Document.ChildDocs) { backStackEntry ->
            DocGraphChildDocsEntry(backStackEntry)
        }
    }

    private fun NavGraphBuilder.head() {
        // The head screen gets this entry's SavedStateHandle, so values put into that handle, such
        // as results set by a screen returning to this one, reach it.
        composable(DocDestinations.Document.Head) { backStackEntry ->
            DocHeadScreen(handle = backStackEntry.savedStateHandle)
        }
        // Client and Warehouse are registered next to Head; Client uses ready content, while
        // Warehouse gets its back stack entry.
        composable(DocDestinations.Document.Client, DocGraphClientEntry.content)
        composable(DocDestinations.Document.Warehouse) { backStackEntry ->
            DocGraphWarehouseEntry(backStackEntry)
        }
    }

    private fun NavGraphBuilder.filter() {
        composable(DocDestinations.Document.Filter) { backStackEntry ->
            DocGraphFilterEntry(backStackEntry)
        }
        composable(DocDestinations.Document.Filter.Setup) { backStackEntry ->
            DocGraphFilterSetupEntry(backStackEntry)
        }
        composable(DocDestinations.Document.Filter.Setup.EditItem) { backStackEntry ->
            DocGraphFilterSetupEditItemEntry(backStackEntry)
        }
        // CellsBook is registered in this block next to the three filter routes, and like them it
        // receives its back stack entry.
        composable(DocDestinations.Document.CellsBook) { backStackEntry ->
            DocGraphCellsBookEntry(backStackEntry)
        }
    }

    /**
     * The cell step comes from docEnterCellEntry, which needs the controller.
     */
    private fun NavGraphBuilder.cell(navHostController: NavHostController) {
        docEnterCellEntry(navHostController)
    }

    private fun NavGraphBuilder.tare() {
        composable(DocDestinations.Document.Tare.Enter, DocGraphTareEnterEntry.content)
    }

    private fun NavGraphBuilder.sn() {
        composable(DocDestinations.Document.Sn.Enter) { backStackEntry ->
            DocGraphSnEnterEntry(backStackEntry)
        }
    }

    private fun NavGraphBuilder.pack() {
        composable(DocDestinations.Document.Pack.Enter) { backStackEntry ->
            DocEnterPackScreen()
        }
        composable(DocDestinations.Document.Pack.SelectiveCheck) { backStackEntry ->
            // The selective check needs the scan info of the pack; without it nothing is drawn.
            backStackEntry.arguments?.getParcelable<ScanInfo>(DocParamsConst.SCAN_INFO)?.let {
                // Composed only when SCAN_INFO is present; otherwise this destination composes
                // nothing.
                DocSelectiveCheckPackScreen(scanInfo = it)
            }
        }
    }

    // Сканирование кiз (маркировки)
    private fun NavGraphBuilder.markingKiz() {
        composable(DocDestinations.Document.EnterMarkingKiz) { backStackEntry ->
            val arguments = backStackEntry.arguments
            // Unlike the EAN and confirm steps, every argument is passed on as nullable and the
            // screen is drawn even when some are missing; when arguments itself is null all five
            // values are null. PALLET_DETAILS is stored as an ArrayList and turned into a List,
            // and a missing key gives null, not an empty list.
            DocMarkingEnterKizScreen(
                docDetails = arguments?.getParcelable<DocDetails>(DocParamsConst.DOC_DETAILS),
                collectDetails = arguments?.getParcelable<DocStepCollectDetails>(DocParamsConst.COLLECT_DETAILS),
                barcodeArgs = arguments?.getParcelable<BarcodeArgs>(DocParamsConst.BARCODE_ARGS),
                scanInfo = arguments?.getParcelable<ScanInfo>(DocParamsConst.SCAN_INFO),
                palletDetails = arguments?.getParcelableArrayList<DocDetails>(DocParamsConst.PALLET_DETAILS)?.toList()
            )
        }
    }

    // Сканирование Ean/Ivt (маркировки)
    private fun NavGraphBuilder.markingEan() {
        // The four required values are read first so a single null check can cover them all.
        composable(DocDestinations.Document.EnterMarkingEan) { backStackEntry ->
            val arguments = backStackEntry.arguments
            val docDetails = arguments?.getParcelable<DocDetails>(DocParamsConst.DOC_DETAILS)
            val barcodeArgs = arguments?.getParcelable<BarcodeArgs>(DocParamsConst.BARCODE_ARGS)
            val collectDetails = arguments?.getParcelable<DocStepCollectDetails>(DocParamsConst.COLLECT_DETAILS)
            val scanInfo = arguments?.getParcelable<ScanInfo>(DocParamsConst.SCAN_INFO)
            // The screen needs the row, the scanned mark, the collect details and the scan info.
            if (docDetails != null && barcodeArgs != null && collectDetails != null && scanInfo != null) {
                // arguments is used without ?. here because docDetails being non-null already
                // proves arguments is not null. PALLET_DETAILS stays optional, and the
                // SavedStateHandle lets the screen keep or receive state on this entry.
                DocMarkingEnterEanScreen(
                    docDetails = docDetails,
                    barcodeArgs = barcodeArgs,
                    collectDetails = collectDetails,
                    scanInfo = scanInfo,
                    palletDetails = arguments.getParcelableArrayList<DocDetails>(DocParamsConst.PALLET_DETAILS)?.toList(),
                    savedState = backStackEntry.savedStateHandle
                )
            }
        }
    }

    // Подтверждение маркировки
    private fun NavGraphBuilder.confirmMark() {
        composable(DocDestinations.Document.ConfirmMark) { backStackEntry ->
            val arguments = backStackEntry.arguments
            val docDetails = arguments?.getParcelable<DocDetails>(DocParamsConst.DOC_DETAILS)
            val scanInfo = arguments?.getParcelable<ScanInfo>(DocParamsConst.SCAN_INFO)
            val collectDetails = arguments?.getParcelable<DocStepCollectDetails>(DocParamsConst.COLLECT_DETAILS)
            // ConfirmMark always carries the row, the scan info and the collect details; the
            // barcode args may be null.
            if (docDetails != null && scanInfo != null && collectDetails != null) {
                // BARCODE_ARGS is read after the check through the smart-cast arguments and may be
                // null; if any of the three required values is missing, this destination composes
                // nothing.
                DocConfirmMarkScreen(
                    docDetails = docDetails,
                    args = arguments.getParcelable<BarcodeArgs>(DocParamsConst.BARCODE_ARGS),
                    scanInfo = scanInfo,
                    collectDetails = collectDetails
                )
            }
        }
    }

    private fun NavGraphBuilder.egaisEnterPdf() {
        // Registers EgaisEnterPdf with ready content.
        composable(DocDestinations.Document.EgaisEnterPdf, DocGraphEgaisEnterPdfEntry.content)
    }

    private fun NavGraphBuilder.commitArt() {
        // Registers CommitArt, handing the back stack entry to its helper.
        composable(DocDestinations.Document.CommitArt) { backStackEntry ->
            DocGraphCommitArtEntry(backStackEntry)
        }
    }

    private fun NavGraphBuilder.cancelRows() {
        composable(DocDestinations.Document.CancelRows) { backStackEntry ->
            DocGraphCancelRowsEntry(backStackEntry)
        }
    }

    private fun NavGraphBuilder.selectRowsToCancel() {
        composable(DocDestinations.Document.SelectRowsToCancel) { backStackEntry ->
            DocGraphSelectRowsToCancelEntry(backStackEntry)
        }
    }

    /**
     * Art card, attributes, barcodes, barcode details and Printing routes from the main
     * destinations are registered inside this graph so they resolve while it is current. The four
     * choose-art entries take the controller.
     */
    private fun NavGraphBuilder.artCard(navHostController: NavHostController) {
        composable(MainDestinations.Books.Arts.ArtCard) { backStackEntry ->
            DocGraphArtCardEntry(backStackEntry)
        }
        composable(MainDestinations.Books.Arts.ArtCard.Attributes) { backStackEntry ->
            DocGraphArtAttributesEntry(backStackEntry)
        }
        composable(MainDestinations.Books.Arts.ArtCard.Barcodes) { backStackEntry ->
            DocGraphArtBarcodesEntry(backStackEntry)
        }
        composable(MainDestinations.Books.Arts.ArtCard.Barcodes.BarcodeDetails) { backStackEntry ->
            DocGraphBarcodeDetailsEntry(backStackEntry)
        }
        composable(MainDestinations.Operations.Printing) { backStackEntry ->
            DocGraphPrintingEntry(backStackEntry)
        }
        chooseArtEntry(navHostController)
        chooseArtFilterEntry(navHostController)
        chooseArtSimpleEntry(navHostController)
        chooseArtPriorityEntry(navHostController)
    }

    private fun NavGraphBuilder.mediaPagerGraph(navHostController: NavHostController) {
        mediaPagerEntry(navHostController)
    }

    private fun NavGraphBuilder.createArt() {
        composable(DocDestinations.Document.Art.Create, DocGraphArtCreateEntry.content)
    }


    private fun NavGraphBuilder.editBarcodeForBindAfterChoose() {
        composable(DocDestinations.Document.Barcode.EditForBindAfterChoose, DocGraphEditBarcodeForBindAfterChooseEntry.content)
    }

    /**
     * Both additional form routes use ready content objects.
     */
    private fun NavGraphBuilder.additionalForm() {
        composable(DocDestinations.Document.AdditionalForm, DocGraphAdditionalFormEntry.content)
        composable(DocDestinations.Document.AdditionalFormGroupSelection, DocGraphAdditionalFormGroupSelectionEntry.content)
    }

    private fun NavGraphBuilder.docMenu() {
        // The fast access menu, document fields settings, RFID search and CheckKi routes are all
        // registered in this graph so they resolve while it is current.
        composable(
            navigationRoute = DocDestinations.Document.FastAccess,
            content = DocGraphFastAccessEntry.content
        )
        composable(
            navigationRoute = SettingsDestinations.Settings.DocFields,
            content = DocGraphDocFieldsEntry.content
        )
        composable(MainDestinations.Operations.RfidSearch, DocGraphRfidSearchEntry.content)
        composable(MainDestinations.Operations.CheckKi, DocGraphCheckKiEntry.content)
        // CheckKi history is the only route in this block whose content receives its back stack
        // entry.
        composable(MainDestinations.Operations.CheckKi.History) { backStackEntry ->
            DocGraphCheckKiHistoryEntry(backStackEntry)
        }
    }

    private fun NavGraphBuilder.egais() {
        // EgaisCommit and EgaisEnterEan hand their entry to helpers, while EgaisEnterDm reads its
        // own arguments.
        composable(DocDestinations.Document.EgaisCommit) { backStackEntry ->
            DocGraphEgaisCommitEntry(backStackEntry)
        }
        composable(DocDestinations.Document.EgaisEnterEan) { backStackEntry ->
            DocGraphEgaisEnterEanEntry(backStackEntry)
        }
        composable(DocDestinations.Document.EgaisEnterDm) { backStackEntry ->
            val arguments = backStackEntry.arguments
            val docDetails = arguments?.getParcelable<DocDetails>(DocParamsConst.DOC_DETAILS)
            val scanInfo = arguments?.getParcelable<ScanInfo>(DocParamsConst.SCAN_INFO)
            // The DataMatrix step needs the row and the scan info handed on by the step before it.
            if (docDetails != null && scanInfo != null) {
                // Toolbar state, screen state and navigator are read from composition locals while
                // this destination composes and are passed in explicitly. BARCODE_ARGS is
                // optional, and DOC_DETAILS and SCAN_INFO were checked above.
                DocEgaisEnterDmScreen(
                    toolbarState = LocalToolbarState.current,
                    appScreenState = LocalScreenState.current,
                    navigator = LocalDocNavigator.current,
                    docDetails = docDetails,
                    args = arguments.getParcelable<BarcodeArgs>(DocParamsConst.BARCODE_ARGS),
                    scanInfo = scanInfo
                )
            }
        }
    }
}
