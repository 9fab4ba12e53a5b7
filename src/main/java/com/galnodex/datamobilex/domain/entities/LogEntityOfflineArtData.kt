package com.galnodex.datamobilex.domain.entities

/**
 * One document log row as it is unloaded to the BPO client.
 */
data class LogEntityOfflineArtData(
    val cellBarcode: Int,
    val artBarcode: String,
    val barcode: String,
    val rawBarcode: String,
    val gs1Barcode: String,
    val sn: String,
    val cell: String,
    val qty: String,
    val qtyPack: String,
    val pack: String,
    val packAttrs: String,
    val userVisaId: String,
    val artName: String,
    val timeCreated: String,
    val marking: String,
    val barcodeDatamatrix: String,
    val dateBottling: String,
    val changedPrice: String,
    val boxBarcode: String,
    val blankA: String,
    val blankB: String,
    val actionType: String,
    /** The log keeps no RFID mark, so the column is unloaded empty. */
    val rfidTicked: String = "",
) : BaseEntity()
