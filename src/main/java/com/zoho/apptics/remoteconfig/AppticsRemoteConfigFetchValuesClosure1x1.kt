/*
 * A suspend block that ignores its coroutine scope and calls the completion callback with the map
 * of parameter names to values captured at construction.
 */
package com.zoho.apptics.remoteconfig

import java.util.HashMap
import kotlinx.coroutines.CoroutineScope

internal class AppticsRemoteConfigFetchValuesClosure1x1(
    private val onComplete: (HashMap<String, String>) -> Unit,
    private val paramValueMap: HashMap<String, String>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) =
        onComplete(paramValueMap)
}
