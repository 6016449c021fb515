/*
 * Keeps a persisted list of monitored TLS servers and exposes it as a StateFlow. The list is
 * stored as a JSON object with a "data" array in ssl/data.json under the app's files directory.
 * Each entry names its own file in ssl/dumps, which holds that server's certificate chain as a
 * JSON array of strings. The constructor loads the list once. addOrReplaceItem and remove update
 * the flow and rewrite data.json, and remove also rereads the file. Entries are keyed by hostname,
 * port and protocol together, and file errors are silently swallowed.
 */
package com.calvodex.pingapp.ui.modules.ssl_monitor.models

import android.content.Context
import com.calvodex.pingapp.ui.modules.ssl_monitor.StartTLSProtocol
import com.calvodex.pingapp.ui.modules.ssl_monitor.string2StartTLSProtocol
import com.calvodex.pingapp.utils.extentions.asStringList
import com.calvodex.pingapp.utils.extentions.forEachJsonObject
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import org.json.JSONObject

/**
 * Both directories are resolved under context.filesDir by getOrCreateDir.
 */
private const val ssl_dump_dir = "ssl/dumps"
private const val ssl_files_data = "data.json"
private const val ssl_files_dir = "ssl"

class SSLRepository(private val context: Context) {
    /**
     * Each assignment replaces the whole list instead of mutating it, so collectors always receive
     * a new value.
     */
    private val _itemsFlow = MutableStateFlow<List<Item>>(emptyList())
    val itemsFlow: StateFlow<List<Item>> = _itemsFlow

    init {
        // Runs on the constructing thread, so creating the repository reads from disk.
        loadItems()
    }

    private fun loadItems() {
        val file = File(getOrCreateDir(context, ssl_files_dir), ssl_files_data)
        var json = ""
        val temp = mutableListOf<Item>()
        try {
            // On first run this creates an empty file so the read succeeds. Empty content is then
            // treated as "{}", which yields no items, and any parse exception is caught and leaves
            // the list empty.
            file.createNewFile()
            val bufferedReader = BufferedReader(InputStreamReader(FileInputStream(file), Charsets.UTF_8))
            json = bufferedReader.use { it.readText() }
            if (json.isEmpty()) {
                json = "{}"
            }
            try {
                // fromJsonString either returns the whole list or throws, so a malformed file
                // gives an empty list rather than a partial one.
                temp.addAll(Item.fromJsonString(json))
            } catch (_: Exception) { }
        } catch (_: Exception) { }
        // The flow is set even when reading failed, which replaces its previous contents with the
        // empty list.
        _itemsFlow.value = temp
    }

    /** This function doesn't remove the old entry if the server already exists.
    if the server is already accessed before then add or replace will replace the existing cert chain dump*/
    fun findServer(hostname: String, portNumber:String, protocol: StartTLSProtocol?): Pair<Int, Item?> {
        // All three fields must be equal. A null protocol only matches entries whose protocol is
        // also null.
        val item = itemsFlow.value.find {
            it.hostname == hostname && it.portNumber == portNumber && it.protocol == protocol
        }
        // Item is a plain class, so indexOf compares by identity and finds the same instance
        // located above.
        val index = if (item != null) itemsFlow.value.indexOf(item) else -1
        return Pair(index,item)
    }

    /** add Or Replace will just update the SSL data on local files. if the server already exists then it's existing entry will be replaced*/
    fun addOrReplaceItem(newItem: Item, certChainDump:List<String>): Pair<Boolean, Int> {
        val (index,possibleDuplicate) = findServer(newItem.hostname,newItem.portNumber,newItem.protocol)
        if(possibleDuplicate != null){
            // The old dump is deleted before the new one is written. If newItem reuses the same
            // file name, the save below recreates it.
            deleteCertDump(possibleDuplicate.certificateFileName)
        }
        val tempList = itemsFlow.value.toMutableList()
        // A replaced entry keeps its position, while a new server goes to the front. For example,
        // adding C to [A, B] gives [C, A, B], and replacing B gives [A, B'].
        if (index >= 0) {
            tempList[index] = newItem
        } else {
            tempList.add(0, newItem)
        }
        _itemsFlow.value = tempList
        // If this write fails, the flow and data.json disagree until the next load.
        saveItemsToFile(_itemsFlow.value)
        saveCertChainDumpToFile(newItem.certificateFileName, certChainDump)
        // Returns (true, old index) for a replacement and (false, -1) for a new entry, which is
        // placed at index 0.
        return Pair(possibleDuplicate != null, index)
    }

    suspend fun remove(item: Item) {
        // Filters the current flow list rather than rereading the file, so any item that fails to
        // parse on load is also dropped from data.json here. Matching is by hostname, port and
        // protocol, the same key used by findServer.
        saveItemsToFile(_itemsFlow.value.filterNot { it.hostname == item.hostname && it.portNumber == item.portNumber && it.protocol == item.protocol})
        // Because of this delay, remove can only be called from a coroutine.
        delay(500)
        // Rebuilds the flow from data.json, so the flow reflects only what was written. If the
        // write failed, the removed item reappears in the flow and its dump file is kept.
        loadItems()
        // The dump is deleted only if no entry with the same key remains after the reload.
        if (findServer(item.hostname, item.portNumber, item.protocol).second == null) {
            deleteCertDump(item.certificateFileName)
        }
    }

