/*
 * Mutable holder for one string filter value, empty until assigned.
 */
package com.galnodex.datamobilex.domain.entities.settings

class PrintDocSettingsEntity {
    var filterLastNameDocChoiceSelectedArt: String = ""
}
