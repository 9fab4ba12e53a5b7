package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.ui.presentation.doc.tare.DocEnterTareScreen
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
        // The start route is registered by stub() below. Without it the graph has no destination
        // for its start route.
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
            cell()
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

            // Screen for creating a new art from inside the document.
            createArt()

            // Barcode edit screen reached after an art has been chosen for binding.
            editBarcodeForBindAfterChoose()

            //Карточка номенклатуры
            artCard()

            // MainDestinations.MediaPager is registered in this graph too, so it can be reached
            // without leaving the document graph.
            mediaPagerGraph()

            //Доп. форма
            additionalForm()

            //Меню быстрого доступа
            docMenu()

            // Registers both EgaisCommit and EgaisEnterEan.
            egais()

            //Шаблоны документов
            templatesGraph()

            // Row cancellation takes two screens: the cancel screen and the row selection below.
            cancelRows()
            selectRowsToCancel()
        }

        // Every builder call above adds its destinations to this one graph. A route left out of
        // the block cannot be reached inside the document graph.
        return graph
    }

    // Маршруты шагов документа
    fun docStepRoutes(): List<String> {
        // This list is kept by hand, apart from create(). A route can be registered there without
        // being listed here, and a listed route is not registered by being listed. Order and
        // duplicates are as written.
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
        // Holds the start route of the graph.
        composable(DocDestinations.Document) {
            Box(modifier = Modifier.fillMaxSize())
        }
    }

    // Выбор документа учета
    private fun NavGraphBuilder.childDocs() {
        composable(DocDestinations.Document.ChildDocs) { backStackEntry ->
            DocGraphEntry12(backStackEntry)
        }
    }

    private fun NavGraphBuilder.head() {
        composable(DocDestinations.Document.Head) { backStackEntry ->
            DocHeadScreen(handle = backStackEntry.savedStateHandle)
        }
        composable(DocDestinations.Document.Client) {
            Box(modifier = Modifier.fillMaxSize())
        }
        composable(DocDestinations.Document.Warehouse) {
            Box(modifier = Modifier.fillMaxSize())
        }
    }

    private fun NavGraphBuilder.filter() {
        composable(DocDestinations.Document.Filter) {
            Box(modifier = Modifier.fillMaxSize())
        }
        composable(DocDestinations.Document.Filter.Setup) {
            Box(modifier = Modifier.fillMaxSize())
        }
        composable(DocDestinations.Document.Filter.Setup.EditItem) {
            Box(modifier = Modifier.fillMaxSize())
        }
        // CellsBook is registered in filter(), not in cell(), so moving or removing filter() also
        // drops it.
        composable(DocDestinations.Document.CellsBook) {
            Box(modifier = Modifier.fillMaxSize())
        }
    }

    private fun NavGraphBuilder.cell() {
        composable(DocDestinations.Document.Cell.Enter) {
            Box(modifier = Modifier.fillMaxSize())
        }
    }

    private fun NavGraphBuilder.tare() {
        composable(DocDestinations.Document.Tare.Enter) { backStackEntry ->
            DocEnterTareScreen(
                details = backStackEntry.arguments?.getParcelable<DocDetails>("doc_details"),
                args = backStackEntry.arguments?.getParcelable<BarcodeArgs>("barcode_args"),
                info = backStackEntry.arguments?.getParcelable<ScanInfo>("scan_info")
            )
        }
    }

    private fun NavGraphBuilder.sn() {
        composable(DocDestinations.Document.Sn.Enter) {
            Box(modifier = Modifier.fillMaxSize())
        }
    }

    private fun NavGraphBuilder.pack() {
        composable(DocDestinations.Document.Pack.Enter) { backStackEntry ->
            DocEnterPackScreen()
        }
        composable(DocDestinations.Document.Pack.SelectiveCheck) {
            Box(modifier = Modifier.fillMaxSize())
        }
    }

    // Сканирование кiз (маркировки)
    private fun NavGraphBuilder.markingKiz() {
        composable(DocDestinations.Document.EnterMarkingKiz) {
            Box(modifier = Modifier.fillMaxSize())
        }
    }

    // Сканирование Ean/Ivt (маркировки)
    private fun NavGraphBuilder.markingEan() {
        composable(DocDestinations.Document.EnterMarkingEan) {
            Box(modifier = Modifier.fillMaxSize())
        }
    }

    // Подтверждение маркировки
    private fun NavGraphBuilder.confirmMark() {
        composable(DocDestinations.Document.ConfirmMark) {
            Box(modifier = Modifier.fillMaxSize())
        }
    }

    private fun NavGraphBuilder.egaisEnterPdf() {
        composable(DocDestinations.Document.EgaisEnterPdf) {
            Box(modifier = Modifier.fillMaxSize())
        }
    }

    private fun NavGraphBuilder.commitArt() {
        composable(DocDestinations.Document.CommitArt) { backStackEntry ->
            DocGraphEntry11(backStackEntry)
        }
    }

    private fun NavGraphBuilder.cancelRows() {
        composable(DocDestinations.Document.CancelRows) { backStackEntry ->
            DocGraphEntry13(backStackEntry)
        }
    }

    private fun NavGraphBuilder.selectRowsToCancel() {
        composable(DocDestinations.Document.SelectRowsToCancel) { backStackEntry ->
            DocGraphEntry14(backStackEntry)
        }
    }

    private fun NavGraphBuilder.artCard() {
        // The art card and its subscreens come from MainDestinations. Registering them here adds
        // them to the document graph as well.
        composable(MainDestinations.Books.Arts.ArtCard) { backStackEntry ->
            DocGraphEntry15(backStackEntry)
        }
        composable(MainDestinations.Books.Arts.ArtCard.Attributes) { backStackEntry ->
            DocGraphEntry16(backStackEntry)
        }
        composable(MainDestinations.Books.Arts.ArtCard.Barcodes) { backStackEntry ->
            DocGraphEntry17(backStackEntry)
        }
        composable(MainDestinations.Books.Arts.ArtCard.Barcodes.BarcodeDetails) { backStackEntry ->
            DocGraphEntry18(backStackEntry)
        }
        // Printing is registered inside artCard(), so dropping artCard() also drops it from this
        // graph.
        composable(MainDestinations.Operations.Printing) { backStackEntry ->
            DocGraphEntry19(backStackEntry)
        }
        // The art choosing screens (by params, by ids, single art, kit) sit in the same builder as
        // the art card.
        composable(DocDestinations.Document.Art.ChooseArtByParams) {
            Box(modifier = Modifier.fillMaxSize())
        }
        composable(DocDestinations.Document.Art.ChooseArt) {
            Box(modifier = Modifier.fillMaxSize())
        }
        composable(DocDestinations.Document.Art.ChooseKit) {
            Box(modifier = Modifier.fillMaxSize())
        }
        composable(DocDestinations.Document.Art.ChooseArtByArtsIds) {
            Box(modifier = Modifier.fillMaxSize())
        }
    }

    private fun NavGraphBuilder.mediaPagerGraph() {
        composable(MainDestinations.MediaPager) {
            Box(modifier = Modifier.fillMaxSize())
        }
    }

    private fun NavGraphBuilder.createArt() {
        composable(DocDestinations.Document.Art.Create) {
            Box(modifier = Modifier.fillMaxSize())
        }
    }


    private fun NavGraphBuilder.editBarcodeForBindAfterChoose() {
        composable(DocDestinations.Document.Barcode.EditForBindAfterChoose) {
            Box(modifier = Modifier.fillMaxSize())
        }
    }

    private fun NavGraphBuilder.additionalForm() {
        composable(DocDestinations.Document.AdditionalForm) {
            Box(modifier = Modifier.fillMaxSize())
        }
        composable(DocDestinations.Document.AdditionalFormGroupSelection) {
            Box(modifier = Modifier.fillMaxSize())
        }
    }

    private fun NavGraphBuilder.docMenu() {
        // The fast access menu and the screens it opens (doc field settings, RFID search, CheckKi
        // and its history) are registered together here.
        composable(
            navigationRoute = DocDestinations.Document.FastAccess
        ) {
            Box(modifier = Modifier.fillMaxSize())
        }
        composable(
            navigationRoute = SettingsDestinations.Settings.DocFields
        ) {
            Box(modifier = Modifier.fillMaxSize())
        }
        composable(MainDestinations.Operations.RfidSearch) {
            Box(modifier = Modifier.fillMaxSize())
        }
        composable(MainDestinations.Operations.CheckKi) {
            Box(modifier = Modifier.fillMaxSize())
        }
        composable(MainDestinations.Operations.CheckKi.History) {
            Box(modifier = Modifier.fillMaxSize())
        }
    }

    private fun NavGraphBuilder.egais() {
        composable(DocDestinations.Document.EgaisCommit) {
            Box(modifier = Modifier.fillMaxSize())
        }
        composable(DocDestinations.Document.EgaisEnterEan) {
            Box(modifier = Modifier.fillMaxSize())
        }
    }
}
