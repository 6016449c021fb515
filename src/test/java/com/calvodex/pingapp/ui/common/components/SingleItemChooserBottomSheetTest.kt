/*
 * Renders `SingleItemChooserBottomSheet` alone by replacing `MainActivity`'s content with a
 * `ComposeView` that lists the eight masks /20 to /27. Typing a query must filter the list through
 * `searchFilterPredicate`, and a click must pass both the item and the query to `onSelected`.
 */
package com.calvodex.pingapp.ui.common.components

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.calvodex.pingapp.activities.MainActivity
import com.calvodex.pingapp.ui.theme.MESTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SingleItemChooserBottomSheetTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun searchFiltersTheItemsAndTheChoiceReportsTheQuery() {
        // Gives "/20" through "/27", eight items.
        val masks = (20..27).map { "/$it" }
        var chosen: Pair<String, String>? = null
        rule.runOnUiThread {
            // Replacing the content view runs on the UI thread, so the sheet is the only thing on
            // screen.
            rule.activity.setContentView(ComposeView(rule.activity).apply { setContent {
            MESTheme {
                SingleItemChooserBottomSheet(
                    title = "Mask",
                    closeSheet = {},
                    data = masks,
                    searchFilterPredicate = { query, item -> query == null || item.contains(query) },
                    onSelected = { item, query -> chosen = item to query },
                    isItemSelectedPredicate = { it == "/24" },
                    itemTextPredicate = { it },
                )
            }
        } })
        }
        rule.onNode(hasSetTextAction()).performTextInput("25")
        // "25" matches only "/25"; the query text itself does not contain "/2", so the one
        // remaining node is the item.
        rule.onAllNodesWithText("/2", substring = true).assertCountEquals(1)
        rule.onNodeWithText("/25").performClick()
        // The pair holds the item, then the query that was active.
        assertEquals("/25" to "25", chosen)
    }
}
