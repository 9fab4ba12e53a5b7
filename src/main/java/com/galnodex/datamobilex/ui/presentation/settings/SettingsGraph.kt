package com.galnodex.datamobilex.ui.presentation.settings

import androidx.navigation.NavGraph
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.createGraph
import com.galnodex.datamobilex.core.ext.composable
import com.galnodex.datamobilex.navigation.destinations.settings.SettingsDestinations

/**
 * Builds the navigation graph for the settings flow hosted by SettingsActivity.
 */
object SettingsGraph {

    fun create(navHostController: NavHostController): NavGraph {
        // categoryGraph registers the Settings route; dropping that call leaves the graph without
        // its start screen.
        return navHostController.createGraph(
            startDestination = SettingsDestinations.Settings.route,
        ) {
            // Each helper registers only its own destinations. A new settings screen is reachable
            // only after it is added through one of these calls.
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

    private fun categoryGraph(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings) {
            CategoryScreen()
        }
    }

    private fun hotkeysGraph(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings.Hotkeys.Main) {
            MainHotkeysScreen()
        }
        builder.composable(SettingsDestinations.Settings.Hotkeys.Doc) {
            DocHotkeysScreen()
        }
    }

    private fun dashboard(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings.Dashboard.Blocks) {
            DashboardBlocksScreen()
        }
        // Each Setup child is registered as its own destination, so each one needs a separate
        // entry.
        builder.composable(SettingsDestinations.Settings.Dashboard.Setup.Block) {
            DashboardBlockSettingsScreen()
        }
        builder.composable(SettingsDestinations.Settings.Dashboard.Setup.FavoriteOperations) {
            DashboardFavoriteOperationsSettingsScreen()
        }
        builder.composable(SettingsDestinations.Settings.Dashboard.Setup.QuickActions) {
            DashboardQuickActionsSettingsScreen()
        }
    }

    private fun docFieldsGraph(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings.DocFields) {
            DocFieldsKeysScreen()
        }
    }

    private fun remapKeysGraph(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings.RemapKeys) {
            KeysRemapScreen()
        }
    }

    private fun importExportSettingsGraph(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings.ImportExport) {
            ImportExportSettingsScreen()
        }
    }

    private fun dataBaseGraph(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings.Database) {
            DatabaseSettingsScreen()
        }
    }

    private fun fastAccessGraph(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings.FastAccess) {
            FastAccessSettingsScreen()
        }
    }

    private fun barcodeTemplatesGraph(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings.BarcodeTemplates) {
            BarcodeTemplatesSettingsScreen()
        }
        // EditTemplate is registered separately from the templates list, so opening it does not
        // depend on the list screen's entry.
        builder.composable(SettingsDestinations.Settings.BarcodeTemplates.EditTemplate) {
            BarcodeTemplateEditScreen()
        }
    }

    private fun scannerSettingsGraph(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings.Scanner) {
            ScannerSettingsScreen()
        }
    }

    private fun exchangeGraph(builder: NavGraphBuilder) {
        // Accounting, system data and app update are separate destinations, each with its own
        // screen.
        builder.composable(SettingsDestinations.Settings.Exchange.Accounting) {
            ExchangeAccountingSettingsScreen()
        }
        builder.composable(SettingsDestinations.Settings.Exchange.SystemData) {
            ExchangeSystemDataSettingsScreen()
        }
        builder.composable(SettingsDestinations.Settings.Exchange.AppUpdate) {
            AppUpdateSettingsScreen()
        }
    }

    private fun languageGraph(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings.Language) {
            LanguageSettingsScreen()
        }
    }

    private fun appProfilesGraph(builder: NavGraphBuilder) {
        builder.composable(SettingsDestinations.Settings.AppProfiles) {
            AppProfilesScreen()
        }
    }
}
