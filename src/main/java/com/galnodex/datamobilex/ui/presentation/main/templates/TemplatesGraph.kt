/*
 * Registers navigation destinations that all render TemplateDetailsScreen and differ only in how
 * they read their arguments. The Details destination reads four primitive arguments and builds a
 * SettingsCurrentTemplateData from them. Every route in the three lists is registered through an
 * identical loop that reads a Parcelable SettingsCurrentTemplateData and a CategoryItem under key
 * names supplied by that route. A route object that is in none of the lists gets no destination
 * here.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import androidx.navigation.NavGraphBuilder
import com.galnodex.datamobilex.core.ext.composable
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations.Books.Templates.Details.TemplateBaseRoute.Common
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations.Books.Templates.Details.TemplateBaseRoute.Insert
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations.Books.Templates.Details.TemplateBaseRoute.Select
import com.galnodex.datamobilex.ui.presentation.main.books.templates.details.TemplateDetailsScreen
import com.galnodex.datamobilex.ui.presentation.main.books.templates.details.TemplateDetailsViewModel.SettingsCurrentTemplateData
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem.CategoryItem

/**
 * Navigation graph for templates destination.
 */
fun NavGraphBuilder.templatesGraph() {
    // Select and Insert themselves are registered here as plain routes, while their nested routes
    // are registered from the two lists below.
    val commonRoutes = listOf(
        Common,
        MainDestinations.Books.Templates.Details.TemplateBaseRoute.Upl,
        MainDestinations.Books.Templates.Details.TemplateBaseRoute.MutliDoc,
        MainDestinations.Books.Templates.Details.TemplateBaseRoute.Marking,
        MainDestinations.Books.Templates.Details.TemplateBaseRoute.Egais,
        MainDestinations.Books.Templates.Details.TemplateBaseRoute.AdditionForms,
        Select,
        Insert
    )

    // Each Select route is listed explicitly, including the Cells and Tare children of
    // AddressStorage, because nesting alone does not register a destination.
    val selectRoutes = listOf(
        Select.Common,
        Select.AddressStorage,
        Select.AddressStorage.Cells,
        Select.AddressStorage.Tare,
        Select.SN,
        Select.Upl,
        Select.Scanning,
        Select.Validations
    )

    // Mirrors selectRoutes entry for entry for the Insert branch.
    val insertRoutes = listOf(
        Insert.Common,
        Insert.AddressStorage,
        Insert.AddressStorage.Cells,
        Insert.AddressStorage.Tare,
        Insert.SN,
        Insert.Upl,
        Insert.Scanning,
        Insert.Validations
    )

    //Details only
    composable(MainDestinations.Books.Templates.Details) { navBackStackEntry ->
        val isDoc = navBackStackEntry.arguments?.getBoolean("is_doc") ?: false
        // Missing string arguments fall back to empty strings, so the data object always gets
        // non-null IDs and a name.
        val templateId = navBackStackEntry.arguments?.getString("template_id") ?: ""
        val templateName = navBackStackEntry.arguments?.getString("template_name") ?: ""
        // A missing is_doc argument above yields false, and a missing doc_out yields an empty
        // docOutID.
        val docOut = navBackStackEntry.arguments?.getString("doc_out") ?: ""

        // The screen is called without a parentCategory because this destination reads no category
        // argument.
        TemplateDetailsScreen(
            currentTemplateData = SettingsCurrentTemplateData(
                docOutID = docOut,
                templateId = templateId,
                templateName = templateName,
                isDoc = isDoc
            )
        )
    }

    // The key names come from each route's DATA_IN and CATEGORY members, so the Bundle lookup uses
    // whatever keys that particular route declares.
    commonRoutes.forEach { route ->
        composable(route) { navBackStackEntry ->
            val data =
                navBackStackEntry.arguments?.getParcelable<SettingsCurrentTemplateData>(route.DATA_IN)
            // Either value can be null when the argument is absent, and both are passed to the
            // screen as they are.
            val category =
                navBackStackEntry.arguments?.getParcelable<CategoryItem>(route.CATEGORY)

            TemplateDetailsScreen(
                currentTemplateData = data, parentCategory = category
            )
        }
    }

    //Select only
    selectRoutes.forEach { route ->
        composable(route) { navBackStackEntry ->
            val data =
                navBackStackEntry.arguments?.getParcelable<SettingsCurrentTemplateData>(route.DATA_IN)
            // Reads the route-specific CATEGORY key in the same way as in the common loop.
            val category =
                navBackStackEntry.arguments?.getParcelable<CategoryItem>(route.CATEGORY)

            TemplateDetailsScreen(
                currentTemplateData = data,
                parentCategory = category
            )
        }
    }

    //Insert only
    insertRoutes.forEach { route ->
        composable(route) { navBackStackEntry ->
            val data =
                navBackStackEntry.arguments?.getParcelable<SettingsCurrentTemplateData>(route.DATA_IN)
            // Same lookup as the other two loops, and it also passes a null category when the
            // argument is missing.
            val category =
                navBackStackEntry.arguments?.getParcelable<CategoryItem>(route.CATEGORY)

            // The Insert destinations show the same screen as Select, with only the route keys
            // setting the arguments.
            TemplateDetailsScreen(
                currentTemplateData = data,
                parentCategory = category
            )
        }
    }
}
