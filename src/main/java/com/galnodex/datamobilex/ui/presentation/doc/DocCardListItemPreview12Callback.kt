package com.galnodex.datamobilex.ui.presentation.doc

// Preview stub: the entered serial number is ignored.
internal fun onSerialNumberValueChange12(value: String) {

}
