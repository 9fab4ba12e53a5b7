/*
 * Draws the document screen's bottom action bar as a 56 dp row. It puts a head button on the left,
 * a menu button on the right, and between them either one favorite-actions button or empty
 * weighted space. The caller supplies the padding, icon size and click callbacks, and the row only
 * decides which favorite item is reported back. With exactly one favorite, the button shows that
 * action's icon and title and reports that item. With several, it shows a generic favorite icon
 * and reports null.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.regulator.DocAction
import com.galnodex.datamobilex.common.regulator.DocAction.Companion.getIcon
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.docBottomBarActionIconColor
import com.galnodex.datamobilex.ui.base.view.RoundButton
import com.galnodex.datamobilex.ui.presentation.doc.DocFavoriteActionItem

internal class DocBottomBarActions(
    private val contentPadding: PaddingValues,
    private val iconSize: Dp,
    private val onOpenHeadClicked: () -> Unit,
    private val favoriteActions: List<DocFavoriteActionItem>?,
    private val onOpenMenuClicked: () -> Unit,
    private val onFavoriteOperationsClicked: (favoriteAction: DocFavoriteActionItem?) -> Unit,
) {
    /**
     * Declared on AnimatedVisibilityScope, so it can only be called inside an AnimatedVisibility
     * content block; the scope's own members are not used here.
     */
    @Composable
    fun AnimatedVisibilityScope.Content() {
        Row(
            modifier = Modifier
                .padding(contentPadding)
                .fillMaxWidth()
                .height(56.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            IconButton(
                modifier = Modifier.size(iconSize),
                onClick = onOpenHeadClicked,
            ) { DocHeadIcon() }
            // A null list and an empty list are treated alike: no favorite button, just the
            // spacer, so the menu button is still pushed to the row's end.
            if (!favoriteActions.isNullOrEmpty()) {
                // Weight 1f gives the box all the width left between the two icon buttons, and the
                // favorite button sits centered in it.
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    val isSingleAction = favoriteActions.size == 1
                    val favoriteAction = favoriteActions.firstOrNull()
                    // Example: [A] gives A.action, while [A, B] gives null; null selects the
                    // generic favorite icon and leaves the content description null below.
                    val singleAction = if (isSingleAction) favoriteAction?.action else null
                    // Remembered against its three inputs, so recomposition keeps the same lambda
                    // until the first item, the single-or-many case or the callback changes.
                    val onFavoriteActionClicked = remember(isSingleAction, favoriteAction, onFavoriteOperationsClicked) {
                        {
                            if (isSingleAction) {
                                if (favoriteAction != null) {
                                    onFavoriteOperationsClicked(favoriteAction)
                                }
                            } else {
                                // With several favorites, null tells the callback that no specific
                                // action was chosen.
                                onFavoriteOperationsClicked(null)
                            }
                        }
                    }
                    RoundButton(
                        modifier = Modifier.size(32.dp),
                        contentPadding = PaddingValues(4.dp),
                        iconId = if (singleAction != null) {
                            singleAction.getIcon()
                        } else { R.drawable.icon_favorite_action },
                        iconColor = MaterialTheme.colors.docBottomBarActionIconColor,
                        background = Color.White,
                        // the single action's title, so the button can be told (and found) by it
                        contentDescription = singleAction?.let { with(DocAction) { it.stringValue(LocalResources.current, UsePack.NOT_USE) } },
                        onClick = onFavoriteActionClicked
                    )
                }
            } else {
                Spacer(modifier = Modifier.weight(1f))
            }

            // The menu button ends the row whether or not favorites are shown.
            IconButton(
                modifier = Modifier.size(iconSize),
                onClick = onOpenMenuClicked,
            ) { DocMenuIcon() }
        }
    }
}
