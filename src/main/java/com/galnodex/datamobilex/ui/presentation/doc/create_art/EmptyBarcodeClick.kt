package com.galnodex.datamobilex.ui.presentation.doc.create_art

// Нажатие на кнопку со штрихкодом ничего не делает.
internal object EmptyBarcodeClick : () -> Unit {
    /**
     * The barcode is display-only; one object serves every recomposition.
     */
    override fun invoke() {
    }
}
