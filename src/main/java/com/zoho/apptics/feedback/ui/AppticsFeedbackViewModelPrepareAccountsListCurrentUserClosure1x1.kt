/*
 * Wraps the call to AppticsUser.getCurrentUser() as a suspend function with a CoroutineScope
 * receiver, returning its result or null.
 */
package com.zoho.apptics.feedback.ui

import com.zoho.apptics.common.AppticsUser

import kotlinx.coroutines.CoroutineScope

internal class AppticsFeedbackViewModelPrepareAccountsListCurrentUserClosure1x1 :
    suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? {
        return AppticsUser.getCurrentUser()
    }
}
