/*
 * Holds mutable GS1 parsing settings with defaults; parsing starts enabled.
 */
package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.common.helpers.GS1FullParser
import com.galnodex.datamobilex.common.obj.GS1Tags

class Gs1SettingsEntity {
    var useGsParse: Boolean = true
    var gs1AiSn: GS1Tags = GS1Tags()
    var gs1AiSn2: GS1Tags = GS1Tags()
    /**
     * Defaults to whatever AII GS1Tags returns for code 310.
     */
    var gs1AiQty: GS1FullParser.AII = GS1Tags().findQtyByCode("310")
    var gs1AiIsPrefix: Boolean = false
    var qtyDefaultLogic: Boolean = true
    var tag10Length: Int = 0
    /**
     * No additional AI is set until one is assigned.
     */
    var additionalBarcodeAi: GS1FullParser.AII? = null
}
