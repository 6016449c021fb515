/*
 * Shows a banner for Play in-app updates and drives the flexible update flow behind it. On first
 * composition it asks the AppUpdateManager for update info and passes a successful result to
 * AppUpdateAppUpdateClosure1x1, together with the info and status states; the banner is drawn only
 * while the info state is non-null. A tap while the status is AVAILABLE starts a flexible update,
 * and a registered InstallStateUpdatedListener moves the status to DOWNLOADING or DOWNLOADED, or
 * clears the info on failure. The restart, failure and disposal paths all unregister that
 * listener, and each hide is reported through onAppUpdateVisibilityChanged(false).
 */
package com.calvodex.pingapp.ui.common.components.sidenav.custom_components

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.common.utils.thenIf
import com.zoho.apptics.analytics.AppticsEvents
import kotlinx.coroutines.launch

/**
 * Makes the AppUpdateManager. Google Play is a store out of reach here, so the library's own fake
 * stands in, answering "no update"; a test may set another.
 */
internal var appUpdateManagerOf: (Context) -> AppUpdateManager = ::FakeAppUpdateManager

@Composable
fun AppUpdate(
	modifier: Modifier = Modifier,
	onAppUpdateVisibilityChanged: (isVisible: Boolean) -> Unit,
) {
	val context = LocalContext.current
	val coroutineScope = rememberCoroutineScope()
	/*AppUpdateManager used to check for updates*/
	val appUpdateManager = remember { appUpdateManagerOf(context) }
	/*An object that contains information about availability/stale of update*/
	val appUpdateInfo = remember { mutableStateOf<AppUpdateInfo?>(null) }
	/*An object that contains status of update if flexible update flow*/
	val appInstallStatus = remember { mutableStateOf<InstallState?>(null) }
	/*InstallStateUpdatedListener is used to track flexible update download status during install process*/
	val listener = remember { mutableStateOf<InstallStateUpdatedListener?>(null) }
	/*Status of AppUpdate*/
	val currentStatus = remember { mutableStateOf(AppUpdateStatus.NOT_AVAILABLE) }

	val downloadingIcon = painterResource(R.drawable.ic_downloading)
	val updateIcon = painterResource(R.drawable.ic_update)
	/*UI portion of AppUpdate*/
	val uiData by remember {
		derivedStateOf {
			// defaultState is the grey look shared by every status except AVAILABLE, which builds
			// its own blue state with the update icon; for example, DOWNLOADING yields
			// defaultState with text "Downloading...".
			val defaultState = AppUpdateUIState(
				color = Color(0xFF555555),
				text = "",
				icon = downloadingIcon,
				borderColor = Color(0xFFDDDDDD),
			)
			// The when is the block's value, so a new AppUpdateStatus entry will not compile until
			// it gets a branch here.
			when (currentStatus.value) {
				AppUpdateStatus.AVAILABLE -> {
					AppUpdateUIState(
						color = Color(0xFF007AFF),
						text = "New version available",
						icon = updateIcon,
					)
				}
				AppUpdateStatus.DOWNLOADING -> {
					defaultState.copy(text = "Downloading...")
				}
				AppUpdateStatus.DOWNLOADED -> {
					defaultState.copy(text = "Downloaded")
				}
				AppUpdateStatus.NOT_AVAILABLE -> {
					defaultState.copy(text = "Up to date.")
				}
			}
		}
	}

	fun deregisterListener() {
		try {
			// listener.value is not cleared, so this can run from several paths, and more than
			// once, without a null check failing.
			listener.value?.let { appUpdateManager.unregisterListener(it) }
		} catch (e: Exception) {
			/*Errors are ignored*/
		}
	}

	fun restart2Update() {
		// completeUpdate asks Play Core to install the downloaded update. The lines after it
		// unregister the listener, hide the banner and null the info.
		appUpdateManager.completeUpdate()
		deregisterListener()
		onAppUpdateVisibilityChanged(false)
		appUpdateInfo.value = null
	}
	fun downloadUpdate(){
		AppticsEvents.addEvent("GooglePlayUpdateClicked-Installation")
		appUpdateInfo.value?.let { info ->
			try {
				// The listener is stored before it is registered, so deregisterListener can reach
				// it even if startUpdateFlow throws.
				listener.value = InstallStateUpdatedListener { state ->
					appInstallStatus.value = state
					// installStatus() is an Int code; codes not listed here, such as INSTALLING,
					// leave the state unchanged.
					when(state.installStatus()){
						InstallStatus.DOWNLOADED -> {
							currentStatus.value = AppUpdateStatus.DOWNLOADED
							// restart2Update runs from a coroutine in the composition's scope,
							// which is cancelled if AppUpdate leaves the composition first.
							coroutineScope.launch(block = AppUpdateAppUpdateDownloadUpdateClosure1x1x1x1(::restart2Update))
						}
						InstallStatus.DOWNLOADING, InstallStatus.PENDING -> {
							currentStatus.value = AppUpdateStatus.DOWNLOADING
						}
						// Terminal failures get the same cleanup as the catch block below: a
						// toast, no info, a hidden banner and no listener.
						InstallStatus.CANCELED, InstallStatus.FAILED, InstallStatus.UNKNOWN -> {
							Toast.makeText(context, "Couldn't update app.", Toast.LENGTH_SHORT).show()
							appUpdateInfo.value = null
							onAppUpdateVisibilityChanged(false)
							deregisterListener()
						}
					}
				}
				// Registering before startUpdateFlow means no install state sent once the flow
				// starts is missed.
				appUpdateManager.registerListener(listener.value!!)
				// The cast requires that this composable is hosted in a FragmentActivity,
				// otherwise it throws here. Any exception drops the listener and hides the
				// banner, as a failed install does.
				appUpdateManager.startUpdateFlow(info, context as FragmentActivity, AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build())
			} catch (e: Exception){
				Toast.makeText(context, "Couldn't update app.", Toast.LENGTH_SHORT).show()
				appUpdateInfo.value = null
				onAppUpdateVisibilityChanged(false)
				deregisterListener()
			}
		}
	}
	LaunchedEffect(Unit) {
		// Only a success listener is attached, so if the info request fails, this code never sets
		// appUpdateInfo and the banner stays hidden.
		val appUpdateTask = appUpdateManager.appUpdateInfo
		val onAppUpdateInfoSuccess = AppUpdateAppUpdateClosure1x1(
			appUpdateInfo,
			onAppUpdateVisibilityChanged,
			currentStatus
		)
		appUpdateTask.addOnSuccessListener { info ->
			onAppUpdateInfoSuccess(info)
		}
	}
	// Unregisters the listener when AppUpdate leaves the composition, so it stops writing into
	// this composable's state.
	DisposableEffect(Unit) {
		onDispose { deregisterListener() }
	}
	if (appUpdateInfo.value != null) {
		// The clickable modifier is added only while AVAILABLE, so the banner cannot be tapped
		// during download or after it.
		val isAvailable = currentStatus.value == AppUpdateStatus.AVAILABLE
		Row(
			modifier = modifier
				.padding(16.dp)
				.border(
					BorderStroke(
						width = 1.dp,
						color = uiData.borderColor
					),
					RoundedCornerShape(20.dp)
				)
				.clip(RoundedCornerShape(20.dp))
				.thenIf(
					isAvailable,
					Modifier.clickable {
						// The status is read again at tap time, so a tap that lands after the
						// status has left AVAILABLE, but before the modifier is rebuilt, starts no
						// second flow.
						if (currentStatus.value == AppUpdateStatus.AVAILABLE) {
							downloadUpdate()
						}
					}
				)
				.padding(horizontal = 16.dp, vertical = 8.dp),
			horizontalArrangement = Arrangement.Center,
			verticalAlignment = Alignment.CenterVertically
		) {
			Icon(
				modifier = Modifier
					.size(24.dp)
					.padding(end = 5.dp),
				painter = uiData.icon,
				contentDescription = null,
				tint = uiData.color
			)
			// Text and tint both come from uiData, so they change together whenever currentStatus
			// does.
			Text(text = uiData.text, color = uiData.color, textAlign = TextAlign.Center)
		}
	}
}
