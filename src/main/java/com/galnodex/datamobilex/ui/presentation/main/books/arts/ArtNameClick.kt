package com.galnodex.datamobilex.ui.presentation.main.books.arts

import com.galnodex.datamobilex.common.obj.Art

// Click action that reports the full name of the art.
internal fun showArtNameAction(onShowArtName: (String) -> Unit, art: Art): () -> Unit =
    { onShowArtName(art.name) }
