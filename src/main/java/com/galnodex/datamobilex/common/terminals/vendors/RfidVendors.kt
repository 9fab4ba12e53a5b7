/*
 * Chooses a concrete BaseRFID implementation for a vendor and builds it with the same context and
 * RFIDInterface. Each enum constant pairs a lowercase key with a display name.
 */
package com.galnodex.datamobilex.common.terminals.vendors

import android.content.Context

import com.galnodex.datamobilex.common.terminals.BaseRFID
import com.galnodex.datamobilex.common.terminals.vendors.zebra_api_3.ZebraRFIDApi3

object RfidVendors {
    /**
     * id holds a lowercase key; stringValue returns the name shown to users.
     */
    enum class Vendor (val id: String) {
        CHAINWAY ("chainway"),
        ZEBRA_RFD2000_8500 ("zebra_rfd2000_8500"),
        NEWLAND ("newland"),
        IDATA ("idata");

        fun stringValue () :String {
            // This when has no else branch, so a new constant will not compile until it gets a
            // display name here.
            return when (this) {
                CHAINWAY -> "Chainway"
                ZEBRA_RFD2000_8500 -> "Zebra RFD2000/8500"
                NEWLAND -> "Newland"
                IDATA -> "iData"
            }
        }
    }

    fun getRfid(vendor: Vendor, context: Context, rfidInterface: RFIDInterface): BaseRFID {
        // Each call builds a new reader instance; a new vendor also needs a branch here.
        return when (vendor) {
            Vendor.CHAINWAY -> ChainWayRFID(context, rfidInterface)
            Vendor.ZEBRA_RFD2000_8500 -> ZebraRFIDApi3(context, rfidInterface)
            Vendor.NEWLAND -> NewlandRFID(context, rfidInterface)
            Vendor.IDATA -> IDataRFID(context, rfidInterface)
        }
    }
}
