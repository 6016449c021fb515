package com.zoho.apptics.core.user

import com.zoho.apptics.core.network.AppticsResponse
import java.util.concurrent.atomic.AtomicInteger

/**
 * Internal contract for storing and looking up Apptics users; every lookup is a suspend function
 * whose result may be null.
 */
interface AppticsUserManager {
    /**
     * Held as an AtomicInteger so the current user's row id can be read and updated atomically.
     */
    var currentUserRowId :AtomicInteger
    suspend fun getUserWithId(id:String): AppticsUserInfo?
    suspend fun getUserWithAppticsId(appticsId:String): AppticsUserInfo?
    suspend fun getUserWithRowId(rowId:Int): AppticsUserInfo?
    fun init()
    suspend fun getCurrentUser():AppticsUserInfo?
    suspend fun syncUserWithRetry(userRowId:Int): AppticsResponse
    /**
     * orgId defaults to null, so callers may add a user without an organisation.
     */
    suspend fun addUser(userId:String,orgId:String? = null)
    suspend fun markUserIdAsObtainedFromOldSDK(appticsUserId: String)
    suspend fun removeUser(userId:String)
}
