package com.calvodex.pingapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvodex.pingapp.R
import com.calvodex.pingapp.databinding.FragmentTracerouteBinding
import com.calvodex.pingapp.databinding.ListitemTracedHopsBinding
import com.calvodex.pingapp.databinding.ListitemTracerouteSingletextBinding
import com.calvodex.pingapp.db.HostDatabaseHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Traces the route with the system ping: one echo per hop with a rising TTL; a hop answers with
 * "Time to live exceeded" from its address until the host itself replies.
 */
class TraceRouteFragment : BaseFragment() {
    private class Hop(val number: Int, val address: String?, val time: String?)

    private var binding: FragmentTracerouteBinding? = null
    private val rows = mutableListOf<Any>()
    private var job: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentTracerouteBinding.inflate(inflater, container, false)
        this.binding = binding
        showToolbar(true)
        binding.rvTracedHops.layoutManager = LinearLayoutManager(requireContext())
        binding.rvTracedHops.adapter = BindingAdapter(rows, { if (it is Hop) 0 else 1 }, { inflater, parent, type ->
            if (type == 0) ListitemTracedHopsBinding.inflate(inflater, parent, false)
            else ListitemTracerouteSingletextBinding.inflate(inflater, parent, false)
        }) { row, item ->
            if (row is ListitemTracedHopsBinding && item is Hop) {
                row.tvHopIp.text = getString(R.string.traceroute_hop, item.number, item.address ?: getString(R.string.traceroute_no_reply))
                row.tvHopTime.text = item.time?.let { getString(R.string.ping_time_ms, it) }.orEmpty()
            } else if (row is ListitemTracerouteSingletextBinding) {
                row.tvTracertSingleLine.text = item.toString()
            }
        }
        binding.layoutDisplayHost.isVisible = false
        setRunning(false)
        initHostEntry(binding.titleBarHostEntryView, ::startTrace, ::stopTrace)
        return binding.root
    }

    private fun startTrace(host: String) {
        val binding = binding ?: return
        job?.cancel()
        HostDatabaseHelper.getInstance(requireContext()).insertHostCache(host)
        rows.clear()
        binding.rvTracedHops.adapter?.notifyDataSetChanged()
        binding.tvHostName.text = host
        binding.tvIpAddress.text = ""
        initFavouriteCheckBox(binding.checkBoxFavHost, host)
        binding.infoLayout.isVisible = false
        binding.layoutDisplayHost.isVisible = true
        setRunning(true)
        job = viewLifecycleOwner.lifecycleScope.launch {
            try {
                val address = resolveHost(host)
                if (address == null) {
                    addRow(getString(R.string.traceroute_unknown_host, host))
                    return@launch
                }
                binding.tvIpAddress.text = address
                addRow(getString(R.string.traceroute_start, host, address, MAX_HOPS))
                for (ttl in 1..MAX_HOPS) {
                    var hop: String? = null
                    var time: String? = null
                    val started = System.nanoTime()
                    systemPing(listOf("-n", "-c", "1", "-W", "1", "-t", ttl.toString(), address)) { line ->
                        (REPLY.find(line) ?: EXCEEDED.find(line))?.let { hop = it.groupValues[1] }
                        time = TIME.find(line)?.groupValues?.get(1) ?: time
                    }
                    if (hop != null && time == null) time = "%.3f".format((System.nanoTime() - started) / 1e6)
                    addRow(Hop(ttl, hop, time))
                    if (hop == address) break
                }
                addRow(getString(R.string.traceroute_end))
            } finally {
                setRunning(false)
            }
        }
    }

    private fun addRow(row: Any) {
        rows += row
        binding?.rvTracedHops?.adapter?.notifyItemInserted(rows.size - 1)
    }

    private fun setRunning(running: Boolean) {
        val binding = binding ?: return
        binding.titleBarHostEntryView.buttonState.value = !running
        binding.progressHorizontal.isVisible = running
    }

    private fun stopTrace() {
        job?.cancel()
    }

    override fun onDestroyView() {
        job?.cancel()
        binding = null
        super.onDestroyView()
    }

    companion object {
        const val MAX_HOPS = 30
        private val REPLY = Regex("bytes from ([^\\s:]+)")
        private val EXCEEDED = Regex("^From ([^\\s:]+).*Time to live exceeded")
        private val TIME = Regex("time=(\\d+(?:\\.\\d+)?)\\s*ms")
    }
}
