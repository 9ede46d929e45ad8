package com.lantavan.jingyangmicrocomputer

import backend.standin.BackendStandIn
import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Starts the backend stand-in before the first test (surefire's listener), so that AppRetrofit's
 * service, built once per sandbox, always points at it whichever test comes first. Before each test
 * it lets the last test's requests end: a late "login expired" answer to one of them would clear
 * the next test's login (TokenInterceptor).
 */
class BackendForTests : RunListener() {
    override fun testRunStarted(description: Description?) {
        BackendStandIn.start()
    }

    override fun testStarted(description: Description?) {
        BackendStandIn.awaitQuiet(300, 5_000)
    }
}
