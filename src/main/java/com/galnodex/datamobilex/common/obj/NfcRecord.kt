package com.galnodex.datamobilex.common.obj

/***
 * Запись в сообщении NFC
 */
data class NfcRecord(var data: String)
