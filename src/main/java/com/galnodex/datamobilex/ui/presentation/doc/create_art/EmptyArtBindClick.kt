package com.galnodex.datamobilex.ui.presentation.doc.create_art

// Нажатие на кнопку привязываемого товара ничего не делает.
internal object EmptyArtBindClick : () -> Unit {
    /**
     * Being an object, every recomposition passes the same click instance.
     */
    override fun invoke() {
    }
}
