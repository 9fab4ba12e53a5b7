package com.galnodex.datamobilex.ui.presentation.doc

// Интерфейс-метка: используется как признак для блокировки сканеров.
interface LockScanner
