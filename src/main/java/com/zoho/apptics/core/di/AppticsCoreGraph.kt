/*
 * A service locator that creates the library's core components on first use and shares each one
 * afterwards. `appContext` must be assigned before any lazy property that reads it is first
 * touched, or `lateinit` throws `UninitializedPropertyAccessException`. Each constructor reads
 * other properties of this object, so first access builds the whole dependency chain. For example,
 * `appticsEngagementManager` pulls in `appticsAuthProtocol`, which in turn creates
 * `appticsNetwork`, `jwtManager`, `appticsDeviceManager` and `appticsUserManager`. Kotlin `lazy`
 * uses synchronized initialization by default, so concurrent first accesses still yield one
 * instance per property.
 */
package com.zoho.apptics.core.di

import android.content.Context
import android.content.SharedPreferences

import com.zoho.apptics.core.AppticsDBWrapper
import com.zoho.apptics.core.AppticsDBWrapperImpl
import com.zoho.apptics.core.CrashListener
import com.zoho.apptics.core.DBKey
import com.zoho.apptics.core.DebugView
import com.zoho.apptics.core.device.AppticsDeviceManager
import com.zoho.apptics.core.device.AppticsDeviceManagerImpl
import com.zoho.apptics.core.device.AppticsDeviceTrackingStateImpl
import com.zoho.apptics.core.engage.AppticsEngagementManagerImpl
import com.zoho.apptics.core.engage.EngagementManager
import com.zoho.apptics.core.exceptions.ANRManager
import com.zoho.apptics.core.exceptions.ANRManagerImpl
import com.zoho.apptics.core.exceptions.AppticsUncaughtExceptionHandler
import com.zoho.apptics.core.exceptions.ExceptionManager
import com.zoho.apptics.core.exceptions.ExceptionManagerImpl
import com.zoho.apptics.core.featureFlags.FeatureFlags
import com.zoho.apptics.core.feedback.FeedbackManagerImpl
import com.zoho.apptics.core.feedback.IZAFeedbackManager
import com.zoho.apptics.core.jwt.AppticsJwtManager
import com.zoho.apptics.core.jwt.FreshTokenGenerator
import com.zoho.apptics.core.jwt.TokenRefresher
import com.zoho.apptics.core.lifecycle.LifeCycleDispatcher
import com.zoho.apptics.core.migration.AppticsMigration
import com.zoho.apptics.core.migration.AppticsMigrationImpl
import com.zoho.apptics.core.moduleupdates.AppticsModuleUpdates
import com.zoho.apptics.core.moduleupdates.AppticsModuleUpdatesImpl
import com.zoho.apptics.core.network.AppticsAuthProtocol
import com.zoho.apptics.core.network.AppticsAuthProtocolImpl
import com.zoho.apptics.core.network.AppticsNetwork
import com.zoho.apptics.core.network.AppticsNetworkImpl
import com.zoho.apptics.core.remotelogging.RemoteLogsManager
import com.zoho.apptics.core.sync.SyncManager
import com.zoho.apptics.core.user.AppticsUserManager

/**
 * Holds the lazily created core dependencies shared across the library.
 */
internal object AppticsCoreGraph {

  /**
   * Components capture this context when they are built, so reassigning it later does not reach
   * instances that already exist.
   */
  lateinit var appContext: Context

  val featureFlag: FeatureFlags by lazy { FeatureFlagProvider() }

  val appticsMigration: AppticsMigration by lazy { AppticsMigrationImpl(appContext) }

  val appticsNetwork: AppticsNetwork by lazy { AppticsNetworkImpl(appContext) }

  val dbKey: DBKey by lazy { DbKeyProvider() }

  /**
   * Reading `dbKey` here forces the key to be created before the database wrapper that depends on
   * it.
   */
  val appticsDB: AppticsDBWrapper by lazy {
    AppticsDBWrapperImpl(
      dbKey,
      appContext
    )
  }

  val debugView: DebugView by lazy { DebugViewProvider() }

  val corePreference: SharedPreferences by lazy { CorePreferenceProvider() }

