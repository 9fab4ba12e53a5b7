/*
 * Holds one RFID tag read as nullable Strings, numeric-looking values such as RSSI, phase and seen
 * count included, all defaulting to null.
 */
package com.galnodex.datamobilex.common.obj

data class RFIDTicket(
    var epcid: String? = null,
    var firstseentime: String? = null,
    var lastseentime: String? = null,
    var pc: String? = null,
    var rssi: String? = null,
    var phase: String? = null,
    var channelIndex: String? = null,
    var tagSeenCount: String? = null,
    var operationStatus: String? = null,
    var operation: String? = null,
    var sn: String? = null,
)
