package com.calvodex.pingapp.ui.modules.favourites

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.pingapp.ui.modules.favourites.models.FavouriteHostModel
import com.calvodex.pingapp.utils.api.APIResultWrapper
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FavouritesViewModel : ViewModel() {

    companion object {
        var needsRefresh = false
    }

    // states
    val hosts = mutableStateListOf<FavouriteHostModel>()
    val isLoading = mutableStateOf(false)
    val lastPingedTime = mutableStateOf<Date?>(null)
    val highlightIndex = mutableIntStateOf(-1)
    val message = mutableStateOf<String?>(null)
    val currentId = mutableStateOf<String?>(null)
    val currentHostName = mutableStateOf("")
    val currentAliasName = mutableStateOf("")

    private val hostDatabaseHelper by lazy(FavouritesViewModelHostDatabaseHelperClosure2)

    fun doFavHostsPing(forceFetch: Boolean = true) {
        viewModelScope.launch {
            isLoading.value = true
            APIResultWrapper.makeAPICall(
                apiCallFunction = FavouritesViewModelDoFavHostsPingClosure1x1(forceFetch, this@FavouritesViewModel, this)
            )
            isLoading.value = false
        }
    }

    suspend fun fetchFavHosts(): List<FavouriteHostModel> = withContext(Dispatchers.IO) {
        val newHosts = mutableListOf<FavouriteHostModel>()
        hostDatabaseHelper.fetchFavHosts(FavouritesViewModelFetchFavHostsClosure(newHosts))
        newHosts
    }

    suspend fun pingFavHosts() {
        withContext(Dispatchers.IO) {
            hosts.toList().map { host ->
                async(block = FavouritesViewModelPingFavHostsClosure2x1x1(this@FavouritesViewModel, host, host.ipOrHostName.contains(':')))
            }.awaitAll()
        }
        withContext(Dispatchers.Main, FavouritesViewModelPingFavHostsClosure3(this))
    }

    /** Pings the host once; gives whether it answered and its time in ms. */
    suspend fun ping(host: String, isIpV6: Boolean): Pair<Boolean, String?> =
        withContext(Dispatchers.IO, FavouritesViewModelPingClosure2(listOf(if (isIpV6) "ping6" else "ping", "-c", "1", "-W", "2", host)))

    /** Adds the favourite, hands its id to onSuccess and reloads and pings the list. */
    fun addFavHost(hostName: String, alias: String?, onSuccess: (String) -> Unit) {
        onSuccess(hostDatabaseHelper.addFavHost(hostName, alias))
        doFavHostsPing()
    }

    fun editFavHost(id: String, hostName: String, alias: String?, onSuccess: (String) -> Unit) {
        hostDatabaseHelper.editFavHost(id, hostName, alias)
        onSuccess(id)
        doFavHostsPing()
    }

    fun deleteFavHost(deleteId: String): Boolean =
        hostDatabaseHelper.deleteFavHost(deleteId) && hosts.removeAll(FavouritesViewModelDeleteFavHostClosure2(deleteId))

    fun highlightItem(index: Int) {
        viewModelScope.launch(block = FavouritesViewModelHighlightItemClosure1x1(this, index))
    }
}