  val jwtManager: AppticsJwtManager by lazy { JwtManagerProvider() }

  /**
   * Shares the same `corePreference` and `appticsDB` instances as every other component that
   * receives them.
   */
  val appticsDeviceTrackingState: AppticsDeviceTrackingStateImpl by lazy {
    AppticsDeviceTrackingStateImpl(appContext, corePreference, appticsDB)
  }

  /**
   * First access here also builds network, database, JWT manager, tracking state and migration if
   * they don't exist yet, so it can be comparatively heavy.
   */
  val appticsDeviceManager: AppticsDeviceManager by lazy {
    AppticsDeviceManagerImpl(
      appContext,
      appticsNetwork,
      appticsDB,
      jwtManager,
      appticsDeviceTrackingState,
      appticsMigration,
      corePreference
    )
  }

  val appticsUserManager: AppticsUserManager by lazy { AppticsUserManagerProvider() }

  /**
   * Combines network, JWT, device and user managers; the engagement, exception, ANR, feedback and
   * module-update managers all receive this single instance.
   */
  val appticsAuthProtocol: AppticsAuthProtocol by lazy {
    AppticsAuthProtocolImpl(
      appticsNetwork,
      jwtManager,
      appticsDeviceManager,
      appticsUserManager
    )
  }

  val appticsEngagementManager: EngagementManager by lazy {
    AppticsEngagementManagerImpl(
      appContext,
      appticsDB,
      appticsAuthProtocol,
      appticsDeviceManager,
      appticsUserManager,
      appticsDeviceTrackingState,
      corePreference
    )
  }

  val appticsExceptionManager: ExceptionManager by lazy {
    ExceptionManagerImpl(
      appContext,
      appticsDB,
      appticsAuthProtocol,
      appticsDeviceManager,
      appticsUserManager,
      appticsDeviceTrackingState,
      corePreference
    )
  }

  val appticsANRManager: ANRManager by lazy {
    ANRManagerImpl(
      appContext,
      appticsDB,
      appticsAuthProtocol,
      appticsDeviceManager,
      appticsUserManager,
      appticsDeviceTrackingState
    )
  }

  val appticsFeedbackManager: IZAFeedbackManager by lazy {
    FeedbackManagerImpl(
      appContext,
      appticsDB,
      appticsDeviceManager,
      appticsUserManager,
      appticsAuthProtocol
    )
  }

  val remoteLogsManager: RemoteLogsManager by lazy { RemoteLogsManagerProvider() }

  val appticsModuleUpdates: AppticsModuleUpdates by lazy {
    AppticsModuleUpdatesImpl(
      appContext,
      corePreference,
      appticsDeviceManager,
      appticsAuthProtocol
    )
  }

  val syncManager: SyncManager by lazy { SyncManagerProvider() }

  /**
   * Creating the dispatcher builds the engagement manager, module updates, sync manager and debug
   * view as well.
   */
  val appticsLifeCycleDispatcher: LifeCycleDispatcher by lazy {
    LifeCycleDispatcher(
      appContext,
      appticsEngagementManager,
      appticsModuleUpdates,
      syncManager,
      debugView
    )
  }

  internal val tokenGenerator: FreshTokenGenerator by lazy { TokenGeneratorProvider() }

  internal val tokenRefresher: TokenRefresher by lazy { TokenRefresherProvider() }

  /**
   * Not lazy, so it is read once while this object itself initializes and keeps whatever default
   * handler was installed at that moment. A handler set later with
   * `Thread.setDefaultUncaughtExceptionHandler` is not reflected here.
   */
  internal val systemExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
  /**
   * Receives the handler captured above at its own construction.
   */
  val appticsUncaughtExceptionHandler: AppticsUncaughtExceptionHandler by lazy {
    AppticsUncaughtExceptionHandler(
      systemExceptionHandler
    )
  }

  val crashListener: CrashListener by lazy { CrashListenerProvider() }

  /**
   * The property reference's `isInitialized` check does not throw, so callers can test readiness
   * before touching any component that needs the context.
   */
  fun isInitialized() = ::appContext.isInitialized

}
