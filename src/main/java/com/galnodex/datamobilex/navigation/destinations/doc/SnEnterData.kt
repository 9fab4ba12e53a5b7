package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.navigation.NavigationData

class SnEnterData(override var bundle: Bundle) : NavigationData() {
    override val destination: String = buildPath(DocDestinations.Document.Sn.Enter.path)
}
