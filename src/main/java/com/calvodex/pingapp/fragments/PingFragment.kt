/*
 * Runs the system ping against a host and lists each reply as it arrives, keeping the statistics
 * up to date; the helpers here can be shared by other host screens. A submit from the host entry,
 * or a hostName argument, calls startPing, which resets the rows, times and sent count and
 * launches a coroutine tied to the view. That coroutine resolves the address, then streams the
 * process's lines through systemPing back to the main thread into onPingLine. onPingLine parses
 * each line, appends rows to the list BindingAdapter reads, and refreshes the statistics.
 */
package com.calvodex.pingapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.calvodex.pingapp.R
import com.calvodex.pingapp.databinding.FragmentPingBinding
import com.calvodex.pingapp.databinding.ListitemPingResultErrorBinding
import com.calvodex.pingapp.databinding.ListitemPingResultSuccessBinding
import com.calvodex.pingapp.db.HostDatabaseHelper
import com.calvodex.pingapp.ui.modules.favourites.FavouritesViewModel
import com.calvodex.pingapp.utils.Statistics
import com.calvodex.pingapp.views.TitleBarHostEntryView
import java.net.InetAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs the system ping with [args] the way the favourites ping does (stderr merged into stdout) and
 * hands each output line to [onLine]; cancelling the caller ends the process.
 */
internal suspend fun systemPing(args: List<String>, onLine: suspend (String) -> Unit) = withContext(Dispatchers.IO) {
    val process = ProcessBuilder().command(listOf("ping") + args).redirectErrorStream(true).start()
    // Reading the output blocks and cannot be cancelled itself. This child waits until the
    // surrounding scope is cancelled and then destroys the process, which ends the output and so
    // the read loop.
    val stopper = launch { try { awaitCancellation() } finally { process.destroy() } }
    process.inputStream.bufferedReader().useLines { lines -> lines.forEach { onLine(it) } }
    // After the output ends normally, the waiting child is cancelled so withContext can return;
    // its finally block destroys the process, which has already finished.
    stopper.cancel()
}

/** The host's address, or null when the name does not resolve. */
internal suspend fun resolveHost(host: String): String? = withContext(Dispatchers.IO) {
    // Any exception while resolving, such as an unknown host, gives null.
    runCatching { InetAddress.getByName(host).hostAddress }.getOrNull()
}

/** A host screen's start: the host entry submits and stops; a `hostName` argument is filled in and started. */
internal fun BaseFragment.initHostEntry(view: TitleBarHostEntryView, start: (String) -> Unit, stop: () -> Unit) {
    view.onSubmit = { host -> if (host.isNotBlank()) start(host.trim()) }
    view.onStop = stop
    // The argument is removed once used, so a recreated view does not start the same host again.
    // Unlike a typed host, this value is not trimmed.
    arguments?.getString("hostName")?.let { host ->
        arguments?.remove("hostName")
        view.currentValue = host
        start(host)
    }
}

/** The checkbox shows whether the host is a favourite; clicking it adds the host or removes it. */
internal fun BaseFragment.initFavouriteCheckBox(checkBox: CheckBox, host: String) {
    val db = HostDatabaseHelper.getInstance(requireContext())
    val scope = viewLifecycleOwner.lifecycleScope
    // Scans every favourite and collects the ids whose ipOrHostName equals the host exactly;
    // duplicates all match.
    suspend fun favouriteIds() = withContext(Dispatchers.IO) {
        mutableListOf<String>().also { ids -> db.fetchFavHosts { if (it.ipOrHostName == host) ids += it.id } }
    }
    // Cleared first, so a previous host's state is not shown while the lookup runs.
    checkBox.isChecked = false
    scope.launch { checkBox.isChecked = favouriteIds().isNotEmpty() }
    checkBox.setOnClickListener {
        // Read at click time, after the click has already toggled it. Unchecked deletes every
        // matching favourite; checked adds one only when none exists yet.
        val add = checkBox.isChecked
        scope.launch {
            val ids = favouriteIds()
            withContext(Dispatchers.IO) { if (!add) ids.forEach(db::deleteFavHost) else if (ids.isEmpty()) db.addFavHost(host, null) }
            FavouritesViewModel.needsRefresh = true
        }
    }
}

