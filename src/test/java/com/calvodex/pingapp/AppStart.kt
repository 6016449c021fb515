/*
 * Launches MainActivity under Robolectric with native graphics and can move it to a screen chosen
 * by the start.screen system property. It then prints the visible texts and renders the window to
 * a PNG. The property is first matched against drawer item ids from NavConfiguration. A match, or
 * the word drawer, opens the drawer, and a match also clicks that item through the compose rule.
 * Any other non-empty value is treated as an id resource name and navigated to directly. Texts are
 * gathered by walking the view tree and, inside Compose roots, the semantics tree.
 */
package com.calvodex.pingapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.fragment.NavHostFragment
import com.calvodex.pingapp.activities.MainActivity
import com.zoho.apptics.AppticsTestServer
import org.junit.Rule
import org.junit.Test
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.calvodex.pingapp.ui.common.components.sidenav.MESNav
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.os.Looper
import java.io.File

/**
 * The start command (README): launches MainActivity in Robolectric, optionally opens a destination
 * (-Dstart.screen=<id name, e.g. nav_pingFragment>), selects a drawer item (-Dstart.screen=<item, e.g. NAV_PING>)
 * or opens the drawer (-Dstart.screen=drawer), prints the
 * texts on screen and writes target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppStart {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        // Reading the property makes sure AppticsTestServer is initialised before MainActivity
        // starts.
        AppticsTestServer.server // the stand-in analytics server the app reports to
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        // An unset property becomes empty, so neither branch below runs and the launch screen is
        // captured as is.
        val screen = System.getProperty("start.screen").orEmpty()
        // Sections are flattened into their items so nested items can be matched, and ids are
        // compared by toString, e.g. NAV_PING; no match gives null.
        val item = NavConfiguration.getNavConfiguration(activity)
            .flatMap { if (it is MESNav.MESNavSection) it.itemsList else listOf(it) }
            .find { it.id.toString() == screen } as MESNav.MESNavItem?
        if (screen == "drawer" || item != null) {
            activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
            // The drawer list is scrolled until the item is on screen, and the item is then
            // clicked by its title.
            if (item != null) rule.onNodeWithText(item.title).performScrollTo().performClick()
        } else if (screen.isNotEmpty()) {
            val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            // The name is looked up as an id resource, e.g. nav_pingFragment gives
            // R.id.nav_pingFragment, which the nav graph must know.
            host.navController.navigate(activity.resources.getIdentifier(screen, "id", activity.packageName))
        }
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // No frames are drawn here: the drawer's slide moves on when its scroll is computed.
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); drawer.computeScroll() }
        val root = activity.window.decorView
        texts(root).forEach(::println)
        // The bitmap takes the decor view's laid-out size, which for the configured w411dp-h891dp
        // screen at 2x density is 822 by 1782 pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen.png")
        // PNG is lossless, so the quality of 100 has no effect; target/ is relative to the working
        // directory and must already exist.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to ${file.absolutePath}")
    }

    private fun texts(view: View): List<String> = when {
        // A hidden view drops out with its whole subtree, and nav_view is skipped while its
        // DrawerLayout shows none of it, so a closed drawer adds no labels; && binds tighter than
        // ||.
        view.visibility != View.VISIBLE || view.id == R.id.nav_view && !(view.parent as DrawerLayout).isDrawerVisible(view) -> emptyList()
        // Compose host views are read through their unmerged semantics tree instead of their
        // Android children.
        view is ViewRootForTest -> semanticsTexts(view.semanticsOwner.unmergedRootSemanticsNode)
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Takes a node's Text entries and its EditableText, drops blank ones, then adds its children's
     * texts depth-first, so output order follows the semantics tree.
     */
    private fun semanticsTexts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)).filter { it.isNotBlank() } +
            node.children.flatMap(::semanticsTexts)
}
