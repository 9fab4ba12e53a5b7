/*
 * Builds the navigation graph of the settings activity from a NavHostController, starting at the
 * root Settings route. create calls private helpers, one per settings section. Each helper binds
 * destinations from SettingsDestinations to the route or entry composable that draws them and
 * passes along the NavBackStackEntry it receives. The composable extension here is the project's
 * own from core.ext, and it takes a destination object instead of a route string. Any destination
 * that screens navigate to must be registered here, because Navigation Compose rejects routes that
 * are missing from the graph.
 */
package com.galnodex.datamobilex.ui.presentation.settings

import androidx.navigation.NavGraph
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.createGraph
import com.galnodex.datamobilex.core.ext.composable
import com.galnodex.datamobilex.navigation.destinations.settings.SettingsDestinations

object SettingsGraph {

    fun create(navHostController: NavHostController): NavGraph {
        // The start destination must be a route that one of the helpers registers. categoryGraph
        // registers it.
        return navHostController.createGraph(
            startDestination = SettingsDestinations.Settings.route,
        ) {
            categoryGraph(this)
            barcodeTemplatesGraph(this)
            scannerSettingsGraph(this)
            hotkeysGraph(this)
            dataBaseGraph(this)
            dashboard(this)
            importExportSettingsGraph(this)
            exchangeGraph(this)
            fastAccessGraph(this)
            docFieldsGraph(this)
            remapKeysGraph(this)
            languageGraph(this)
            appProfilesGraph(this)
        }
    }

    /**
     * Registers the root Settings destination, which is also the graph's start destination and is
     * drawn by SettingsContentRoute.
     */
    private fun categoryGraph(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings) {
            SettingsContentRoute(it)
        }
    }

    /**
     * Main and document hotkeys are separate destinations under Settings.Hotkeys, and each has its
     * own route composable.
     */
    private fun hotkeysGraph(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings.Hotkeys.Main) {
            SettingsMainHotkeysRoute(it)
        }
        builder.composable(SettingsDestinations.Settings.Hotkeys.Doc) {
            SettingsDocHotkeysRoute(it)
        }
    }

    /**
     * Registers the list of dashboard blocks plus three setup screens: a custom block, favorite
     * operations and quick actions.
     */
    private fun dashboard(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings.Dashboard.Blocks) {
            SettingsDashboardBlocksRoute(it)
        }
        builder.composable(SettingsDestinations.Settings.Dashboard.Setup.Block) {
            SettingsDashboardSetupCustomBlockRoute(it)
        }
        builder.composable(SettingsDestinations.Settings.Dashboard.Setup.FavoriteOperations) {
            SettingsDashboardSetupFavoriteOperationsBlockRoute(it)
        }
        builder.composable(SettingsDestinations.Settings.Dashboard.Setup.QuickActions) {
            SettingsDashboardSetupQuickActionsBlockRoute(it)
        }
    }

    private fun docFieldsGraph(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings.DocFields) {
            SettingsDocViewListRoute(it)
        }
    }

    private fun remapKeysGraph(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings.RemapKeys) {
            SettingsRemapKeysEntry(it)
        }
    }

    private fun importExportSettingsGraph(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings.ImportExport) {
            SettingsImportExportEntry(it)
        }
    }

    private fun dataBaseGraph(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings.Database) {
            SettingsDataBaseEntry(it)
        }
    }

    private fun fastAccessGraph(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings.FastAccess) {
            SettingsFastAccessEntry(it)
        }
    }

    /**
     * The template list and its edit screen are registered together. EditTemplate is nested under
     * BarcodeTemplates in SettingsDestinations.
     */
    private fun barcodeTemplatesGraph(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings.BarcodeTemplates) {
            SettingsBarcodeTemplatesEntry(it)
        }
        builder.composable(SettingsDestinations.Settings.BarcodeTemplates.EditTemplate) {
            SettingsEditBarcodeTemplateEntry(it)
        }
    }

    private fun scannerSettingsGraph(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings.Scanner) {
            SettingsScannerEntry(it)
        }
    }

    /**
     * Registers three exchange destinations, for accounting, system data and app update, each
     * drawn by its own entry or route composable.
     */
    private fun exchangeGraph(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings.Exchange.Accounting) {
            AccountingExchangeSettingsEntry(it)
        }
        builder.composable(SettingsDestinations.Settings.Exchange.SystemData) {
            SystemDataExchangeSettingsEntry(it)
        }
        builder.composable(SettingsDestinations.Settings.Exchange.AppUpdate) {
            AppUpdateExchangeSettingsRoute(it)
        }
    }

    private fun languageGraph(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings.Language) {
            SettingsLanguageRoute(it)
        }
    }

    private fun appProfilesGraph(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings.AppProfiles) {
            SettingsAppProfilesRoute(it)
        }
    }
}
