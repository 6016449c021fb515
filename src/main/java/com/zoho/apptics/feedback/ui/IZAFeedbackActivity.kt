/*
 * An Android screen for composing feedback: it applies the Apptics locale and theme before any
 * view exists, binds the form's views, then hands them to AppticsFeedbackViewModel, which fills
 * the account spinner, manages attachments, runs menu actions and handles returned results. The
 * inner adapters read viewModel.accountsList and viewModel.attachments directly, so the lateinit
 * view model must be set in onCreate before either adapter is bound. Tapping an attachment row
 * opens IZAImageAnnotationActivity with request code 501, and its result comes back through
 * onActivityResult to the view model. The logs and diagnostics buttons both open
 * IZAFeedbackDiagnosticsActivity, told apart by the boolean "isLogs" extra.
 */
package com.zoho.apptics.feedback.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.color.DynamicColors
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.feedback.AppticsLogs
import com.zoho.apptics.feedback.R
import com.zoho.apptics.feedback.data.IZAFeedbackAttachment

internal class IZAFeedbackActivity : AppCompatActivity() {
    private lateinit var viewModel: AppticsFeedbackViewModel
    /**
     * Built with the activity, so the factory in onCreate receives this one instance.
     */
    private val iZAFeedbackActionImpl = IZAFeedbackActionImpl()
    private lateinit var toolbar: Toolbar
    private lateinit var toolbarText: TextView
    private lateinit var toolbarBackAction: ImageView
    private lateinit var mailLayout: AppCompatSpinner
    private lateinit var feedbackMessage: AppCompatEditText
    private lateinit var attachmentHeader: TextView
    private lateinit var attachmentsList: RecyclerView
    private lateinit var diagnosticInfoLayout: Group
    private lateinit var systemLogsSwitch: SwitchCompat
    private lateinit var diagnosticInfoSwitch: SwitchCompat
    private lateinit var systemLogsLayout: Group
    private lateinit var systemLogsViewButton: TextView
    private lateinit var diagnosticViewButton: TextView

