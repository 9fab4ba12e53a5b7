/*
 * Provides preview content for AccountingExchangeSettingsScreen, with one pair of composable
 * lambdas for each of five AccountingExchangeType values. Each screen lambda builds the screen
 * from getPreviewScreenState for its type and from getPreviewViewModel. The matching preview
 * lambda is an extension on PreviewHelper.PreviewHelperData and places that screen inside
 * AppScaffold. All lambdas are object properties, so they are created together when the object is
 * initialized and then reused by every caller.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * UNCHECKED_CAST covers the casts below, where each composableLambdaInstance result is cast to a
 * composable function type.
 */
@Suppress("ktlint:standard:function-naming", "UNCHECKED_CAST")
internal object AccountingExchangeSettingsScreenPreviews {
    /**
     * Screen lambdas take no receiver, so they can be composed on their own. Each preview lambda
     * below passes one of them to AppScaffold.
     */
    val localScreen: @Composable (() -> Unit) =
        composableLambdaInstance(
            -1426265797,
            false,
            @Composable {
                // getPreviewScreenState and getPreviewViewModel are called inside the lambda body,
                // so they run each time this content composes, not when the object is initialized.
                AccountingExchangeSettingsScreen(
                    state = getPreviewScreenState(AccountingExchangeType.LOCAL),
                    viewModel = getPreviewViewModel(),
                )
            },
        ) as @Composable (() -> Unit)

    /**
     * Wraps localScreen in AppScaffold. Properties initialize in source order, so the referenced
     * lambda must be declared above; otherwise it is still null when this initializer reads it.
     */
    val localPreview: @Composable (PreviewHelper.PreviewHelperData.() -> Unit) =
        composableLambdaInstance(
            193125737,
            false,
            @Composable fun PreviewHelper.PreviewHelperData.() {
                // The stored screen lambda goes to AppScaffold as its content directly, without
                // being wrapped in another lambda.
                AppScaffold(content = AccountingExchangeSettingsScreenPreviews.localScreen)
            },
        ) as @Composable (PreviewHelper.PreviewHelperData.() -> Unit)

    /**
     * The screen lambdas differ only in the AccountingExchangeType given to getPreviewScreenState:
     * LOCAL, ONLINE, FTP, YA_DISK and BPO.
     */
    val onlineScreen: @Composable (() -> Unit) =
        composableLambdaInstance(
            259839131,
            false,
            @Composable {
                AccountingExchangeSettingsScreen(
                    state = getPreviewScreenState(AccountingExchangeType.ONLINE),
                    viewModel = getPreviewViewModel(),
                )
            },
        ) as @Composable (() -> Unit)

    /**
     * The body never reads the PreviewHelperData receiver. The receiver only lets a caller invoke
     * this lambda as an extension.
     */
    val onlinePreview: @Composable (PreviewHelper.PreviewHelperData.() -> Unit) =
        composableLambdaInstance(
            -1078630867,
            false,
            @Composable fun PreviewHelper.PreviewHelperData.() {
                // Referring to the screen through the object name makes this lambda read the
                // onlineScreen property each time it runs.
                AppScaffold(content = AccountingExchangeSettingsScreenPreviews.onlineScreen)
            },
        ) as @Composable (PreviewHelper.PreviewHelperData.() -> Unit)

    val ftpScreen: @Composable (() -> Unit) =
        composableLambdaInstance(
            -1283073038,
            false,
            @Composable {
                // The FTP state comes from the same helper as the other types. Only the enum value
                // passed in changes.
                AccountingExchangeSettingsScreen(
                    state = getPreviewScreenState(AccountingExchangeType.FTP),
                    viewModel = getPreviewViewModel(),
                )
            },
        ) as @Composable (() -> Unit)

    val ftpPreview: @Composable (PreviewHelper.PreviewHelperData.() -> Unit) =
        composableLambdaInstance(
            1538720672,
            false,
            @Composable fun PreviewHelper.PreviewHelperData.() {
                // Wraps ftpScreen in the same way as the other preview lambdas.
                AppScaffold(content = AccountingExchangeSettingsScreenPreviews.ftpScreen)
            },
        ) as @Composable (PreviewHelper.PreviewHelperData.() -> Unit)

    val yaDiskScreen: @Composable (() -> Unit) =
        composableLambdaInstance(
            2088344461,
            false,
            @Composable {
                // Builds the YA_DISK variant with a view model of its own from
                // getPreviewViewModel.
                AccountingExchangeSettingsScreen(
                    state = getPreviewScreenState(AccountingExchangeType.YA_DISK),
                    viewModel = getPreviewViewModel(),
                )
            },
        ) as @Composable (() -> Unit)

    val yaDiskPreview: @Composable (PreviewHelper.PreviewHelperData.() -> Unit) =
        composableLambdaInstance(
            749874463,
            false,
            @Composable fun PreviewHelper.PreviewHelperData.() {
                // Shows yaDiskScreen inside AppScaffold, the same as the other previews.
                AppScaffold(content = AccountingExchangeSettingsScreenPreviews.yaDiskScreen)
            },
        ) as @Composable (PreviewHelper.PreviewHelperData.() -> Unit)

    val bpoScreen: @Composable (() -> Unit) =
        composableLambdaInstance(
            475566641,
            false,
            @Composable {
                // Lambdas exist only for these five types. Previewing any other
                // AccountingExchangeType would need its own screen and preview pair.
                AccountingExchangeSettingsScreen(
                    state = getPreviewScreenState(AccountingExchangeType.BPO),
                    viewModel = getPreviewViewModel(),
                )
            },
        ) as @Composable (() -> Unit)

    val bpoPreview: @Composable (PreviewHelper.PreviewHelperData.() -> Unit) =
        composableLambdaInstance(
            -997606945,
            false,
            @Composable fun PreviewHelper.PreviewHelperData.() {
                // The property is read when this lambda runs, and object initialization is
                // complete by then, so bpoScreen is already set.
                AppScaffold(content = AccountingExchangeSettingsScreenPreviews.bpoScreen)
            },
        ) as @Composable (PreviewHelper.PreviewHelperData.() -> Unit)
}
