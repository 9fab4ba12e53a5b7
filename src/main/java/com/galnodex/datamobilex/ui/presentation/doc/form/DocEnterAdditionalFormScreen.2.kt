package com.galnodex.datamobilex.ui.presentation.doc.form
