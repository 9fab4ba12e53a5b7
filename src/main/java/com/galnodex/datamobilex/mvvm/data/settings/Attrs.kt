/*
 * Holds ten nullable attribute strings plus three price strings; only the prices default to null,
 * so callers must pass all ten attributes.
 */
package com.galnodex.datamobilex.mvvm.data.settings

data class Attrs(
    var attr1: String?,
    var attr2: String?,
    var attr3: String?,
    var attr4: String?,
    var attr5: String?,
    var attr6: String?,
    var attr7: String?,
    var attr8: String?,
    var attr9: String?,
    var attr10: String?,

    var additionalPrice1: String? = null,
    var additionalPrice2: String? = null,
    var additionalPrice3: String? = null
)
