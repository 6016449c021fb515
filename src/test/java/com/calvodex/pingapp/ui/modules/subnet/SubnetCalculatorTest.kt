/*
 * Drives the subnet calculator screen of MainActivity under Robolectric; before each test open
 * navigates to it and waits for its single text field. choose opens a chooser sheet by clicking a
 * label, scrolls the sheet's list to an item and picks it, and shows asserts that each text
 * appears somewhere, so a test sets inputs and then checks the cards and range table.
 */
package com.calvodex.pingapp.ui.modules.subnet

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.navigation.fragment.NavHostFragment
import com.calvodex.pingapp.R
import com.calvodex.pingapp.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SubnetCalculatorTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun open() {
        rule.runOnUiThread {
            val host = rule.activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            host.navController.navigate(R.id.nav_subnetCalculatorFragment)
        }
        // Fails early if navigation did not bring up the field.
        field().assertExists()
    }

    private fun field() = rule.onNode(hasSetTextAction())

    /**
     * Only the first match is checked, so a text shown more than once still passes.
     */
    private fun shows(vararg texts: String) = texts.forEach { rule.onAllNodesWithText(it).onFirst().assertExists() }

    private fun choose(opener: String, item: String) {
        rule.onAllNodesWithText(opener).onFirst().performClick()
        // The last scrollable node is taken to be the sheet's list, drawn after the screen's own
        // content.
        rule.onAllNodes(hasScrollToIndexAction()).onLast().performScrollToNode(hasText(item))
        // The last match is the sheet's entry rather than the same text on the screen behind it.
        rule.onAllNodesWithText(item).onLast().performClick()
        rule.waitForIdle()
    }

    @Test
    fun ipAndPrefixGiveTheCards() {
        field().performTextReplacement("192.168.1.77")
        // The address has no prefix, so the IME action applies it with the current prefix shown as
        // "/  8", which is then changed to 26.
        field().performImeAction()
        choose("/  8", "26")
        shows("Class C", "0.0.0.63", "192.168.1.64", "192.168.1.127", "192.168.1.65 - 192.168.1.126",
            "11000000.10101000.00000001.01001101", "11111111.11111111.11111111.11000000",
            "00000000.00000000.00000000.00111111")
    }

    @Test
    fun chooserSheetsPickMaskHostsAndSubnets() {
        // Starting from /8, picking /16 gives 65536 = 2^16 and 256 = 2^(16 − 8).
        choose("255.0.0.0 / 8", "255.255.0.0 / 16")
        shows("65536", "256")
        choose("Hosts", "1024")
        // 1024 hosts need 10 host bits, so /22, and 2^(22 − 8) = 16384.
        shows("255.255.252.0 / 22", "16384")
        choose("Subnets", "4")
        // 4 subnets of the /8 take 2 bits, so /10 with 2^22 = 4194304.
        shows("255.192.0.0 / 10", "4194304")
    }

    @Test
    fun rangeTableShowsHeadGapAndTail() {
        choose("Subnets", "4096")
        shows("10.0.16.0", "10.0.16.1 - 10.0.31.254")
        val table = rule.onNode(hasScrollToIndexAction())
        table.performScrollToIndex(257)
        shows("--")
        table.performScrollToIndex(514)
        shows("10.255.240.0", "10.255.240.1 - 10.255.255.254")
    }

    @Test
    fun invalidIpShowsTheErrorSnackbar() {
        // 300 is above 255, so validation fails and a snackbar reports it within 3 s.
        field().performTextReplacement("300.1.1.1")
        field().performImeAction()
        rule.waitUntil(3000) { rule.onAllNodesWithText("Invalid IP Address").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun longPressCopiesTheValue() {
        // The wildcard of the default /8 is copied to the clipboard by a long press.
        rule.onNodeWithText("0.255.255.255").performTouchInput { longClick() }
        rule.waitForIdle()
        val clipboard = rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("0.255.255.255", clipboard.primaryClip!!.getItemAt(0).text)
    }
}
