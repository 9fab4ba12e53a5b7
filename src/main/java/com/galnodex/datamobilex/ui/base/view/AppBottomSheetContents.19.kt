package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Error message composables that lay out an error icon and a small error text in a row.
@Composable
fun ErrorContent(text: String) {
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        RoundErrorIcon()
        // This 4.dp spacer plus the text's 2.dp start padding gives a 6.dp gap after the icon.
        Spacer(modifier = Modifier.width(4.dp))
        HintSmallText(
            text = text,
            color = MaterialTheme.colors.error,
            modifier = Modifier.padding(start = 2.dp)
        )
    }
}

@Composable
fun ErrorContent(modifier: Modifier, dataState: MutableState<BottomSheetData>) {
    // Reading dataState.value here recomposes this whenever the sheet data is replaced.
    with(dataState.value) {
        // Nothing is composed when errorMessage is null, so no error row appears.
        errorMessage?.let {
            // Unlike the text-only overload, this row fills the width and starts at the edge.
            Row(
                modifier = modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                RoundErrorIcon()
                Spacer(modifier = Modifier.width(4.dp))
                HintSmallText(
                    text = it,
                    color = MaterialTheme.colors.error,
                    modifier = Modifier.padding(start = 2.dp)
                )
            }
        }
    }
}
