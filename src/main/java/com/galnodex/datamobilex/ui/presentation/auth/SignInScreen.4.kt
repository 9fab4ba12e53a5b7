package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Vertical body layout of the sign-in screen: a column with a logo area,
// a spacer and a user actions area.
@Composable
private fun VerticalBody(
    modifier: Modifier = Modifier,
    logo: @Composable (Modifier) -> Unit,
    userActions: @Composable (Modifier) -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The Box fills the width so its Center alignment centres the logo horizontally,
        // overriding the Column's Start alignment.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The logo slot gets a fixed 180dp height; its width is left to the caller.
            logo(Modifier.height(180.dp))
        }
        Spacer(Modifier.width(24.dp))
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // An empty Modifier lets the actions size themselves.
            userActions(Modifier)
        }
    }
}
