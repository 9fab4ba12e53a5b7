/*
 * Chooses, holds and drives one barcode scanner implementation for the device. A vendor id string
 * is resolved with ScannerVendor.getById, and init then builds the matching implementation from
 * the context, the params and an internal listener. Later calls to connect, disconnect, update and
 * applyScannerSettings go to that one instance, and they do nothing while no scanner is set.
 * Scanners built here report scans to internalScannerListener, which forwards them to whichever
 * listener listenScanner last registered, so listeners can be swapped or dropped without
 * rebuilding the scanner.
 */
package com.galnodex.datamobilex.common.terminals

import android.content.Context
import android.os.Build
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.terminals.settings.BarcodeScannerSettings
import com.galnodex.datamobilex.common.terminals.vendors.Bita
import com.galnodex.datamobilex.common.terminals.vendors.Bluebird
import com.galnodex.datamobilex.common.terminals.vendors.Caribe
import com.galnodex.datamobilex.common.terminals.vendors.Chainway
import com.galnodex.datamobilex.common.terminals.vendors.ChainwaySdk
import com.galnodex.datamobilex.common.terminals.vendors.Cipher
import com.galnodex.datamobilex.common.terminals.vendors.Cruiser
import com.galnodex.datamobilex.common.terminals.vendors.CsiMobyOne
import com.galnodex.datamobilex.common.terminals.vendors.DataLogic
import com.galnodex.datamobilex.common.terminals.vendors.DataLogicBroadcast
import com.galnodex.datamobilex.common.terminals.vendors.GlobalPOS
import com.galnodex.datamobilex.common.terminals.vendors.Honeywell
import com.galnodex.datamobilex.common.terminals.vendors.HoneywellOld
import com.galnodex.datamobilex.common.terminals.vendors.IData_E
import com.galnodex.datamobilex.common.terminals.vendors.IData_V
import com.galnodex.datamobilex.common.terminals.vendors.Kaicom
import com.galnodex.datamobilex.common.terminals.vendors.M3
import com.galnodex.datamobilex.common.terminals.vendors.MPTIC
import com.galnodex.datamobilex.common.terminals.vendors.Meferi
import com.galnodex.datamobilex.common.terminals.vendors.Mertech
import com.galnodex.datamobilex.common.terminals.vendors.MertechMovfast
import com.galnodex.datamobilex.common.terminals.vendors.MertechS5
import com.galnodex.datamobilex.common.terminals.vendors.Mindeo
import com.galnodex.datamobilex.common.terminals.vendors.MobileBase
import com.galnodex.datamobilex.common.terminals.vendors.Motorola
import com.galnodex.datamobilex.common.terminals.vendors.NewLandMT65_90_N7
import com.galnodex.datamobilex.common.terminals.vendors.NewLand_Symphone
import com.galnodex.datamobilex.common.terminals.vendors.PointMobile
import com.galnodex.datamobilex.common.terminals.vendors.Proton
import com.galnodex.datamobilex.common.terminals.vendors.Reckon
import com.galnodex.datamobilex.common.terminals.vendors.SmartDroid
import com.galnodex.datamobilex.common.terminals.vendors.SmartLite
import com.galnodex.datamobilex.common.terminals.vendors.SmartPro
import com.galnodex.datamobilex.common.terminals.vendors.Space
import com.galnodex.datamobilex.common.terminals.vendors.Speedata
import com.galnodex.datamobilex.common.terminals.vendors.Sunmi
import com.galnodex.datamobilex.common.terminals.vendors.Unitech
import com.galnodex.datamobilex.common.terminals.vendors.Universal
import com.galnodex.datamobilex.common.terminals.vendors.Urovo
import com.galnodex.datamobilex.common.terminals.vendors.UrovoBroadcast
import com.galnodex.datamobilex.common.terminals.vendors.Zebra
import com.galnodex.datamobilex.common.terminals.vendors.ZebraMC36
import com.galnodex.datamobilex.common.terminals.vendors.smart_touch.SmartTouch
import com.galnodex.datamobilex.core.manager.ResourcesProvider

