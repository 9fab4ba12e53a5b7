/*
 * Opens the client step of the new-document form, building the destination from a path with
 * buildPath.
 */
package com.galnodex.datamobilex.navigation.destinations.main

import com.galnodex.datamobilex.navigation.NavigationData

class TemplatesDocumentsCreateNewDocFormClientNavData() : NavigationData() {
    override val destination: String =
        buildPath(MainDestinations.Templates.Documents.CreateNewDocForm.Client.path)
}
