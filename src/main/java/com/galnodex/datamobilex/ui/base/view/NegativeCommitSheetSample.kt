/*
 * Sample confirmation sheet with a title, text and question, wired to a single negative action
 * that runs an empty dismiss lambda.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

internal val NegativeCommitSheetSample =
    @Composable {
        CommitBottomSheet(
            title = "Привет",
            text = "Продолжим?",
            negative = "Сам ешь!" to NegativeCommitSheetSampleDismiss,
            question = "Хочешь кабачков и пельменей?"
        )
    }
