/*
 * Shows a scrollable list of either system log lines or diagnostic info rows, chosen by the
 * "isLogs" intent extra, with heading rows mixed among plain rows. onCreate applies the Apptics
 * theme, lays the screen out edge to edge with inset padding, sets the toolbar title, asks the
 * view model to process the data, and then attaches LogsAdapter. The adapter and both view holders
 * read viewModel.logsList directly, using each entry's isHeader flag to pick the row layout and
 * its log text as the shown string.
 */
package com.zoho.apptics.feedback.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.color.DynamicColors
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.feedback.R

/**
 * Activity listing either the system logs or the diagnostic info attached to a feedback.
 *
 * @suppress
 */
internal class IZAFeedbackDiagnosticsActivity : AppCompatActivity() {
    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitle: TextView
    private lateinit var toolbarBackAction: ImageView
    private lateinit var diagnosisActivityListView: RecyclerView
    /**
     * Created on first access and scoped to this activity, so it outlives configuration changes.
     * The adapter reads logsList from it on every call.
     */
    val viewModel by lazy {
        ViewModelProvider(this).get(IZADiagnosticsViewmodel::class.java)
    }

    /**
     * Wraps the base context so that resources resolve with the locale chosen by
     * LocaleContextWrapper.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    /**
     * When AppticsModule.locale is set, it replaces the configuration's locale before the override
     * is applied. A null locale keeps the system one.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        AppticsModule.locale?.let { it1 ->
            overrideConfiguration.locale = it1
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so that the views inflated afterwards use
        // it. A themeRes of 0 means there is no custom theme, so only the status bar appearance
        // setting is changed. Dynamic colors are applied only on top of a custom theme.
        if (!AppticsModule.themeRes.equals(0)) {
            setTheme(AppticsModule.themeRes)
            if (AppticsModule.dynamicTheming){
                DynamicColors.applyToActivityIfAvailable(this)
            }
        } else {
            AppticsSettings.setStatusBarAppearance(false)
        }
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_apptics_feedback_diagnostics)
        diagnosisActivityListView = findViewById(R.id.diagnosisActivityListView)
        var fragmentLayout = findViewById<View>(R.id.diagnosisFragmentLayout)
        toolbar = findViewById(R.id.toolbar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        toolbarBackAction = findViewById(R.id.toolbar_back_action)
        // Status bar icons are drawn light or dark according to AppticsModule.statusBarAppearance.
        WindowCompat.getInsetsController(window, fragmentLayout).isAppearanceLightStatusBars = AppticsModule.statusBarAppearance
        // On API 29 and above, this stops the system from adding a contrast scrim behind the
        // navigation bar that edge-to-edge makes transparent.
        if (Build.VERSION.SDK_INT >= 29) {
            window.isNavigationBarContrastEnforced = false
        }

        // With resolveRefs set to true, typedValue.data holds the resolved value of
        // appticsToolbarColor, which becomes the status bar color.
        val typedValue = TypedValue()
        theme.resolveAttribute(com.zoho.apptics.core.R.attr.appticsToolbarColor, typedValue, true)
        window.statusBarColor = typedValue.data

        // Pads the top by the status bar height and the left, right and bottom by the navigation
        // bar insets, so content is not drawn under the system bars. The insets are returned
        // unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(fragmentLayout) { view, insets ->
            val navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            view.setPadding(navigationBarInsets.left, statusBarInsets.top, navigationBarInsets.right, navigationBarInsets.bottom)
            insets
        }

        toolbarBackAction.setOnClickListener{
            finish()
        }
        // Defaults to true, so an intent without the extra shows system logs.
        var isLogs : Boolean = intent.getBooleanExtra("isLogs", true)

        if(isLogs)
            toolbarTitle.text=getString(R.string.apptics_feedback_navbar_title_systemlogs)
        else
            toolbarTitle.text=getString(R.string.apptics_feedback_navbar_title_diagnosticinfo)

        // The toolbar acts as the action bar, but its own title is hidden because toolbarTitle
        // shows the text.
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // processData receives the same flag that chose the title, so the list content and the
        // title match.
        viewModel.processData(isLogs)
        diagnosisActivityListView.layoutManager = LinearLayoutManager(this)
        diagnosisActivityListView.adapter = LogsAdapter()
    }

    /**
     * The home item routes to onBackPressed. The result of super is returned, so the item is not
     * reported as consumed here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Maps viewModel.logsList entries to rows, using view type 0 for headings and 1 for plain log
     * lines.
     */
    inner class LogsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // These view types must match getItemViewType: 0 inflates the heading layout, and any
            // other value inflates the plain row layout.
            if (viewType == 0) {
                var heading = LayoutInflater.from(this@IZAFeedbackDiagnosticsActivity).inflate(R.layout.log_list_heading_item, parent, false)
                return LogsHeadingViewholder(heading)
            } else {
                var item = LayoutInflater.from(this@IZAFeedbackDiagnosticsActivity).inflate(R.layout.log_list_item, parent, false)
                return LogsViewholder(item)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Both holder types bind the entry's log text. The holder type only decides which
            // layout shows it.
            if(holder is LogsViewholder) {
                var log = viewModel.logsList[position].log
                holder.attachLog(log)
            } else if (holder is LogsHeadingViewholder){
                var heading = viewModel.logsList[position].log
                holder.attachLog(heading)
            }
        }

        /**
         * For example, an entry at position 0 with isHeader true returns 0 and is shown with
         * log_list_heading_item.
         */
        override fun getItemViewType(position: Int): Int {
            if (viewModel.logsList[position].isHeader)
                return 0
            else
                return 1
        }

        /**
         * The count is read from the view model on each call instead of being cached.
         */
        override fun getItemCount(): Int {
            return viewModel.logsList.size
        }


    }


    /**
     * Looks up the R.id.log TextView on every bind. Both row layouts need a TextView with that id.
     */
    inner class LogsViewholder (val view: View) :  RecyclerView.ViewHolder(view){
        fun attachLog(log : String){
            view.findViewById<TextView>(R.id.log).text=log
        }
    }

    inner class LogsHeadingViewholder (val view: View) :  RecyclerView.ViewHolder(view){
        fun attachLog(log : String){
            view.findViewById<TextView>(R.id.log).text=log
        }
    }

}
