package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.material3.Text
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.galnodex.datamobilex.common.enums.OpenOnRunAppForms
import com.galnodex.datamobilex.core.ext.composable
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.ui.presentation.main.templates.templatesGraph

/**
 * Builds the root navigation graph for the given controller. The start destination is picked on
 * each call from the passed flags.
 */
object MainGraph {
    /**
     * isHasNewData wins over openingOnRunAppForm. When it is true, the configured start form is
     * ignored.
     */
    fun create(
        navHostController: NavHostController, isHasNewData: Boolean, openingOnRunAppForm: OpenOnRunAppForms
    ): NavGraph {
        // With new data pending, start on the stub screen instead of the configured start form
        val startDestination = if (isHasNewData) {
            MainDestinations.Stub.route
        } else MainDestinations.getAppStartNavData(openingOnRunAppForm).destination

        // The navigator provider comes from the same controller, so the composable destinations
        // below get that controller's Compose navigator. route = null leaves the root graph itself
        // without a route.
        return NavGraphBuilder(
            provider = navHostController.navigatorProvider,
            startDestination = startDestination,
            route = null
        ).apply {
            // Every route that can become startDestination must be registered in this block.
            // stub() covers the Stub route. The form returned by getAppStartNavData has to be
            // among the routes added by the calls below.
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
        composable(destination = MainDestinations.Stub) { Text(text = "Stub") }
    }

    /** Dashboard *******************************************************************************/

    /** Рабочий стол */
    private fun NavGraphBuilder.dashboardGraph() {
        composable(destination = MainDestinations.Dashboard) { Text(text = "Dashboard") }
    }

    /** Doc *************************************************************************************/

    /** Документы */
    private fun NavGraphBuilder.docsGraph() {
        // Слой #1
        composable(MainDestinations.Templates) { Text(text = "Templates") }

        // Слой #2
        composable(MainDestinations.Templates.Documents) { Text(text = "Documents") }

        // Слой #3
        composable(MainDestinations.Templates.Documents.Filter) { Text(text = "Filter") }
        composable(MainDestinations.Templates.Documents.CreateNewDocForm) { Text(text = "CreateNewDocForm") }

        // Слой #4
        composable(MainDestinations.Templates.Documents.CreateNewDocForm.Client) { Text(text = "Client") }
        composable(MainDestinations.Templates.Documents.CreateNewDocForm.Warehouse) { Text(text = "Warehouse") }
    }

    /** Books ***********************************************************************************/

    /** Книги */
    private fun NavGraphBuilder.booksGraph() {
        // Слой #1
        composable(MainDestinations.Books) { Text(text = "Books") }

        // Слой #2
        composable(MainDestinations.Books.Templates) { Text(text = "Templates") }
        // templatesGraph() adds its destinations into this same root graph. They sit among the
        // Books layer-2 screens, not in a nested graph of their own.
        templatesGraph()
        composable(MainDestinations.Books.Cells) { Text(text = "Cells") }
        composable(MainDestinations.Books.Warehouses) { Text(text = "Warehouses") }
        composable(MainDestinations.Books.Arts) { Text(text = "Arts") }

        // Слой #3
        composable(MainDestinations.Books.Arts.ArtCard) { Text(text = "ArtCard") }

        // Слой #4
        composable(MainDestinations.Books.Arts.ArtCard.Chars) { Text(text = "Chars") }
        composable(MainDestinations.Books.Arts.ArtCard.Attributes) { Text(text = "Attributes") }
        composable(MainDestinations.Books.Arts.ArtCard.Barcodes) { Text(text = "Barcodes") }

        // Слой #5
        composable(MainDestinations.Books.Arts.ArtCard.Barcodes.BarcodeDetails) { Text(text = "BarcodeDetails") }

        // Слой #2
        composable(MainDestinations.Books.Clients) { Text(text = "Clients") }
        composable(MainDestinations.Books.Units) { Text(text = "Units") }
    }

    /** Operations ******************************************************************************/

    /** Операции */
    private fun NavGraphBuilder.operationsGraph() {
        composable(MainDestinations.Operations) { Text(text = "Operations") }

        // Other.LoadData and Other.License are registered here, not in otherGraph(). Adding them
        // there as well would register the same routes a second time.
        composable(MainDestinations.Other.LoadData) { Text(text = "LoadData") }
        composable(MainDestinations.Operations.FastAccess) { Text(text = "FastAccess") }
        composable(MainDestinations.Operations.Printing) { Text(text = "Printing") }
        composable(MainDestinations.Operations.Scanner) { Text(text = "Scanner") }
        composable(MainDestinations.Other.License) { Text(text = "License") }
        composable(MainDestinations.Operations.RfidSearch) { Text(text = "RfidSearch") }

        composable(MainDestinations.Operations.CheckKi) { Text(text = "CheckKi") }
        // History is a child route of CheckKi and is registered right after its parent. This
        // follows the layer order used in the other groups.
        composable(MainDestinations.Operations.CheckKi.History) { Text(text = "History") }
    }

    /** Other Screen ****************************************************************************/

    /** Еще */
    private fun NavGraphBuilder.otherGraph() {
        composable(MainDestinations.Other) { Text(text = "Other") }
    }

    /** База ************************************************************************************/

    private fun NavGraphBuilder.chooseArtGraph() {
        composable(MainDestinations.ChooseArt) { Text(text = "ChooseArt") }
        composable(MainDestinations.ChooseArtByArtsIds) { Text(text = "ChooseArtByArtsIds") }
    }

    /** Media Pager *****************************************************************************/

    /** Вьювер медиафайлов */
    private fun NavGraphBuilder.mediaPagerGraph() {
        composable(MainDestinations.MediaPager) { Text(text = "MediaPager") }
    }
}
