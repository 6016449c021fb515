package com.zoho.apptics.core.device

import android.content.Context
import android.content.SharedPreferences

import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.isConnected
import com.zoho.apptics.core.safeDbCall
import com.zoho.apptics.core.di.AppticsCoreGraph
import com.zoho.apptics.core.network.AppticsHttpService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The tracking state and its dirty flag live in shared preferences, not in the database.
 */
internal class AppticsDeviceTrackingStateImpl(
    private val context: Context,
    private val preferences: SharedPreferences,
    private val appticsDB: AppticsDBWrapper
) : AppticsDeviceTrackingState {

    /**
     * These numbers are persisted in preferences and sent to the server as strings. Changing a
     * value changes the meaning of stored and reported states.
     */
    companion object {

        /**
         * Crash and Usage tracking is disabled.
         *
         * This constant represents the state where the entire device tracking is not being performed.
         */
        internal const val DO_NOT_TRACK = -1

        /**
         * No tracking status has been set.
         *
         * This constant is used to indicate that there is no specific tracking status assigned.
         */
        internal const val NONE = -2

        /**
         * Crash and Usage tracking with Personally Identifiable Information (PII).
         *
         * This constant represents the state where crash and usage tracking are done while including
         * personally identifiable information.
         */
        internal const val ALL_TRACKING_WITH_PII = 1

        /**
         * Usage tracking with Personally Identifiable Information (PII).
         *
         * This constant represents the state where usage tracking is done with inclusion of PII.
         */
        internal const val USAGE_TRACKING_WITH_PII = 2

        /**
         * Crash tracking with Personally Identifiable Information (PII).
         *
         * This constant represents the state where crash tracking is done with inclusion of PII.
         */
        internal const val CRASH_TRACKING_WITH_PII = 3

        /**
         * Crash and Usage tracking without Personally Identifiable Information (PII).
         *
         * This constant represents the state where crash and usage tracking are done without
         * including personally identifiable information.
         */
        internal const val ALL_TRACKING_WITHOUT_PII = 4

        /**
         * Usage tracking without Personally Identifiable Information (PII).
         *
         * This constant represents the state where usage tracking is done without including PII.
         */
        internal const val USAGE_TRACKING_WITHOUT_PII = 5

        /**
         * Crash tracking without Personally Identifiable Information (PII).
         *
         * This constant represents the state where crash tracking is done without including PII.
         */
        internal const val CRASH_TRACKING_WITHOUT_PII = 6
    }

    /**
     * Returned by the getter until a status has been stored. It makes both tracking checks false.
     */
    private var defaultState = NONE

    private val syncStateMutex = Mutex()

    /**
     * Marks whether the device tracking status has changed and needs to be synced with the network.
     *
     * The flag is kept in the shared preferences.
     *
     */

    override var isDirty: Boolean
        get() = preferences.getBoolean("isTrackingStatusDirty", false)
        set(value) {
            preferences.edit().putBoolean("isTrackingStatusDirty", value).apply()
        }

    /**
     * Sets and retrieves the device tracking status of the application.
     *
     * The `deviceTrackingStatus` property holds the current tracking status of the device.
     *
     * Here is the list of available tracking status,
     *
     * - [NONE]: The initial state of the status, when no tracking configuration is applied.
     *
     * - [ALL_TRACKING_WITHOUT_PII]: Indicates that both crash and usage tracking is active without PII, providing anonymity.
     *   Stored as [ALL_TRACKING_WITH_PII] when the anonymity type is 0.
     *
     * - [ALL_TRACKING_WITH_PII]: Signifies that both crash and usage tracking is active with PII, indicating that personal information may be included.
     *
     * - [DO_NOT_TRACK]: Turns off all tracking activities, respecting privacy and compliance preferences.
     *
     * - [USAGE_TRACKING_WITHOUT_PII]: Indicates that only usage tracking is active without the inclusion of PII.
     *   Stored as [USAGE_TRACKING_WITH_PII] when the anonymity type is 0.
     *
     * - [CRASH_TRACKING_WITHOUT_PII]: Indicates that only crash tracking is active without the inclusion of PII.
     *   Stored as [CRASH_TRACKING_WITH_PII] when the anonymity type is 0.
     *
     * - [USAGE_TRACKING_WITH_PII]: Indicates that only usage tracking is active with the inclusion of PII.
     *
     * - [CRASH_TRACKING_WITH_PII]: Indicates that only crash tracking is active with the inclusion of PII.
     *
     */
    override var currentTrackingState: Int
        get() = preferences.getInt("deviceTrackingStatus", defaultState)
        set(value) {
            // Setting the status it already holds writes nothing and leaves the dirty flag
            // untouched.
            val previousStatus = preferences.getInt("deviceTrackingStatus", defaultState)
            if (previousStatus != value) {
                // With anonymity type 0, each without-PII state is stored as its with-PII twin.
                // For example, 4 is stored as 1 and 6 as 3. All other values, and every value
                // under other anonymity types, are stored as given.
                val newState = when (AppticsModule.anonymityType) {
                    0 -> when (value) {
                        ALL_TRACKING_WITHOUT_PII -> ALL_TRACKING_WITH_PII
                        USAGE_TRACKING_WITHOUT_PII -> USAGE_TRACKING_WITH_PII
                        CRASH_TRACKING_WITHOUT_PII -> CRASH_TRACKING_WITH_PII
                        else -> value
                    }
                    else -> value
                }
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the getter sees the new value immediately.
                preferences.edit().putInt("deviceTrackingStatus", newState).apply()
                // Marks the new status for sending on the next syncDeviceTrackingState call.
                isDirty = true
            }
        }

    /**
     * Checks if usage tracking is enabled.
     *
     * @return `true` if usage tracking is enabled, based on one of the following statuses:
     * - [ALL_TRACKING_WITHOUT_PII]
     * - [ALL_TRACKING_WITH_PII]
     * - [USAGE_TRACKING_WITHOUT_PII]
     * - [USAGE_TRACKING_WITH_PII]
     * Otherwise, returns `false`.
     */

    override val isUsageTrackingEnabled
        get() = when (currentTrackingState) {
            // NONE and DO_NOT_TRACK fall through to false, so usage is not tracked until an
            // enabling state is set.
            ALL_TRACKING_WITHOUT_PII,
            ALL_TRACKING_WITH_PII,
            USAGE_TRACKING_WITHOUT_PII,
            USAGE_TRACKING_WITH_PII -> true

            else -> false
        }

    /**
     * Checks if app crash tracking is enabled.
     *
     * @return `true` if crash tracking is enabled, based on one of the following statuses:
     * - [ALL_TRACKING_WITHOUT_PII]
     * - [ALL_TRACKING_WITH_PII]
     * - [CRASH_TRACKING_WITHOUT_PII]
     * - [CRASH_TRACKING_WITH_PII]
     * Otherwise, returns `false`.
     */
    override val isCrashTrackingEnabled
        get() = when (currentTrackingState) {
            // As with usage, NONE and DO_NOT_TRACK both leave crash tracking off.
            ALL_TRACKING_WITHOUT_PII,
            ALL_TRACKING_WITH_PII,
            CRASH_TRACKING_WITHOUT_PII,
            CRASH_TRACKING_WITH_PII -> true

            else -> false
        }

    /**
     * Synchronizes the device tracking state with the network.
     *
     * Does nothing if a sync is already running. When [isDirty] is `true` and the device is connected,
     * the current tracking state of the current device is sent to the server.
     *
     * After successfully updating the device status, [isDirty] is set to `false`.
     */
    override suspend fun syncDeviceTrackingState() {
        // A call made while another sync holds the lock returns at once instead of waiting its
        // turn.
        if (syncStateMutex.isLocked) return

        syncStateMutex.withLock {
            if (isDirty && context.isConnected()) {
                // The database read and the network call run off the caller's dispatcher.
                withContext(Dispatchers.IO) {
                    // Without a current device row nothing is sent, and isDirty stays true so a
                    // later call retries.
                    val deviceInfo = appticsDB.safeDbCall {
                        deviceDao.getCurrentDeviceInfo()
                    } ?: return@withContext null
                    // The state is read when the request is built, so it sends whatever is current
                    // at that moment.
                    val updateDeviceResponse = AppticsCoreGraph.appticsAuthProtocol.makeNetworkRequestWithAuth(
                        deviceInfo.rowId
                    ) { network, token, info, _ ->
                        val request = AppticsHttpService.updateDeviceStatus(
                            "Bearer $token",
                            info.appticsMapId,
                            info.appticsApid,
                            info.deviceId,
                            currentTrackingState.toString()
                        )
                        network.callWith(appticsRequest = request)
                    }
                    // A failed request leaves isDirty set, so the next sync sends the state again.
                    if (updateDeviceResponse.isSuccess) {
                        isDirty = false
                    }
                    // Gives the block a Unit result so it matches the null from the early return.
                    Unit
                }

            }
        }
    }
}
