package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.lightChipOutlinedStyle

/**
 * Toolbar button with the name of the active app profile; a click opens the choice of profiles.
 * Without an active profile it shows only the user icon.
 */
@Composable
fun AppProfileButton(
    appProfile: String?,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Chip(
        modifier = modifier
            .padding(horizontal = 4.dp)
            .widthIn(max = 160.dp),
        text = appProfile,
        style = lightChipOutlinedStyle(),
        isSingleLine = true,
        leadingIconId = R.drawable.icon_user,
        onClick = onClick
    )
}
