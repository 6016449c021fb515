/*
 * Queries a host's DNS records of several types and shows them grouped by type. Submitting the
 * host entry runs lookup, which clears the list and saves the host. In one coroutine tied to the
 * view's lifecycle, it then queries each type in RECORD_TYPES in turn on the IO dispatcher. rowsOf
 * turns each type's records into a header followed by record rows, and DnsRecordsAdapter draws
 * each kind of DnsRow with its own layout. Stop cancels the coroutine, and an IOException from any
 * query ends the whole lookup with its message shown in place of the list.
 */
package com.calvodex.pingapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.calvodex.pingapp.R
import com.calvodex.pingapp.databinding.ListitemDnsrecordHeaderBinding
import com.calvodex.pingapp.databinding.ListitemDnsrecordMultitextBinding
import com.calvodex.pingapp.databinding.ListitemDnsrecordSingletextBinding
import com.calvodex.pingapp.databinding.ListitemDnsrecordSoaBinding
import com.calvodex.pingapp.db.HostDatabaseHelper
import com.calvodex.pingapp.views.TitleBarHostEntryView
import com.google.android.material.progressindicator.LinearProgressIndicator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.xbill.DNS.ExtendedResolver
import org.xbill.DNS.Lookup
import org.xbill.DNS.MXRecord
import org.xbill.DNS.Name
import org.xbill.DNS.Record
import org.xbill.DNS.SOARecord
import org.xbill.DNS.SimpleResolver
import org.xbill.DNS.Type
import org.xbill.DNS.config.AndroidResolverConfigProvider
import java.io.IOException
import java.net.InetSocketAddress

/**
 * DNS lookup: the records of each type found for the host, under a header per type.
 * The system property pingapp.dns.server ("address:port") sends the queries to that server
 * instead of the system's resolvers.
 */
class DnsLookupFragment : BaseFragment() {
    private lateinit var hostEntry: TitleBarHostEntryView
    private lateinit var progress: LinearProgressIndicator
    private lateinit var errorText: TextView
    /**
     * Made with the fragment rather than its view, so the rows it holds outlive a recreated view.
     */
    private val adapter = DnsRecordsAdapter()
    private var job: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_dns_lookup, container, false)
        hostEntry = view.findViewById(R.id.title_bar_host_entry_view)
        progress = view.findViewById(R.id.progress_horizontal)
        errorText = view.findViewById(R.id.tv_dns_error)
        view.findViewById<RecyclerView>(R.id.rv_dns_records).let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        hostEntry.onSubmit = ::lookup
        hostEntry.onStop = { job?.cancel() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showToolbar(true)
        // dnsjava's Android config provider needs a context to read the system's DNS servers,
        // which ExtendedResolver uses. It is set here, before any lookup can run.
        AndroidResolverConfigProvider.setContext(requireContext().applicationContext)
    }

    private fun lookup(input: String) {
        val host = input.trim()
        // Earlier results are cleared even when the new host turns out to be empty.
        adapter.rows = emptyList()
        if (host.isEmpty()) {
            showError(getString(R.string.dns_empty_host))
            return
        }
        errorText.visibility = View.GONE
        progress.visibility = View.VISIBLE
        // Stays false for the whole lookup; the finally block sets it back whether the lookup
        // succeeded, failed or was stopped.
        hostEntry.buttonState.value = false
        val dbHelper = HostDatabaseHelper.getInstance(requireContext())
        job = viewLifecycleOwner.lifecycleScope.launch {
            try {
                val rows = withContext(Dispatchers.IO) {
                    // Saved before the queries, so the host reaches the cache even when the lookup
                    // then fails.
                    dbHelper.insertHostCache(host)
                    RECORD_TYPES.map { type ->
                        ensureActive()
                        type to query(host, type)
                    }
                }.flatMap { (type, records) -> rowsOf(type, records) }
                adapter.rows = rows
                // Shown only when every type came back empty.
                if (rows.isEmpty()) showError(getString(R.string.dns_no_records, host))
            } catch (ex: IOException) {
                showError(ex.message ?: ex.toString())
            } finally {
                progress.visibility = View.GONE
                hostEntry.buttonState.value = true
            }
        }
    }

    private fun showError(text: String) {
        errorText.text = text
        errorText.visibility = View.VISIBLE
    }

    private fun query(host: String, type: Int): List<Record> {
        // Name.fromString with the root origin makes the name absolute, so "example.com" is
        // queried as "example.com.". A name it cannot parse, or any other failure building the
        // lookup, is rethrown as IOException so that lookup's catch shows the message.
        val lookup = try {
            Lookup(Name.fromString(host, Name.root), type)
        } catch (ex: Exception) {
            throw IOException(ex.message, ex)
        }
        val server = System.getProperty("pingapp.dns.server")
        lookup.setResolver(
            if (server.isNullOrEmpty()) ExtendedResolver()
            else SimpleResolver(InetSocketAddress(server.substringBeforeLast(':'), server.substringAfterLast(':').toInt()))
        )
        // Null gives this lookup a temporary cache of its own, so answers are not reused from
        // earlier lookups.
        lookup.setCache(null)
        val records = lookup.run()
        // HOST_NOT_FOUND and TYPE_NOT_FOUND are not errors here. run() returns null for them,
        // which becomes an empty list, and that type is left out.
        if (lookup.result == Lookup.TRY_AGAIN || lookup.result == Lookup.UNRECOVERABLE) {
            throw IOException(lookup.errorString)
        }
        return records?.toList().orEmpty()
    }

    private fun rowsOf(type: Int, records: List<Record>): List<DnsRow> {
        // No header is made for a type without records.
        if (records.isEmpty()) return emptyList()
        // Type.string gives the type's mnemonic, so Type.AAAA heads its section as "AAAA". An MX
        // record becomes one Multi row, an SOA record seven Soa rows, and any other record one
        // Single row with its data as text.
        return listOf(DnsRow.Header(Type.string(type))) + records.flatMap { record ->
            when (record) {
                is MXRecord -> listOf(
                    DnsRow.Multi(
                        record.target.toString(),
                        getString(R.string.dns_mx_priority, record.priority),
                        getString(R.string.dns_ttl, record.ttl)
                    )
                )

                is SOARecord -> listOf(
                    DnsRow.Soa(getString(R.string.dns_soa_host), record.host.toString()),
                    DnsRow.Soa(getString(R.string.dns_soa_admin), record.admin.toString()),
                    DnsRow.Soa(getString(R.string.dns_soa_serial), record.serial.toString()),
                    DnsRow.Soa(getString(R.string.dns_soa_refresh), record.refresh.toString()),
                    DnsRow.Soa(getString(R.string.dns_soa_retry), record.retry.toString()),
                    DnsRow.Soa(getString(R.string.dns_soa_expire), record.expire.toString()),
                    DnsRow.Soa(getString(R.string.dns_soa_minimum), record.minimum.toString())
                )

                else -> listOf(DnsRow.Single(record.rdataToString()))
            }
        }
    }

    companion object {
        private val RECORD_TYPES = listOf(Type.A, Type.AAAA, Type.CNAME, Type.MX, Type.NS, Type.TXT, Type.SOA)
    }
}

