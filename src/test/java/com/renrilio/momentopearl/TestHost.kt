package com.renrilio.momentopearl

import com.renrilio.momentopearl.localservice.LocalService
import java.io.File

/**
 * One local service per JVM, started before the first App is created, so every AWS client the
 * app builds points at it (see LocalService).
 */
object TestHost {
    val service: LocalService by lazy { LocalService.start(File("local-service")) }
}
