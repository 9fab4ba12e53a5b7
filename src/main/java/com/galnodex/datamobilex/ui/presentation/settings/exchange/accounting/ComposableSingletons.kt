package com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * Each lambda is built once when the object loads, so every caller gets the same instance. The
 * casts from the returned lambda to the function types are what "UNCHECKED_CAST" suppresses.
 */
@Suppress("ktlint:standard:function-naming", "UNCHECKED_CAST")
internal object ComposableSingletonsAccountingExchangeSettingsScreenKt {
    val `lambda-1`: @Composable (() -> Unit) =
        composableLambdaInstance(
            -1426265797,
            false,
            @Composable {
                AccountingExchangeSettingsScreen(
                    state = getPreviewScreenState(AccountingExchangeType.LOCAL),
                    viewModel = getPreviewViewModel(),
                )
            },
        ) as @Composable (() -> Unit)

    /**
     * Wraps `lambda-1` in AppScaffold. Properties initialize in source order, so the referenced
     * lambda must be declared above; otherwise it is still null when this initializer reads it.
     */
    val `lambda-2`: @Composable (PreviewHelper.PreviewHelperData.() -> Unit) =
        composableLambdaInstance(
            193125737,
            false,
            @Composable fun PreviewHelper.PreviewHelperData.() {
                AppScaffold(content = ComposableSingletonsAccountingExchangeSettingsScreenKt.`lambda-1`)
            },
        ) as @Composable (PreviewHelper.PreviewHelperData.() -> Unit)

    /**
     * The odd lambdas differ only in the AccountingExchangeType given to getPreviewScreenState:
     * LOCAL, ONLINE, FTP, YA_DISK and BPO.
     */
    val `lambda-3`: @Composable (() -> Unit) =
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

    val `lambda-4`: @Composable (PreviewHelper.PreviewHelperData.() -> Unit) =
        composableLambdaInstance(
            -1078630867,
            false,
            @Composable fun PreviewHelper.PreviewHelperData.() {
                AppScaffold(content = ComposableSingletonsAccountingExchangeSettingsScreenKt.`lambda-3`)
            },
        ) as @Composable (PreviewHelper.PreviewHelperData.() -> Unit)

    val `lambda-5`: @Composable (() -> Unit) =
        composableLambdaInstance(
            -1283073038,
            false,
            @Composable {
                AccountingExchangeSettingsScreen(
                    state = getPreviewScreenState(AccountingExchangeType.FTP),
                    viewModel = getPreviewViewModel(),
                )
            },
        ) as @Composable (() -> Unit)

    val `lambda-6`: @Composable (PreviewHelper.PreviewHelperData.() -> Unit) =
        composableLambdaInstance(
            1538720672,
            false,
            @Composable fun PreviewHelper.PreviewHelperData.() {
                AppScaffold(content = ComposableSingletonsAccountingExchangeSettingsScreenKt.`lambda-5`)
            },
        ) as @Composable (PreviewHelper.PreviewHelperData.() -> Unit)

    val `lambda-7`: @Composable (() -> Unit) =
        composableLambdaInstance(
            2088344461,
            false,
            @Composable {
                AccountingExchangeSettingsScreen(
                    state = getPreviewScreenState(AccountingExchangeType.YA_DISK),
                    viewModel = getPreviewViewModel(),
                )
            },
        ) as @Composable (() -> Unit)

    val `lambda-8`: @Composable (PreviewHelper.PreviewHelperData.() -> Unit) =
        composableLambdaInstance(
            749874463,
            false,
            @Composable fun PreviewHelper.PreviewHelperData.() {
                AppScaffold(content = ComposableSingletonsAccountingExchangeSettingsScreenKt.`lambda-7`)
            },
        ) as @Composable (PreviewHelper.PreviewHelperData.() -> Unit)

    val `lambda-9`: @Composable (() -> Unit) =
        composableLambdaInstance(
            475566641,
            false,
            @Composable {
                AccountingExchangeSettingsScreen(
                    state = getPreviewScreenState(AccountingExchangeType.BPO),
                    viewModel = getPreviewViewModel(),
                )
            },
        ) as @Composable (() -> Unit)

    val `lambda-10`: @Composable (PreviewHelper.PreviewHelperData.() -> Unit) =
        composableLambdaInstance(
            -997606945,
            false,
            @Composable fun PreviewHelper.PreviewHelperData.() {
                AppScaffold(content = ComposableSingletonsAccountingExchangeSettingsScreenKt.`lambda-9`)
            },
        ) as @Composable (PreviewHelper.PreviewHelperData.() -> Unit)
}