class ScannerProvider {
    /**
     * Each entry pairs a vendor with the id used to look it up. Both stringValue and getScanner
     * switch on the entry in a when with no else branch, so a new entry will not compile until it
     * has a label and a scanner branch in both places.
     */
    enum class ScannerVendor(val id: String) {
        UNIVERSAL("universal"),
        HONEYWELL_70E("honeywell_old"),
        HONEYWELL("honeywell"),
        RECKON("reckon"),
        CRUISER("cruiser"),
        MPTIC("mptic"),
        UROVO("urovo"),
        UROVO_BROADCAST("urovo_broadcast"),
        PROTON("proton"),
        MOTOROLA("motorola"),
        ZEBRA("zebra"),
        CIPHER("cipher"),
        IDATA_E("idata_e"),
        IDATA_V("idata_v"),
        /**
         * This id and atol_smart_droid on the next line are separate entries, but getScanner
         * builds a SmartDroid for either one.
         */
        ATOL_SMART_DROID_SHORT("smart_droid"),
        ATOL_SMART_DROID("atol_smart_droid"),
        DATALOGIC("datalogic"),
        SPEEDATA("speedata"),
        MOBILEBASE("mobilebase"),
        GLOBALPOS("globalpos"),
        CARIBE("caribe"),
        CSI_MOBY_ONE("csi_moby_one"),
        NEWLAND_SYMPHONE_N2S_2D("newland_symphone_n2s_2d"),
        NEWLAND_MT65_M90_N7("newland_mt65_90_n7"),
        UNITECH("unitech"),
        M3("m3"),
        DATALOGIC_BROADCAST("datalogic_broadcast"),
        /**
         * The names and ids do not line up directly here: CHAINWAY_BROADCAST has id "chainway" and
         * builds Chainway, while CHAINWAY has id "chainway_sdk" and builds ChainwaySdk.
         */
        CHAINWAY_BROADCAST("chainway"),
        CHAINWAY("chainway_sdk"),
        BLUEBIRD("bluebird"),
        ATOL_SMART_LITE_SLIM_PRIME("atol_smart_lite_slim_prime"),
        POINT_MOBILE("point_mobile"),
        ATOL_SMART_PRO("atol_smart_pro"),
        ATOL_SMART_TOUCH("atol_smart_touch"),
        ZEBRA_MC36("zebra_mc36"),
        SUNMI("sunmi"),
        /**
         * MERTECH_SUNMI builds the same Sunmi implementation as SUNMI and differs only in id and
         * label.
         */
        MERTECH_SUNMI("mertech_sunmi"),
        MERTECH_SEUIC("mertech_seuic"),
        MERTECH_S5("mertech_s5"),
        MERTECH_MOVFAST("mertech_movfast"),
        KAICOM("kaicom"),
        MINDEO("mindeo"),
        /**
         * G_SENSE and AMBER, like MINDEO, are built as Mindeo in getScanner.
         */
        G_SENSE("g_sense"),
        SPACE("space"),
        BITA("bita"),
        AMBER("amber"),
        MEFERI("meferi");

        /**
         * Returns a fixed display label that is separate from the id. For example, UROVO_BROADCAST
         * has id "urovo_broadcast" and shows as "Urovo (Broadcast)".
         */
        fun stringValue(resourcesProvider: ResourcesProvider): String {
            return when (this) {
                UNIVERSAL -> "Universal"
                HONEYWELL_70E -> "Honeywell 70e"
                HONEYWELL -> "Honeywell"
                RECKON -> "Reckon"
                CRUISER -> "Cruiser"
                MPTIC -> "MPTIC"
                UROVO -> "Urovo"
                UROVO_BROADCAST -> "Urovo (Broadcast)"
                PROTON -> "Proton"
                MOTOROLA -> "Motorola"
                ZEBRA -> "Zebra"
                CIPHER -> "Cipher"
                IDATA_E -> "iData_E"
                IDATA_V -> "iData_V"
                ATOL_SMART_DROID_SHORT -> "Smart.Droid"
                ATOL_SMART_DROID -> "Atol Smart.Droid"
                DATALOGIC -> "DataLogic"
                SPEEDATA -> "Speedata"
                MOBILEBASE -> "MobileBase"
                GLOBALPOS -> "GlobalPOS"
                CARIBE -> "Caribe"
                CSI_MOBY_ONE -> "CSI Moby One"
                NEWLAND_SYMPHONE_N2S_2D -> "Newland Symphone N2S 2D"
                NEWLAND_MT65_M90_N7 -> "NewLand MT65/90/N7"
                UNITECH -> "Unitech"
                M3 -> "M3"
                DATALOGIC_BROADCAST -> "DataLogic (Broadcast)"
                CHAINWAY_BROADCAST -> "Chainway (Broadcast)"
                CHAINWAY -> "Chainway"
                BLUEBIRD -> "Bluebird"
                ATOL_SMART_LITE_SLIM_PRIME -> "Atol Smart"
                POINT_MOBILE -> "PointMobile"
                ATOL_SMART_PRO -> "Atol Smart.PRO"
                ATOL_SMART_TOUCH -> "Atol Smart.Touch"
                ZEBRA_MC36 -> "Zebra MC36"
                SUNMI -> "Sunmi"
                MERTECH_SUNMI -> "MERTECH Sunmi"
                MERTECH_SEUIC -> "MERTECH Seuic"
                MERTECH_S5 -> "MERTECH S5"
                MERTECH_MOVFAST -> "MERTECH Movfast"
                KAICOM -> "Kaicom"
                MINDEO -> "Mindeo"
                G_SENSE -> "G-Sense"
                SPACE -> "Space"
                BITA -> "Bita"
                AMBER -> "Amber"
                MEFERI -> "Meferi"
            }
        }

