/*
 * Builds the navigation graph for the app's main section. create chooses a start route, then
 * registers the screen destinations in groups: stub, dashboard, documents, books, operations,
 * other, article choice and media viewer. Each group binds a MainDestinations route to its entry's
 * content. The graph uses the host controller's navigator provider, so its destinations resolve
 * against that controller's navigators. The grouping functions only register routes, and their
 * call order does not decide which screen opens first.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.currentComposer
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.galnodex.datamobilex.common.enums.OpenOnRunAppForms
import com.galnodex.datamobilex.core.ext.composable
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.ui.presentation.main.templates.templatesGraph

object MainGraph {
    /**
     * Returns a root graph whose start route is either the stub or the destination that
     * MainDestinations.getAppStartNavData maps openingOnRunAppForm to. For example, isHasNewData =
     * true ignores openingOnRunAppForm entirely. Whichever start route is chosen has to be among
     * the routes registered below for the graph to open on it.
     */
    fun create(
        navHostController: NavHostController, isHasNewData: Boolean, openingOnRunAppForm: OpenOnRunAppForms
    ): NavGraph {
        // With new data pending, start on the stub screen instead of the configured start form
        val startDestination = if (isHasNewData) {
            MainDestinations.Stub.route
        } else MainDestinations.getAppStartNavData(openingOnRunAppForm).destination

        // route = null gives the graph no route of its own, so it serves only as the host's graph
        // and its children are addressed by their own routes.
        return NavGraphBuilder(
            provider = navHostController.navigatorProvider,
            startDestination = startDestination,
            route = null
        ).apply {
            // The stub is registered unconditionally, so the new-data start route always has a
            // matching destination.
            stub()
            dashboardGraph()
            docsGraph()
            booksGraph()
            operationsGraph()
            otherGraph()
            chooseArtGraph()
            mediaPagerGraph()
        }.build()
    }

    /** Заглушка */
    private fun NavGraphBuilder.stub() {
        composable(MainDestinations.Stub, MainGraphStubEntry.content)
    }

    /** Dashboard *******************************************************************************/

    /** Рабочий стол */
    private fun NavGraphBuilder.dashboardGraph() {
        composable(MainDestinations.Dashboard, MainGraphDashboardEntry.content)
    }

    /** Doc *************************************************************************************/

    /** Документы */
    private fun NavGraphBuilder.docsGraph() {
        // Слой #1
        composable(MainDestinations.Templates, MainGraphTemplatesEntry.content)

        // Слой #2
        composable(MainDestinations.Templates.Documents, MainGraphDocumentsEntry.content)

        // Слой #3
        composable(MainDestinations.Templates.Documents.Filter, MainGraphDocumentsFilterEntry.content)
        // The filter and the new-document form both sit one level under the documents list, and
        // the client and warehouse pickers below nest under the form's route.
        composable(MainDestinations.Templates.Documents.CreateNewDocForm, MainGraphCreateNewDocFormEntry.content)

        // Слой #4
        composable(MainDestinations.Templates.Documents.CreateNewDocForm.Client, MainGraphCreateNewDocFormClientEntry.content)
        composable(MainDestinations.Templates.Documents.CreateNewDocForm.Warehouse, MainGraphCreateNewDocFormWarehouseEntry.content)
    }

    /** Books ***********************************************************************************/

    /** Книги */
    private fun NavGraphBuilder.booksGraph() {
        // Слой #1
        composable(MainDestinations.Books, MainGraphBooksEntry.content)

        // Слой #2
        composable(MainDestinations.Books.Templates, MainGraphBooksTemplatesEntry.content)
        // templatesGraph adds the routes from the templates package into this same graph, between
        // the books templates screen and the cells screen.
        templatesGraph()
        composable(MainDestinations.Books.Cells, MainGraphCellsEntry.content)
        composable(MainDestinations.Books.Warehouses, MainGraphWarehousesEntry.content)
        composable(MainDestinations.Books.Arts, MainGraphArtsEntry.content)

        // Слой #3
        composable(MainDestinations.Books.Arts.ArtCard, MainGraphArtCardEntry.content)

        // Слой #4
        composable(MainDestinations.Books.Arts.ArtCard.Chars, MainGraphArtCharsEntry.content)
        // The attributes and barcodes routes take a lambda instead of a ready content value like
        // the other routes. The lambda receives the back stack entry and passes it, with the
        // current composer, to the content function.
        composable(MainDestinations.Books.Arts.ArtCard.Attributes) { ComposableSingletonsMainGraphKt.artAttributesContent(it, currentComposer, 0) }
        composable(MainDestinations.Books.Arts.ArtCard.Barcodes) { ComposableSingletonsMainGraphKt.artBarcodesContent(it, currentComposer, 0) }

        // Слой #5
        composable(MainDestinations.Books.Arts.ArtCard.Barcodes.BarcodeDetails, MainGraphBarcodeDetailsEntry.content)

        // Слой #2
        composable(MainDestinations.Books.Clients, MainGraphClientsEntry.content)
        // Clients and units return to the second level, directly under Books.
        composable(MainDestinations.Books.Units, MainGraphUnitsEntry.content)
    }

    /** Operations ******************************************************************************/

    /** Операции */
    private fun NavGraphBuilder.operationsGraph() {
        composable(MainDestinations.Operations, MainGraphOperationsEntry.content)

        // LoadData and License are MainDestinations.Other routes, but they are registered here
        // with the operations screens, not in otherGraph.
        composable(MainDestinations.Other.LoadData, MainGraphLoadDataEntry.content)
        composable(MainDestinations.Operations.FastAccess, MainGraphFastAccessEntry.content)
        composable(MainDestinations.Operations.Printing, MainGraphPrintingEntry.content)
        composable(MainDestinations.Operations.Scanner, MainGraphScannerEntry.content)
        composable(MainDestinations.Other.License, MainGraphLicenseEntry.content)
        composable(MainDestinations.Operations.RfidSearch, MainGraphRfidSearchEntry.content)

        // The CheckKi history route nests under CheckKi's own route.
        composable(MainDestinations.Operations.CheckKi, MainGraphCheckKiEntry.content)
        composable(MainDestinations.Operations.CheckKi.History, MainGraphCheckKiHistoryEntry.content)
    }

    /** Other Screen ****************************************************************************/

    /** Еще */
    private fun NavGraphBuilder.otherGraph() {
        composable(MainDestinations.Other, MainGraphOtherEntry.content)
        composable(MainDestinations.Other.Feedback, MainGraphFeedbackEntry.content)
    }

    /** База ************************************************************************************/

    private fun NavGraphBuilder.chooseArtGraph() {
        // Both article-choice routes sit at the top level of MainDestinations, not under
        // Books.Arts.
        composable(MainDestinations.ChooseArt, MainGraphChooseArtEntry.content)
        composable(MainDestinations.ChooseArtByArtsIds, MainGraphChooseArtByArtsIdsEntry.content)
    }

    /** Media Pager *****************************************************************************/

    /** Вьювер медиафайлов */
    private fun NavGraphBuilder.mediaPagerGraph() {
        // MediaPager is a single top-level route with no nested screens.
        composable(MainDestinations.MediaPager, MainGraphMediaPagerEntry.content)
    }
}
