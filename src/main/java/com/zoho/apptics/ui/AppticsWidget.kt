/*
 * A consent screen built as a layout: it inflates rows of switches for crash tracking, usage
 * tracking, sharing a user id and console logs, and keeps them in step with a SettingAction. At
 * construction it reads the stored tracking state and sets the switches to match. Any later change
 * to the crash, usage or user id row turns the three switches back into one of seven tracking
 * states and writes it out. The logs switch writes its own flag directly. Public setters restyle
 * the titles and descriptions.
 */
package com.zoho.apptics.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.zoho.apptics.common.AppticsTrackingState
import com.zoho.apptics.core.R

/**
 * Class that returns user interactive view to modify and choose Tracking preference. Class extends [ConstraintLayout] and
 * can be customized accordingly.
 * @constructor is necessary to create [AppticsWidget] instance from code.
 *
 * Sample code to inflate [AppticsWidget]
 *
 *  val appticsTrackingPreferenceView = AppticsWidget(context)
 *  appticsTrackingPreferenceView.setTitleTextColor(yourColor)
 *
 */
class AppticsWidget : ConstraintLayout {

    /**
     * Each view is looked up on first use through widgetView, so the first access to any of these
     * inflates the layout.
     */
    private val userIdSwitch: CheckBox by lazy { widgetView.findViewById(R.id.share_email_switch) }
    private val crashTrackingSwitch: SwitchCompat by lazy { widgetView.findViewById(R.id.share_crash_switch) }
    private val usageTrackingSwitch: SwitchCompat by lazy { widgetView.findViewById(R.id.share_stats_switch) }
    private val crashTrackingTitle: TextView by lazy { widgetView.findViewById(R.id.share_crash_title) }
    private val crashTrackingDesc: TextView by lazy { widgetView.findViewById(R.id.share_crash_desc) }
    private val usageTrackingTitle: TextView by lazy { widgetView.findViewById(R.id.share_stats_title) }
    private val usageTrackingDesc: TextView by lazy { widgetView.findViewById(R.id.share_stats_desc) }
    private val anonTitle: TextView by lazy { widgetView.findViewById(R.id.share_email_title) }
    private val anonDesc: TextView by lazy { widgetView.findViewById(R.id.share_email_desc) }
    private val userUIGroup: Group by lazy { widgetView.findViewById(R.id.user_stats_group) }
    private val logsUIGroup: Group by lazy { widgetView.findViewById(R.id.logs_group) }
    private val crashUIGroup: Group by lazy { widgetView.findViewById(R.id.crash_group) }
    private val consoleLogsTitle: TextView by lazy { widgetView.findViewById(R.id.share_logs_title) }
    private val consoleLogsDesc: TextView by lazy { widgetView.findViewById(R.id.share_logs_desc) }
    private val consoleLogsSwitch: SwitchCompat by lazy { widgetView.findViewById(R.id.share_logs_switch) }

    /**
     * Both flags are filled by init() and decide whether the crash and logs rows are shown at all.
     */
    private var isLogsModuleIntegrated = false
    private var isCrashModuleIntegrated = false


    /**
     * getInstance() returns the object found by reflection when that class loads, otherwise a new
     * SettingActionImpl.
     */
    private val settingAction = AppticsWidgetAction().getInstance()


    constructor(context: Context): this(context,null) {
        init()

    }

    constructor(context: Context, attrs: AttributeSet?): this(context,
        attrs, 0) {
        init()
    }


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Walks down the ContextWrapper chain until it reaches an Activity. It returns null if the
     * chain ends first, for example with an application context.
     */
    internal fun getActivity(): Activity? {
        var context = context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }


    /**
     * The Activity is used as the inflation context when one is found, else the view's own
     * context. Because the layout is inflated into this view and attached, inflate returns this
     * widget, and the rows become its children.
     */
    internal val widgetView: View by lazy {
        val contextThemeWrapper = getActivity()
        inflate(contextThemeWrapper?: context, R.layout.apptics_widget, this)
    }



