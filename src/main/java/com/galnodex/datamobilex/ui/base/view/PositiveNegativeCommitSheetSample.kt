/*
 * Renders a CommitBottomSheet as a sample, with a title, text, a question and labelled positive
 * and negative actions that pair each label with a handler object.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

internal val PositiveNegativeCommitSheetSample: @Composable () -> Unit = {
    CommitBottomSheet(
        title = "Привет",
        text = "Продолжим?",
        positive = "Конечно!" to PositiveNegativeCommitSheetSamplePositive,
        negative = "Сам ешь!" to PositiveNegativeCommitSheetSampleNegative,
        question = "Хочешь кабачков и пельменей?"
    )
}