    /**
     * Wrapping the base context makes resources for this activity resolve through
     * LocaleContextWrapper before anything else reads them.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    /**
     * The configuration's locale is replaced only when AppticsModule.locale is set; otherwise it
     * passes through unchanged.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        if (AppticsModule.locale != null) {
            overrideConfiguration.locale = AppticsModule.locale
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A themeRes of 0 means no custom theme. setTheme has to run before super.onCreate and
        // setContentView, or the inflated views would not pick it up; dynamic colours are applied
        // only on top of a custom theme.
        if (AppticsModule.themeRes != 0) {
            setTheme(AppticsModule.themeRes)
            if (AppticsModule.dynamicTheming) {
                DynamicColors.applyToActivityIfAvailable(this)
            }
        } else {
            AppticsSettings.setStatusBarAppearance(false)
        }
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_apptics_feedback_activity)
        val viewModelFactory = FeedbackViewModelFactory(iZAFeedbackActionImpl)
        // ViewModelProvider keeps the view model scoped to this activity across configuration
        // changes, so the factory is only used when no instance exists yet.
        viewModel = ViewModelProvider(this, viewModelFactory)[AppticsFeedbackViewModel::class.java]
        val rootView = findViewById<View>(R.id.root_view)
        toolbar = findViewById(R.id.toolbar)
        toolbarText = findViewById(R.id.toolbar_title)
        toolbarBackAction = findViewById(R.id.toolbar_back_action)
        mailLayout = findViewById(R.id.mailLayout)
        feedbackMessage = findViewById(R.id.feedbackMessage)
        attachmentHeader = findViewById(R.id.attachmentHeader)
        attachmentsList = findViewById(R.id.attachments_list)
        diagnosticInfoLayout = findViewById(R.id.diagnosticInfoLayout)
        systemLogsViewButton = findViewById(R.id.systemLogsViewButton)
        diagnosticViewButton = findViewById(R.id.diagnosticViewButton)
        systemLogsSwitch = findViewById(R.id.systemLogsSwitch)
        diagnosticInfoSwitch = findViewById(R.id.diagnosticInfoSwitch)
        systemLogsLayout = findViewById(R.id.systemLogsLayout)
        // Status bar icon appearance follows AppticsModule.statusBarAppearance, which the else
        // branch above may have just set.
        WindowCompat.getInsetsController(window, rootView).apply {
           isAppearanceLightStatusBars = AppticsModule.statusBarAppearance
        }

        // isNavigationBarContrastEnforced exists only from API 29, hence the version check.
        if (Build.VERSION.SDK_INT >= 29) {
            window.isNavigationBarContrastEnforced = false
        }

        // Resolved from the theme chosen above, so the status bar colour matches that theme's
        // toolbar colour.
        val colorTypedValue = TypedValue()
        theme.resolveAttribute(com.zoho.apptics.core.R.attr.appticsToolbarColor, colorTypedValue,true)
        window.statusBarColor = colorTypedValue.data

        // With edge-to-edge on, content would draw under the system bars; the root is padded by
        // the navigation bar on left, right and bottom and by the status bar on top. The insets
        // are returned unconsumed so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            v.setPadding(systemBars.left, statusBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        toolbarBackAction.setOnClickListener { finish() }
        setSupportActionBar(toolbar)
        // The !! relies on setSupportActionBar having just installed the toolbar. The title is
        // hidden because toolbar_title shows it instead.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        viewModel.prepareAccountsList(this, mailLayout)
        viewModel.notifyAttachmentChanges(this, attachmentHeader, attachmentsList)
        // A missing extra reads as -2, while -1 marks an intent carrying a new attachment to add.
        // The extra is removed afterwards so later reads of this intent no longer match.
        if(intent.getIntExtra("attachmentPosition",-2)==-1) {
            viewModel.updateAttachments(this, intent, attachmentHeader, attachmentsList)
            intent.removeExtra("attachmentPosition")
        }
        // Each group is shown only when AppticsLogs reports data for it.
        systemLogsLayout.visibility = if(AppticsLogs.isLogsAvailable) View.VISIBLE else View.GONE
        diagnosticInfoLayout.visibility = if(AppticsLogs.isDiagnosticsAvailable.not()) View.GONE else View.VISIBLE

        systemLogsViewButton.setOnClickListener {
            // isLogs true selects the system logs view; the diagnostics button below sends false
            // to the same activity.
            val i = Intent(this@IZAFeedbackActivity,IZAFeedbackDiagnosticsActivity::class.java) //To open System Logs Activity
            i.putExtra("isLogs",true)
            startActivity(i)
        }

        diagnosticViewButton.setOnClickListener {
            val i = Intent(this@IZAFeedbackActivity,IZAFeedbackDiagnosticsActivity::class.java) //To open Diagnostics Activity
            i.putExtra("isLogs",false)
            startActivity(i)
        }
    }

    /**
     * Needed because attachment rows use startActivityForResult; every result, including request
     * 501, is forwarded with the views the view model updates.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.handleOnActivityResult(this, requestCode, resultCode, data, attachmentHeader, attachmentsList, mailLayout)
    }

    /**
     * SRC_ATOP keeps each icon's shape and alpha but paints it in the theme's
     * appticsToolbarIconColor.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menuInflater.inflate(R.menu.apptics_feedback_menu, menu)

        val colorTypedValue = TypedValue()
        theme.resolveAttribute(com.zoho.apptics.core.R.attr.appticsToolbarIconColor, colorTypedValue,true)
        menu?.findItem(R.id.attachmentItem)?.icon?.setColorFilter(PorterDuffColorFilter(colorTypedValue.data, PorterDuff.Mode.SRC_ATOP))
        menu?.findItem(R.id.sendItem)?.icon?.setColorFilter(PorterDuffColorFilter(colorTypedValue.data, PorterDuff.Mode.SRC_ATOP))

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The view model handles the item first; only when it returns false does the default handling
     * run.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return viewModel.handleOptionsItemSelected(this, item, mailLayout, feedbackMessage, systemLogsSwitch, diagnosticInfoSwitch) || super.onOptionsItemSelected(item)
    }

    inner class FileTooBigException : Exception()

    inner class NotAnImageException : Exception()

    inner class AttachmentViewHolder(private val attachmentView: View) : RecyclerView.ViewHolder(attachmentView) {
        /**
         * position is the index at bind time and travels to the annotation screen as
         * "attachmentPosition" along with the file name.
         */
        fun attachItem(attachment: IZAFeedbackAttachment, position: Int){
            attachmentView.findViewById<ImageView>(R.id.attachmentIcon).setImageBitmap(attachment.thumbnail)
            attachmentView.findViewById<TextView>(R.id.attachmentMainTitle).text = attachment.name
            attachmentView.findViewById<TextView>(R.id.attachmentSubTitle).text = attachment.size
            attachmentView.setOnClickListener {
                val i = Intent(this@IZAFeedbackActivity, IZAImageAnnotationActivity::class.java)
                i.data = attachment.uri
                i.putExtra("attachmentPosition", position)
                i.putExtra("fileName", attachment.name)
                startActivityForResult(i, 501)
            }
            val closeIcon = attachmentView.findViewById<ImageView>(R.id.closeIcon)
            closeIcon.setOnClickListener {
                // Removal goes by the attachment object, then the view model redraws the header
                // and list.
                viewModel.attachments.remove(attachment)
                viewModel.notifyAttachmentChanges(this@IZAFeedbackActivity, attachmentHeader, attachmentsList)
            }
        }
    }

    /**
     * The ArrayAdapter's own storage stays empty; count and items are read live from
     * viewModel.accountsList.
     */
    inner class AccountsAdapter : ArrayAdapter<String>(this@IZAFeedbackActivity, R.layout.za_mail_spinner_layout) {
        /**
         * 16dp in pixels, truncated; at a density of 2.0 this gives 32.
         */
        private val dp16: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, this@IZAFeedbackActivity.resources.displayMetrics).toInt()
        override fun getItem(position: Int): String? {
            return viewModel.accountsList[position]
        }

        override fun getCount(): Int {
            return viewModel.accountsList.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return getConvertView(position, convertView, parent)
        }

        /**
         * The dropdown row gets 16dp of horizontal padding while its vertical padding is kept; the
         * closed spinner view gets none.
         */
        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = getConvertView(position, convertView, parent)
            view.setPadding(dp16, view.paddingTop, dp16, view.paddingBottom)
            return view
        }

        /**
         * A recycled convertView is reused as is; otherwise a row is inflated with attachToRoot
         * false, since the spinner attaches it itself.
         */
        private fun getConvertView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView
                ?: LayoutInflater.from(this@IZAFeedbackActivity).inflate(
                    R.layout.za_mail_spinner_layout, parent, false
                )
            val tv = view.findViewById<TextView>(R.id.mailLayoutItemView)
            tv.text = viewModel.accountsList[position]
            return view
        }

        /**
         * Ids are simply positions, which hasStableIds then declares stable.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun hasStableIds(): Boolean {
            return true
        }
    }


    /**
     * Item count and bound data come straight from viewModel.attachments, so the list reflects it
     * whenever the view model notifies a change.
     */
    inner class AttachmentAdapter : RecyclerView.Adapter<AttachmentViewHolder>() {
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AttachmentViewHolder {
            return AttachmentViewHolder(
                LayoutInflater.from(viewGroup.context).inflate(
                    R.layout.za_attachment_item, viewGroup, false
                )
            )
        }

        override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
            holder.attachItem(viewModel.attachments[position], position)
        }

        override fun getItemCount(): Int {
            return viewModel.attachments.size
        }
    }
}