        companion object {
            /**
             * Matches the alias against each id with case ignored and takes the first hit in
             * declaration order. "Chainway" therefore resolves to CHAINWAY_BROADCAST, not to
             * CHAINWAY, whose id is "chainway_sdk". An unknown alias, or an empty one, gives null.
             */
            fun getById(alias: String): ScannerVendor? {
                return entries.firstOrNull { it.id.equals(alias, true) }
            }
        }
    }

    /**
     * The caller's listener that receives forwarded scan events. While it is null, events from the
     * scanner are dropped.
     */
    private var scannerListener: ScannerListener? = null

    /**
     * Stays null until init or reset sets it, and becomes null again after release.
     */
    private var scanner: Scanner? = null
    /**
     * Throws instead of returning null, so check isInited before calling this when no scanner may
     * be set.
     */
    fun get(): Scanner {
        return scanner ?: throw Exception("Сканер не инициализирован")
    }

    val isInited: Boolean get() = scanner != null

    /**
     * Replaces whatever scanner was held. If the vendor constructor throws, the assignment does
     * not happen, so the previous scanner stays in place.
     */
    fun init(
        context: Context,
        vendor: ScannerVendor,
        params: ScannerParams,
    ) {
        // The scanner gets internalScannerListener, not the caller's listener, so later
        // listenScanner calls take effect without rebuilding the scanner.
        scanner = getScanner(context, vendor, params, internalScannerListener)
    }

    /**
     * Maps each vendor to its implementation. Several entries share one implementation, and
     * Motorola and SmartPro are obtained through getInstance instead of a constructor.
     */
    private fun getScanner(
        context: Context,
        vendor: ScannerVendor,
        params: ScannerParams,
        scannerListener: ScannerListener
    ): Scanner {
        return when (vendor) {
            ScannerVendor.UNIVERSAL -> Universal(context, params, scannerListener)
            ScannerVendor.HONEYWELL_70E -> HoneywellOld(context, params, scannerListener)
            ScannerVendor.HONEYWELL -> Honeywell(context, params, scannerListener)
            ScannerVendor.RECKON -> Reckon(context, params, scannerListener)
            ScannerVendor.CRUISER -> Cruiser(context, params, scannerListener)
            ScannerVendor.MPTIC -> MPTIC(context, params, scannerListener)
            ScannerVendor.UROVO -> Urovo(context, params, scannerListener)
            ScannerVendor.UROVO_BROADCAST -> UrovoBroadcast(context, params, scannerListener)
            ScannerVendor.PROTON -> Proton(context, params, scannerListener)
            ScannerVendor.MOTOROLA -> Motorola.getInstance(context, params, scannerListener)
            ScannerVendor.ZEBRA -> Zebra(context, params, scannerListener)
            ScannerVendor.CIPHER -> Cipher(context, params, scannerListener)
            ScannerVendor.IDATA_E -> IData_E(context, params, scannerListener)
            ScannerVendor.IDATA_V -> IData_V(context, params, scannerListener)
            ScannerVendor.ATOL_SMART_DROID, ScannerVendor.ATOL_SMART_DROID_SHORT -> SmartDroid(
                context,
                params,
                scannerListener
            )

            ScannerVendor.DATALOGIC -> DataLogic(context, params, scannerListener)
            ScannerVendor.DATALOGIC_BROADCAST -> DataLogicBroadcast(
                context,
                params,
                scannerListener
            )

            ScannerVendor.SPEEDATA -> Speedata(context, params, scannerListener)
            ScannerVendor.MOBILEBASE -> MobileBase(context, params, scannerListener)
            ScannerVendor.GLOBALPOS -> GlobalPOS(context, params, scannerListener)
            ScannerVendor.CARIBE -> Caribe(context, params, scannerListener)
            ScannerVendor.CSI_MOBY_ONE -> CsiMobyOne(context, params, scannerListener)
            ScannerVendor.NEWLAND_SYMPHONE_N2S_2D -> NewLand_Symphone(
                context,
                params,
                scannerListener
            )

            ScannerVendor.NEWLAND_MT65_M90_N7 -> NewLandMT65_90_N7(
                context,
                params,
                scannerListener
            )

            ScannerVendor.UNITECH -> Unitech(context, params, scannerListener)
            ScannerVendor.M3 -> M3(context, params, scannerListener)
            ScannerVendor.CHAINWAY_BROADCAST -> Chainway(context, params, scannerListener)
            ScannerVendor.CHAINWAY -> ChainwaySdk(context, params, scannerListener)
            ScannerVendor.BLUEBIRD -> Bluebird(context, params, scannerListener)
            ScannerVendor.POINT_MOBILE -> PointMobile(context, params, scannerListener)
            // This choice depends on the Android API level. On API 29 the vendor gets SmartPro,
            // and on API 30 or later it gets the same SmartLite used for
            // ATOL_SMART_LITE_SLIM_PRIME.
            ScannerVendor.ATOL_SMART_PRO -> {
                if (Build.VERSION.SDK_INT < 30)
                    SmartPro.getInstance(context, params, scannerListener)
                else SmartLite(context, params, scannerListener)
            }

            ScannerVendor.ATOL_SMART_TOUCH -> SmartTouch(context, params, scannerListener)
            ScannerVendor.ZEBRA_MC36 -> ZebraMC36(context, params, scannerListener)
            ScannerVendor.SUNMI, ScannerVendor.MERTECH_SUNMI ->
                Sunmi(context, params, scannerListener)

            ScannerVendor.MERTECH_SEUIC -> Mertech(context, params, scannerListener)
            ScannerVendor.MERTECH_S5 -> MertechS5(context, params, scannerListener)
            ScannerVendor.MERTECH_MOVFAST -> MertechMovfast(context, params, scannerListener)
            ScannerVendor.KAICOM -> Kaicom(context, params, scannerListener)
            ScannerVendor.ATOL_SMART_LITE_SLIM_PRIME -> SmartLite(context, params, scannerListener)
            ScannerVendor.MINDEO, ScannerVendor.G_SENSE, ScannerVendor.AMBER ->
                Mindeo(context, params, scannerListener)

            ScannerVendor.SPACE -> Space(context, params, scannerListener)
            ScannerVendor.BITA -> Bita(context, params, scannerListener)
            ScannerVendor.MEFERI -> Meferi(context, params, scannerListener)
        }
    }