    /**
     * Steps run in this order: read the module flags, set the switches from the stored consent
     * state, fix row visibility, then attach listeners.
     */
    private fun init(){

        isLogsModuleIntegrated = settingAction.checkLoggerIsPresent()
        isCrashModuleIntegrated = settingAction.checkCrashModuleIsPresent()

        when (settingAction.getConsentState()) {

            // This branch hides the user id row without checking the anonymity type. States not
            // listed fall to the empty else and keep the layout's default switch values.
            AppticsTrackingState.NO_TRACKING -> {
                crashTrackingSwitch.isChecked = false
                usageTrackingSwitch.isChecked = false
                userUIGroup.visibility = GONE
            }

            AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII -> {
                crashTrackingSwitch.isChecked = true
                usageTrackingSwitch.isChecked = true
                setUpUserIdSwitch(false)
            }

            AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII -> {
                crashTrackingSwitch.isChecked = true
                usageTrackingSwitch.isChecked = true
                setUpUserIdSwitch(true)
            }

            AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII -> {
                crashTrackingSwitch.isChecked = false
                usageTrackingSwitch.isChecked = true
                setUpUserIdSwitch(false)
            }


            AppticsTrackingState.ONLY_USAGE_TRACKING_WITH_PII -> {
                crashTrackingSwitch.isChecked = false
                usageTrackingSwitch.isChecked = true
                setUpUserIdSwitch(true)
            }


            AppticsTrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII -> {
                crashTrackingSwitch.isChecked = true
                usageTrackingSwitch.isChecked = false
                setUpUserIdSwitch(false)
            }

            AppticsTrackingState.ONLY_CRASH_TRACKING_WITH_PII -> {
                crashTrackingSwitch.isChecked = true
                usageTrackingSwitch.isChecked = false
                setUpUserIdSwitch(true)
            }

            else -> {}
        }

        // Without the crash module, the crash row is hidden but the crash switch still feeds
        // saveState().
        crashUIGroup.visibility = if (isCrashModuleIntegrated) VISIBLE else GONE

        setUpLogsControl()

        // Tapping the title or description of a row does not toggle its switch. It only saves the
        // current switch values again.
        userIdSwitch.setOnCheckedChangeListener { _, _ -> saveState() }
        anonDesc.setOnClickListener {
            saveState()
        }
        anonTitle.setOnClickListener {
            saveState()
        }


        crashTrackingSwitch.setOnCheckedChangeListener { _, _ -> saveState() }
        crashTrackingDesc.setOnClickListener {
            saveState()
        }
        crashTrackingTitle.setOnClickListener {
            saveState()
        }


        usageTrackingSwitch.setOnCheckedChangeListener { _, _ -> saveState() }
        usageTrackingDesc.setOnClickListener {
            saveState()
        }
        usageTrackingTitle.setOnClickListener {
            saveState()
        }


        // The logs switch bypasses saveState() and sends only its own checked value.
        consoleLogsSwitch.setOnCheckedChangeListener { _, isChecked ->
            settingAction.setRemoteLoggerEnabled(isChecked)
        }


    }

    /**
     * Re-reads the stored remote logger state on each call, so the switch shows what was last
     * saved.
     */
    private fun setUpLogsControl() {
        if (isLogsModuleIntegrated) {
            logsUIGroup.visibility = VISIBLE
            consoleLogsSwitch.isChecked = settingAction.getRemoteLoggerState()
        } else {
            logsUIGroup.visibility = GONE
        }
    }

    /**
     * Applies one color to all four row titles, including the logs title even when that row is
     * hidden.
     */
    fun setTitleTextColor(color: Int) {
        usageTrackingTitle.setTextColor(color)
        crashTrackingTitle.setTextColor(color)
        anonTitle.setTextColor(color)
        consoleLogsTitle.setTextColor(color)
    }

    /**
     * Same as setTitleTextColor but for the four description texts.
     */
    fun setHintTextColor(color: Int) {
        usageTrackingDesc.setTextColor(color)
        crashTrackingDesc.setTextColor(color)
        anonDesc.setTextColor(color)
        consoleLogsDesc.setTextColor(color)
    }

    fun setTypeFace(typeface: Typeface) {
        usageTrackingDesc.typeface = typeface
        usageTrackingTitle.typeface = typeface
        crashTrackingDesc.typeface = typeface
        crashTrackingTitle.typeface = typeface
        anonDesc.typeface = typeface
        anonTitle.typeface = typeface
        consoleLogsDesc.typeface = typeface
        consoleLogsTitle.typeface = typeface
    }

    /**
     * The crash and usage switches choose the family of state and the user id switch picks WITH or
     * WITHOUT PII. For example, crash on, usage off and user id on gives
     * ONLY_CRASH_TRACKING_WITH_PII. With both crash and usage off the result is NO_TRACKING,
     * whatever the user id switch says.
     */
    private fun saveState() {
        val state = if (crashTrackingSwitch.isChecked && usageTrackingSwitch.isChecked) {
            if (userIdSwitch.isChecked) {
                AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII
            } else {
                AppticsTrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII
            }
        } else if (crashTrackingSwitch.isChecked) {
            if (userIdSwitch.isChecked) {
                AppticsTrackingState.ONLY_CRASH_TRACKING_WITH_PII
            } else {
                AppticsTrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII
            }
        } else if (usageTrackingSwitch.isChecked) {
            if (userIdSwitch.isChecked) {
                AppticsTrackingState.ONLY_USAGE_TRACKING_WITH_PII
            } else {
                AppticsTrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII
            }
        } else {
            AppticsTrackingState.NO_TRACKING
        }

        settingAction.setTrackingStatus(state)

        // Refreshes the logs row after each save, since its visibility and value come from the
        // settings.
        setUpLogsControl()
        // The user id row is shown for every state except NO_TRACKING. It stays hidden when
        // the anonymity type is 0.
        if (state == AppticsTrackingState.NO_TRACKING || settingAction.getAnonymityType() == 0) {
            userUIGroup.visibility = GONE
        } else {
            userUIGroup.visibility = VISIBLE
        }
    }


    /**
     * When the anonymity type is 0, the switch keeps whatever checked value it already had. Only
     * the row is hidden.
     */
    private fun setUpUserIdSwitch(userIdTrackingEnabled: Boolean) {
        val anonymityType = settingAction.getAnonymityType()
        // Anonymity type 0 hides the user id option entirely
        if (anonymityType == 0) {
            userUIGroup.visibility = GONE
        } else {
            userUIGroup.visibility = VISIBLE
            userIdSwitch.isChecked = userIdTrackingEnabled
        }
    }

}
