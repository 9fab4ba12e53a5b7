package com.galnodex.datamobilex.ui.presentation.main.books.arts

import com.galnodex.datamobilex.common.obj.Art

// Click action that selects the art at the given position.
internal fun artSelectClick(onArtSelected: (Art) -> Unit, arts: List<Art>, index: Int): () -> Unit =
    { onArtSelected(arts[index]) }
