package com.app.pulsing.core.network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * SupervisorJob keeps one failed child from cancelling the scope's other work.
 */
private val defaultAuthScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
