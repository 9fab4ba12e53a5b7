/*
 * Draws the delete action that a swipe reveals behind a hotkey list item: a themed delete
 * background with a delete icon, whose description comes from the resources provider. On click it
 * starts the closing animation of the shared RevealSwipeState in the given coroutine scope, then
 * reports the hotkey to the delete callback.
 */
package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.theme.swipeCardItemDeleteBackground
import com.galnodex.datamobilex.ui.base.view.RevealSwipeItem
import com.galnodex.datamobilex.ui.base.view.RevealSwipeState
import com.galnodex.datamobilex.ui.base.view.SwipeCardBox
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class HotkeyItemSwipeContent(
    private val coroutineScope: CoroutineScope,
    private val onDeleteHotkeyClicked: (Hotkey) -> Unit,
    private val hotkey: Hotkey,
    private val state: RevealSwipeState,
    private val resourcesProvider: ResourcesProvider
) {
    @Composable
    fun Content() {
        SwipeCardBox {
            RevealSwipeItem(
                background = MaterialTheme.colors.swipeCardItemDeleteBackground,
                onClick = {
                    // Закрываем элемент списка
                    coroutineScope.launch { state.animatedClose() }
                    onDeleteHotkeyClicked(hotkey)
                },
            ) {
                Icon(
                    painter = painterResource(R.drawable.icon_delete),
                    contentDescription = resourcesProvider.getString(R.string.action_remove),
                    tint = MaterialTheme.colors.error,
                )
            }
        }
    }
}