    fun find(hostname: String, portNumber: String, protocol: StartTLSProtocol?): Pair<Item, List<CertificateModel.SSLCertificate>> {
        // The !! throws when no entry matches, so callers must only ask for servers present in
        // itemsFlow. The chain is reread from its dump file on every call.
        val item = itemsFlow.value.find { it.hostname == hostname && it.portNumber == portNumber && it.protocol == protocol }!!
        return Pair(item, CertificateModel.parseCertificates(getCertDump(item.certificateFileName)))
    }

    private fun saveItemsToFile(itemList: List<Item>) {
        // Serialization happens outside the try, so only file errors are swallowed.
        val json = Item.toJsonString(itemList)
        try {
            val file = File(getOrCreateDir(context, ssl_files_dir), ssl_files_data)
            // FileWriter truncates the file, so the saved list fully replaces the previous one.
            val fileWriter = FileWriter(file)
            fileWriter.use { it.write(json) }
        } catch (_: Exception) {

        }
    }

    private fun saveCertChainDumpToFile(fileName: String, certChain: List<String>) {
        // Each chain entry becomes one string element, which is the format getCertDump reads back
        // with asStringList.
        val jsonArray = JSONArray()
        certChain.forEach { chainData ->
            jsonArray.put(chainData)
        }
        val json = jsonArray.toString()
        try {
            val file = File(getOrCreateDir(context, ssl_dump_dir), fileName)
            val fileWriter = FileWriter(file)
            fileWriter.use { it.write(json) }
        } catch (_: Exception) {

        }
    }

    private fun getCertDump(fileName: String): List<String> {
        var json = ""
        val file = File(getOrCreateDir(context, ssl_dump_dir), fileName)
        try {
            // A missing dump is created empty. JSONArray then throws on the empty text, and the
            // method returns an empty list.
            file.createNewFile()
            val bufferedReader = BufferedReader(InputStreamReader(FileInputStream(file), Charsets.UTF_8))
            json = bufferedReader.use { it.readText() }
            return JSONArray(json).asStringList()
        } catch (_: Exception) {

        }
        return mutableListOf()
    }

    private fun deleteCertDump(fileName: String) {
        val file = File(getOrCreateDir(context, ssl_dump_dir), fileName)
        if(file.exists()) {
            file.delete()
        }
    }

    /**
     * Draws new random names until one does not match an existing dump file.
     */
    fun getUniqueCertDumpName(): String {
        var fileName: String
        do {
            fileName = Item.generateRandomFileName() + ".json"
        } while (File(getOrCreateDir(context, ssl_dump_dir), fileName).exists())
        return fileName
    }

    private fun getOrCreateDir(context: Context, directory: String): File {
        val path = context.filesDir.absolutePath + File.separator + directory
        val file = File(path)
        if (!file.exists()) {
            // mkdirs creates nested paths such as ssl/dumps in one step, and its result is
            // ignored.
            file.mkdirs()
        }
        return file
    }

    class Item(
        val hostname: String,
        val portNumber: String,
        val protocol: StartTLSProtocol?,
        val rootCommonName: String,
        val rootExpiryDate: String,
        val rootCertificateHash: String,
        val addedOn: String,
        val certificateFileName: String
    ) {
        companion object {
            /**
             * The getter builds a new SimpleDateFormat on every access, so callers never share an
             * instance of this class, which is not safe for concurrent use.
             */
            val formatter get() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            fun toJsonString(items: List<Item>): String {
                val json = JSONObject()
                val dataArray = JSONArray()
                items.forEach { item ->
                    val jsonObject = JSONObject()
                    jsonObject.put("hostname", item.hostname)
                    jsonObject.put("port", item.portNumber)
                    // A null protocol is left out of the JSON rather than written as a value.
                    if(item.protocol != null) jsonObject.put("protocol", item.protocol)
                    jsonObject.put("common_name", item.rootCommonName)
                    jsonObject.put("expiry", item.rootExpiryDate)
                    jsonObject.put("added_on", item.addedOn)
                    jsonObject.put("hash", item.rootCertificateHash)
                    // The "chain" key stores the dump file name, not the certificates themselves.
                    jsonObject.put("chain", item.certificateFileName)
                    dataArray.put(jsonObject)
                }
                json.put("data", dataArray)
                return json.toString()
            }

            fun fromJsonString(jsonString: String): List<Item> {
                val temp = mutableListOf<Item>()
                val json = JSONObject(jsonString)
                // optJSONArray returns null when "data" is missing or is not an array.
                json.optJSONArray("data").forEachJsonObject { jsonObject ->
                    val hostname = jsonObject.optString("hostname")
                    val portNumber = jsonObject.optString("port")
                    val protocol = string2StartTLSProtocol(jsonObject.optString("protocol"))
                    val cn = jsonObject.optString("common_name")
                    val cnExpiry = jsonObject.optString("expiry")
                    val addedOn = jsonObject.optString("added_on")
                    val hash = jsonObject.optString("hash")
                    val chain = jsonObject.optString("chain")
                    temp.add(
                        Item(
                            hostname, portNumber, protocol, cn, cnExpiry,
                            hash, addedOn, chain
                        )
                    )
                }
                return temp
            }

            fun generateRandomFileName(length: Int = 17): String {
                // The pool has 63 characters (26 + 26 + 10 + 1), so the default length of 17
                // allows 63^17 names.
                val charPool: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9') + '_'
                // random() draws from Kotlin's default Random, not from a cryptographic source.
                return List(length) { charPool.random() }.joinToString("")
            }
        }
    }
}