/** Rows of several bindings: [viewType] picks the row's binding, [inflate] makes it, [bind] fills it. */
internal class BindingAdapter(
    private val items: List<Any>,
    private val viewType: (Any) -> Int,
    private val inflate: (LayoutInflater, ViewGroup, Int) -> ViewBinding,
    private val bind: (ViewBinding, Any) -> Unit
) : RecyclerView.Adapter<BindingAdapter.Holder>() {
    class Holder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemViewType(position: Int) = viewType(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(inflate(LayoutInflater.from(parent.context), parent, viewType))

    override fun onBindViewHolder(holder: Holder, position: Int) = bind(holder.binding, items[position])

    override fun getItemCount() = items.size
}

class PingFragment : BaseFragment() {
    private class PingReply(val number: Int, val time: Double, val ttl: Int)

    private var binding: FragmentPingBinding? = null
    /**
     * The same list instance is handed to BindingAdapter, so each change here needs a notify call
     * on that adapter. It holds PingReply objects and message strings.
     */
    private val rows = mutableListOf<Any>()
    private val times = mutableListOf<Double>()
    /**
     * The highest sequence number seen, until the summary line gives the real count.
     */
    private var sent = 0
    private var job: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentPingBinding.inflate(inflater, container, false)
        this.binding = binding
        showToolbar(true)
        binding.rvPingPackets.layoutManager = LinearLayoutManager(requireContext())
        // View type 0 is a reply and 1 is any other row; a string row shows its own text.
        binding.rvPingPackets.adapter = BindingAdapter(rows, { if (it is PingReply) 0 else 1 }, { inflater, parent, type ->
            if (type == 0) ListitemPingResultSuccessBinding.inflate(inflater, parent, false)
            else ListitemPingResultErrorBinding.inflate(inflater, parent, false)
        }) { row, item ->
            if (row is ListitemPingResultSuccessBinding && item is PingReply) {
                row.tvPacketNumber.text = item.number.toString()
                row.tvPacketTime.text = getString(R.string.ping_time_ms, item.time.toString())
                row.tvPacketTtl.text = item.ttl.toString()
            } else if (row is ListitemPingResultErrorBinding) {
                row.tvPingErrorMessage.text = item.toString()
            }
        }
        showResults(false)
        setRunning(false)
        // Comes last because a hostName argument starts a ping at once, and startPing needs the
        // binding and adapter already set.
        initHostEntry(binding.titleBarHostEntryView, ::startPing, ::stopPing)
        return binding.root
    }

    private fun showResults(show: Boolean) {
        val binding = binding ?: return
        binding.infoLayout.isVisible = !show
        binding.layoutDisplayHost.isVisible = show
        binding.layoutPingStatistics.isVisible = show
        binding.packetListHeader.isVisible = show
    }

    private fun startPing(host: String) {
        val binding = binding ?: return
        job?.cancel()
        HostDatabaseHelper.getInstance(requireContext()).insertHostCache(host)
        rows.clear()
        times.clear()
        sent = 0
        binding.rvPingPackets.adapter?.notifyDataSetChanged()
        binding.tvHostName.text = host
        binding.tvIpAddress.text = ""
        initFavouriteCheckBox(binding.checkBoxFavHost, host)
        showStatistics()
        showResults(true)
        setRunning(true)
        job = viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Resolving happens before the ping starts. An unresolvable host leaves the
                // address blank, and ping still runs and reports its own error line.
                binding.tvIpAddress.text = resolveHost(host).orEmpty()
                // "-c" stops ping after PACKET_COUNT packets. systemPing reads on the IO
                // dispatcher, so each line is handed back to the main thread before it touches the
                // views.
                systemPing(listOf("-c", PACKET_COUNT.toString(), host)) { line ->
                    withContext(Dispatchers.Main) { onPingLine(line) }
                }
            } finally {
                // Also runs after cancellation; once the view is gone, setRunning finds no binding
                // and returns.
                setRunning(false)
            }
        }
    }

    private fun onPingLine(line: String) {
        val reply = REPLY.find(line)
        val summary = SUMMARY.find(line)
        when {
            reply != null -> {
                // "64 bytes from host: icmp_seq=3 ttl=117 time=12.4 ms" gives number 3, ttl 117
                // and time 12.4. With no summary yet, sent becomes 3, so a lost packet 2 shows as
                // 1 of 3 lost.
                val (number, ttl, time) = reply.destructured
                sent = maxOf(sent, number.toInt())
                times += time.toDouble()
                addRow(PingReply(number.toInt(), time.toDouble(), ttl.toInt()))
            }
            summary != null -> sent = summary.groupValues[1].toInt()
            // ping's own errors and "From" lines about unreachable targets become text rows; the
            // header and summary statistics lines are ignored.
            line.startsWith("ping:") || line.startsWith("From ") -> addRow(line.removePrefix("ping: "))
        }
        showStatistics()
    }

    private fun addRow(row: Any) {
        rows += row
        binding?.rvPingPackets?.adapter?.notifyItemInserted(rows.size - 1)
    }

    private fun showStatistics() {
        val binding = binding ?: return
        binding.tvPacketsSent.text = getString(R.string.ping_packets_sent, sent)
        binding.tvPacketsReceived.text = getString(R.string.ping_packets_received, times.size)
        // Integer percent, truncated: 3 sent and 2 received gives 33. With nothing sent it shows 0
        // instead of dividing by zero.
        binding.tvPacketLoss.text = getString(R.string.ping_packet_loss, if (sent == 0) 0 else (sent - times.size) * 100 / sent)
        val timeViews = listOf(binding.tvMinTime, binding.tvMaxTime, binding.tvAvgTime, binding.tvMedian, binding.tvStdDev, binding.tvJitter)
        timeViews.forEach { it.isVisible = times.isNotEmpty() }
        if (times.isEmpty()) return
        binding.tvMinTime.text = getString(R.string.ping_min_time, times.min())
        binding.tvMaxTime.text = getString(R.string.ping_max_time, times.max())
        binding.tvAvgTime.text = getString(R.string.ping_avg_time, times.average())
        binding.tvMedian.text = getString(R.string.ping_median, Statistics.calculateMedian(times))
        binding.tvStdDev.text = getString(R.string.ping_std_dev, Statistics.calculateStandardDeviation(times))
        binding.tvJitter.text = getString(R.string.ping_jitter, Statistics.calculateJitter(times))
    }

    private fun setRunning(running: Boolean) {
        val binding = binding ?: return
        binding.titleBarHostEntryView.buttonState.value = !running
        binding.progressHorizontal.isVisible = running
    }

    private fun stopPing() {
        job?.cancel()
    }

    override fun onDestroyView() {
        // Cancelling also destroys the ping process through systemPing. The coroutine's finally
        // block may run after binding is cleared, and setRunning handles that by returning early.
        job?.cancel()
        binding = null
        super.onDestroyView()
    }

    companion object {
        const val PACKET_COUNT = 5
        private val REPLY = Regex("icmp_seq=(\\d+) ttl=(\\d+) time=(\\d+(?:\\.\\d+)?)\\s*ms")
        private val SUMMARY = Regex("(\\d+) packets transmitted")
    }
}