    /**
     * Does nothing when no scanner is set. The same holds for disconnect, update and
     * applyScannerSettings.
     */
    fun connect() {
        scanner?.connect()
    }

    fun disconnect() {
        scanner?.disconnect()
    }

    /**
     * Drops the scanner reference and the caller's listener. Afterwards isInited is false and get
     * throws. This method does not call disconnect, so callers disconnect first if they need to.
     */
    fun release() {
        scanner = null
        cancelListenScanner()
    }

    /**
     * Clears the caller's listener and falls back to the Universal implementation. Scans from this
     * new scanner are dropped until listenScanner is called again.
     */
    fun reset(context: Context, params: ScannerParams) {
        cancelListenScanner()
        scanner = Universal(context, params, internalScannerListener)
    }

    /**
     * Passes the whole params object to the current scanner.
     */
    fun update(params: ScannerParams) {
        scanner?.applySettings(params)
    }

    /**
     * Builds params from the scanner's own scannerParams with only the settings list replaced, so
     * every other field stays as the scanner currently holds it.
     */
    fun applyScannerSettings(
        settings: List<BarcodeScannerProperty>
    ) {
        scanner?.apply {
            applySettings(
                scannerParams.copy(
                    settings = BarcodeScannerSettings(settings)
                )
            )
        }
    }

    /**
     * Only one listener is kept at a time, and registering a new one replaces the previous one.
     */
    fun listenScanner(scannerListener: ScannerListener) {
        this.scannerListener = scannerListener
    }

    /**
     * Once the listener is cleared, the scanner's events go nowhere, but the scanner stays
     * initialised and connected.
     */
    fun cancelListenScanner() {
        scannerListener = null
    }

    /**
     * Created when the provider is constructed, so it already exists when init or reset passes it
     * to a scanner. Its methods read scannerListener at event time, which means they always reach
     * the most recently registered listener.
     */
    private val internalScannerListener = object : ScannerListener {
        override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
            scannerListener?.onBarcodeScanned(barcodeArgs)
        }

        // A failed scan is forwarded the same way, and it is likewise lost while no listener is
        // registered.
        override fun onCantObtainScannedBarcode() {
            scannerListener?.onCantObtainScannedBarcode()
        }
    }
}
