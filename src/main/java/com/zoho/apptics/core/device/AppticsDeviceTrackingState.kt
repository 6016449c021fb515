package com.zoho.apptics.core.device

/**
 * Interface representing the device tracking status for Apptics SDK.
 *
 * This interface provides an abstraction for managing and accessing device tracking state information
 * within the Apptics application. It includes methods and properties to track and synchronize
 * the device tracking status, whether tracking is enabled, and synchronization with the server.
 *
 */
interface AppticsDeviceTrackingState {

    /**
     * This property indicates whether the device's tracking status has been modified and is pending synchronization.
     *
     * @see AppticsDeviceTrackingStateImpl.isDirty
     */
    var isDirty: Boolean

    /**
     * This property returns or modifies the device tracking status of the Apptics SDK.
     *
     * @see [AppticsDeviceTrackingStateImpl.currentTrackingState]
     *
     */
    var currentTrackingState: Int

    /**
     * Indicates whether usage tracking is enabled for the app.
     *
     * Usage tracking measures user interactions and sessions within the app.
     */
    val isUsageTrackingEnabled: Boolean

    /**
     * Indicates whether crash tracking is enabled for the app.
     *
     * Crash tracking involves recording and reporting app crashes and errors.
     */
    val isCrashTrackingEnabled: Boolean

    /**
     * Synchronizes the device tracking state with the network.
     *
     * This method is responsible for updating the device's tracking state and ensuring that the
     * changes are communicated to the server.
     *
     * It only sends the state when [isDirty] is `true` and the internet is available.
     *
     * For more details, refer to [AppticsDeviceTrackingStateImpl.syncDeviceTrackingState].
     */
    suspend fun syncDeviceTrackingState()
}
