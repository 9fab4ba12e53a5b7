/*
 * Holds ten optional attribute values as plain mutable fields. Unlike ArtEntity's attr fields,
 * each one may be null, and equality is by identity because this is not a data class.
 */
package com.galnodex.datamobilex.domain.entities

class ArtAttributesEntity {
    var attribute1: String? = null
    var attribute2: String? = null
    var attribute3: String? = null
    var attribute4: String? = null
    var attribute5: String? = null
    var attribute6: String? = null
    var attribute7: String? = null
    var attribute8: String? = null
    var attribute9: String? = null
    var attribute10: String? = null
}
