package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Lays out an optional question above a vertical list of buttons.
@Composable
fun BottomContentSheet(question: String?, buttons: List<BottomSheetButton>) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null question renders nothing here, so the buttons move up to the top of the sheet.
        if (question != null) QuestionContent(question)
        // The 8dp top gap applies even without a question.
        VerticalButtonListBlock(modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp), buttons)
    }
}
