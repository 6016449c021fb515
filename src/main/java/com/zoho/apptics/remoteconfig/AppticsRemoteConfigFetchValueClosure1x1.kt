/*
 * A suspend block that ignores its coroutine scope and calls the completion callback with null.
 */
package com.zoho.apptics.remoteconfig

import kotlinx.coroutines.CoroutineScope

internal class AppticsRemoteConfigFetchValueClosure1x1(
    private val onComplete: (String?) -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        onComplete(null)
    }
}