private sealed class DnsRow {
    class Header(val type: String) : DnsRow()
    class Single(val text: String) : DnsRow()
    class Multi(val text1: String, val text2: String, val text3: String) : DnsRow()
    class Soa(val label: String, val value: String) : DnsRow()
}

private class DnsRecordsAdapter : RecyclerView.Adapter<DnsRecordsAdapter.Holder>() {
    class Holder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Each assignment redraws the whole list; lookup assigns new lists rather than changing one in
     * place.
     */
    var rows: List<DnsRow> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = rows.size

    /**
     * These numbers have to match the branches of onCreateViewHolder, and the casts in
     * onBindViewHolder rely on that match.
     */
    override fun getItemViewType(position: Int) = when (rows[position]) {
        is DnsRow.Header -> 0
        is DnsRow.Single -> 1
        is DnsRow.Multi -> 2
        is DnsRow.Soa -> 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val inflater = LayoutInflater.from(parent.context)
        return Holder(
            when (viewType) {
                0 -> ListitemDnsrecordHeaderBinding.inflate(inflater, parent, false)
                1 -> ListitemDnsrecordSingletextBinding.inflate(inflater, parent, false)
                2 -> ListitemDnsrecordMultitextBinding.inflate(inflater, parent, false)
                else -> ListitemDnsrecordSoaBinding.inflate(inflater, parent, false)
            }
        )
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        when (val row = rows[position]) {
            is DnsRow.Header -> (holder.binding as ListitemDnsrecordHeaderBinding).tvDnsrecordHeader.text = row.type
            is DnsRow.Single -> (holder.binding as ListitemDnsrecordSingletextBinding).tvDnsrecordSingletext.text = row.text
            is DnsRow.Multi -> (holder.binding as ListitemDnsrecordMultitextBinding).run {
                tvDnsrecordMultilineText1.text = row.text1
                tvDnsrecordMultilineText2.text = row.text2
                tvDnsrecordMultilineText3.text = row.text3
            }

            is DnsRow.Soa -> (holder.binding as ListitemDnsrecordSoaBinding).run {
                tvSoarecordLabel.text = row.label
                tvSoarecordValue.text = row.value
            }
        }
    }
}
