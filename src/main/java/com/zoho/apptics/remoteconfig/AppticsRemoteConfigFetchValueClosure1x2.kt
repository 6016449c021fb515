/*
 * A suspend block that ignores its coroutine scope and calls the completion callback with the
 * value captured at construction.
 */
package com.zoho.apptics.remoteconfig

import kotlinx.coroutines.CoroutineScope

internal class AppticsRemoteConfigFetchValueClosure1x2(
    private val onComplete: (String) -> Unit,
    private val paramValue: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) =
        onComplete(paramValue)
}
