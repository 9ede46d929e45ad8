package com.lantavan.jingyangmicrocomputer

import backend.standin.BackendStandIn
import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Starts the backend stand-in before the first test (surefire's listener), so that AppRetrofit's
 * service, built once per sandbox, always points at it whichever test comes first.
 */
class BackendForTests : RunListener() {
    override fun testRunStarted(description: Description?) {
        BackendStandIn.start()
    }
}
