package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.docBottomBarActionIconColor

/**
 * Icon of the bottom bar button that opens the document head.
 */
@Composable
internal fun DocHeadIcon() {
    Icon(
        painter = painterResource(R.drawable.icon_info_b),
        contentDescription = stringResource(R.string.title_doc_about),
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
        contentDescription = stringResource(R.string.action_menu_doc_detail_open_menu),
        tint = MaterialTheme.colors.docBottomBarActionIconColor
    )
}
