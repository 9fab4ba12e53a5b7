package com.galnodex.datamobilex.common.obj

/***
 * Сообщение NFC
 */
data class NfcMessage(var records: List<NfcRecord>)
