package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.currentComposer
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
        composable(MainDestinations.Stub, ComposableSingletonsMainGraphKt8.lambda1)
    }

    /** Dashboard *******************************************************************************/

    /** Рабочий стол */
    private fun NavGraphBuilder.dashboardGraph() {
        composable(MainDestinations.Dashboard, ComposableSingletonsMainGraphKt9.lambda2)
    }

    /** Doc *************************************************************************************/

    /** Документы */
    private fun NavGraphBuilder.docsGraph() {
        // Слой #1
        composable(MainDestinations.Templates, ComposableSingletonsMainGraphKt23.lambda3)

        // Слой #2
        composable(MainDestinations.Templates.Documents, ComposableSingletonsMainGraphKt28.`lambda-4`)

        // Слой #3
        composable(MainDestinations.Templates.Documents.Filter, ComposableSingletonsMainGraphKt29.`lambda-5`)
        composable(MainDestinations.Templates.Documents.CreateNewDocForm, ComposableSingletonsMainGraphKt30.`lambda-6`)

        // Слой #4
        composable(MainDestinations.Templates.Documents.CreateNewDocForm.Client, ComposableSingletonsMainGraphKt31.`lambda-7`)
        composable(MainDestinations.Templates.Documents.CreateNewDocForm.Warehouse, ComposableSingletonsMainGraphKt32.`lambda-8`)
    }

    /** Books ***********************************************************************************/

    /** Книги */
    private fun NavGraphBuilder.booksGraph() {
        // Слой #1
        composable(MainDestinations.Books, ComposableSingletonsMainGraphKt33.`lambda-9`)

        // Слой #2
        composable(MainDestinations.Books.Templates, ComposableSingletonsMainGraphKt2.lambda10)
        // templatesGraph() adds its destinations into this same root graph. They sit among the
        // Books layer-2 screens, not in a nested graph of their own.
        templatesGraph()
        composable(MainDestinations.Books.Cells, ComposableSingletonsMainGraphKt3.`lambda-11`)
        composable(MainDestinations.Books.Warehouses, ComposableSingletonsMainGraphKt4.`lambda-12`)
        composable(MainDestinations.Books.Arts, ComposableSingletonsMainGraphKt5.`lambda-13`)

        // Слой #3
        composable(MainDestinations.Books.Arts.ArtCard, ComposableSingletonsMainGraphKt6.`lambda-14`)

        // Слой #4
        composable(MainDestinations.Books.Arts.ArtCard.Chars, ComposableSingletonsMainGraphKt7.`lambda-15`)
        composable(MainDestinations.Books.Arts.ArtCard.Attributes) { ComposableSingletonsMainGraphKt.lambda_16(it, currentComposer, 0) }
        composable(MainDestinations.Books.Arts.ArtCard.Barcodes) { ComposableSingletonsMainGraphKt.lambda_17(it, currentComposer, 0) }

        // Слой #5
        composable(MainDestinations.Books.Arts.ArtCard.Barcodes.BarcodeDetails, ComposableSingletonsMainGraphKt10.lambda18)

        // Слой #2
        composable(MainDestinations.Books.Clients, ComposableSingletonsMainGraphKt11.lambda19)
        composable(MainDestinations.Books.Units, ComposableSingletonsMainGraphKt12.lambda20)
    }

    /** Operations ******************************************************************************/

    /** Операции */
    private fun NavGraphBuilder.operationsGraph() {
        composable(MainDestinations.Operations, ComposableSingletonsMainGraphKt13.lambda21)

        // Other.LoadData and Other.License are registered here, not in otherGraph(). Adding them
        // there as well would register the same routes a second time.
        composable(MainDestinations.Other.LoadData, ComposableSingletonsMainGraphKt14.lambda22)
        composable(MainDestinations.Operations.FastAccess, ComposableSingletonsMainGraphKt15.lambda23)
        composable(MainDestinations.Operations.Printing, ComposableSingletonsMainGraphKt16.lambda24)
        composable(MainDestinations.Operations.Scanner, ComposableSingletonsMainGraphKt17.lambda25)
        composable(MainDestinations.Other.License, ComposableSingletonsMainGraphKt19.lambda26)
        composable(MainDestinations.Operations.RfidSearch, ComposableSingletonsMainGraphKt20.lambda27)

        composable(MainDestinations.Operations.CheckKi, ComposableSingletonsMainGraphKt21.lambda28)
        // History is a child route of CheckKi and is registered right after its parent. This
        // follows the layer order used in the other groups.
        composable(MainDestinations.Operations.CheckKi.History, ComposableSingletonsMainGraphKt22.lambda29)
    }

    /** Other Screen ****************************************************************************/

    /** Еще */
    private fun NavGraphBuilder.otherGraph() {
        composable(MainDestinations.Other, ComposableSingletonsMainGraphKt24.lambda30)
        composable(MainDestinations.Other.Feedback, ComposableSingletonsMainGraphKt18.lambda34)
    }

    /** База ************************************************************************************/

    private fun NavGraphBuilder.chooseArtGraph() {
        composable(MainDestinations.ChooseArt, ComposableSingletonsMainGraphKt25.lambda31)
        composable(MainDestinations.ChooseArtByArtsIds, ComposableSingletonsMainGraphKt26.lambda32)
    }

    /** Media Pager *****************************************************************************/

    /** Вьювер медиафайлов */
    private fun NavGraphBuilder.mediaPagerGraph() {
        composable(MainDestinations.MediaPager, ComposableSingletonsMainGraphKt27.lambda33)
    }
}
