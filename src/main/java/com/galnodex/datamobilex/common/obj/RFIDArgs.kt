/*
 * Holds RFID tickets and a percentage; clearData empties the ticket list but keeps
 * percentToTicket.
 */
package com.galnodex.datamobilex.common.obj

data class RFIDArgs(
    var tickets: MutableList<RFIDTicket> = mutableListOf<RFIDTicket>(),
    var percentToTicket: Int = 0,
) {
    fun clearData() {
        tickets.clear()
    }
}
