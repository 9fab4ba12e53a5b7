package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.docBottomBarActionIconColor

/**
 * Icon of the bottom bar button that opens the document head.
 */
@Composable
internal fun DocHeadIcon() {
    Icon(
        painter = painterResource(R.drawable.icon_info_b),
        contentDescription = null,
        tint = MaterialTheme.colors.docBottomBarActionIconColor
    )
}

/**
 * Icon of the bottom bar button that opens the document menu.
 */
@Composable
internal fun DocMenuIcon() {
    Icon(
        painter = painterResource(R.drawable.icon_menu),
        contentDescription = null,
        tint = MaterialTheme.colors.docBottomBarActionIconColor
    )
}
