package com.zoho.apptics.common

import com.zoho.apptics.core.di.AppticsCoreGraph
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Manages user identification for analytics
 */
public object AppticsUser {

    /**
     * Sets a user against which the upcoming data will be recorded
     */
    public fun setUser(userId: String) {
        // Fire-and-forget on a fresh IO scope: setUser returns before the user is stored, and
        // calls made together run in no guaranteed order.
        CoroutineScope(Dispatchers.IO).launch {
            val appticsUserManager = AppticsCoreGraph.appticsUserManager
            appticsUserManager.addUser(userId)
        }
    }

    /**
     * Sets a user along with its organization id
     */
    public fun setUserWithOrgId(userId: String, orgId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val appticsUserManager = AppticsCoreGraph.appticsUserManager
            appticsUserManager.addUser(userId, orgId)
        }
    }

    /**
     * Removes specific user by ID
     */
    public fun removeUser(userId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val appticsUserManager = AppticsCoreGraph.appticsUserManager
            appticsUserManager.removeUser(userId)
        }
    }

    /**
     * Removes currently active user
     */
    public fun removeCurrentUser() {
        CoroutineScope(Dispatchers.IO).launch {
            // Runs on the IO coroutine, so the blocking lookup in getCurrentUser does not stall
            // the caller's thread; returns quietly when no user is active.
            val userId = getCurrentUser() ?: return@launch
            // Starts a second IO coroutine, so this call returns before the removal has finished.
            removeUser(userId)
        }
    }

    /**
     * Returns current user identifier
     */
    public fun getCurrentUser(): String? {
        // Blocks the calling thread until the lookup completes; calling it from the main thread
        // stalls the UI for that time.
        return runBlocking {
            val appticsUserManager = AppticsCoreGraph.appticsUserManager
            val appticsUserInfo = appticsUserManager.getCurrentUser()
            appticsUserInfo?.userId
        }
    }

    /**
     * Checks if user exists in system
     */
    @Throws(InterruptedException::class)
    public fun isUserPresent(userId: String): Boolean {
        return runBlocking {
            val appticsUserManager = AppticsCoreGraph.appticsUserManager
            val fromDb = appticsUserManager.getUserWithId(userId)
            // A user counts as present only when a stored record exists for this exact ID.
            fromDb != null
        }
    }
}
