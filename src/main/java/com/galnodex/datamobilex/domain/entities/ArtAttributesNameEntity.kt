/*
 * Holds ten optional attribute names with the same shape as ArtAttributesEntity. The two classes
 * share no type, so a field added to one is not added to the other.
 */
package com.galnodex.datamobilex.domain.entities

class ArtAttributesNameEntity {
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
