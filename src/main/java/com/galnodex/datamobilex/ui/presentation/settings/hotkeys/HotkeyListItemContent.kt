package com.galnodex.datamobilex.ui.presentation.settings.hotkeys

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.Hotkey
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer

/**
 * [LazyListScope.items] `itemContent`: maps index to [items], draws the hotkey item followed by a list spacer.
 */
internal class HotkeyListItemContent(
    private val items: List<Hotkey>,
    private val resourcesProvider: ResourcesProvider,
    private val onHotkeyClicked: (Hotkey) -> Unit,
    private val onDeleteHotkeyClicked: (Hotkey) -> Unit,
    private val dirty: Int,
) : (LazyItemScope, Int, Composer, Int) -> Unit {

    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C143@6429L22:LazyDsl.kt#428nma")

        // Bits 14 hold the scope's change state. When they are 0 (unknown), ask the composer and
        // record 4 (changed) or 2 (same).
        val changedScope =
            when {
                (changed and 14) == 0 -> changed or if (composer.changed(scope)) 4 else 2
                else -> changed
            }

        // Same for index in the next slot: 32 marks it changed, 16 unchanged.
        val changedIndex =
            when {
                (changed and 112) == 0 -> changedScope or if (composer.changed(index)) 32 else 16
                else -> changedScope
            }

        when {
            (changedIndex and 731) == 146 && composer.skipping -> {
                // Masked value 146 holds only when scope and index are both marked unchanged.
                // Skipping then keeps the previous item output.
                composer.skipToGroupEnd()
            }

            else -> {
                val item = items[index]
                // Flag slots are shifted out of dirty into the positions this call reads. 0x40 is
                // always set.
                HotkeyItemContent(
                    resourcesProvider,
                    item,
                    onHotkeyClicked,
                    onDeleteHotkeyClicked,
                    composer,
                    0x40 or
                            ((dirty.shr(6) and 14) or 0) or
                            ((dirty.shr(3) and 896) or 0) or
                            ((dirty.shr(3) and 7168) or 0),
                )
                // The spacer follows every item, the last one included.
                Spacer(
                    Modifier.height(AppSize.listSpacer),
                    composer,
                    0,
                )
            }
        }
    }
}
