/*
 * Builds the pack-entry screen state inside composition and keeps one instance across
 * recompositions. JvmName fixes the generated class name that Java callers see.
 */
@file:JvmName("DocEnterPackScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.doc.pack

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.domain.entities.PackEntity

@Composable
fun rememberDocEnterPackScreenState(
    usePackMode: UsePack,
    packs: List<PackEntity> = listOf(),
    pack: String = "",
    packAttrs: DocEnterPackScreenState.PackAttrs = DocEnterPackScreenState.PackAttrs(
        "", "", "", "", ""
    )
): DocEnterPackScreenState =
    remember {
        // remember has no keys, so the arguments are read only on first composition. Later changes
        // to usePackMode, packs, pack or packAttrs do not rebuild the state.
        DocEnterPackScreenStateImpl(
            initialMode = DocEnterPackScreenState.ScreenMode.getByUsePackMode(usePackMode),
            initialPacks = packs,
            initialBarcode = pack,
            initialPackAttrs = packAttrs
        )
    }
