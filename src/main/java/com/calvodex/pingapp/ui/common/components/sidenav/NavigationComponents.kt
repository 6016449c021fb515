/*
 * Builds a side navigation drawer in Compose from a list of MESNavBase entries: plain items,
 * expandable groups with icons, and expandable text sections. StandardNavigationContent holds
 * three snapshot lists of string IDs: expanded groups, expanded sections and items showing a "new"
 * tag. It hands them, with the preferences, to a one-time LaunchedEffect block and to two callback
 * objects. StandardNavigationContentStateless only reads those lists and calls the callbacks, so
 * every change to expansion or tags goes through the callbacks. IDs are always compared through
 * toString(), so each MESNavId's string form must be distinct for state lookups to hit the right
 * entry.
 */
package com.calvodex.pingapp.ui.common.components.sidenav

import android.content.SharedPreferences
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.common.components.sidenav.MESNav.MESNavBase
import com.calvodex.pingapp.ui.common.components.sidenav.MESNav.MESNavGroup
import com.calvodex.pingapp.ui.common.components.sidenav.MESNav.MESNavId
import com.calvodex.pingapp.ui.common.components.sidenav.MESNav.MESNavItem
import com.calvodex.pingapp.ui.common.components.sidenav.MESNav.MESNavSection
import com.calvodex.pingapp.ui.theme.MESTypography

/**
 * Holds the drawer's composables together with the colours and icon size they share; internal
 * members are visible to other classes in the module.
 */
object NavigationComponents {
    /**
     * Compile-time string constants, so callers can use them as SharedPreferences keys without any
     * instance.
     */
    const val PREF_NAV_STATE_SECTIONS_KEY = "nav_state_sections"
    const val PREF_NAV_STATE_GROUPS_KEY = "nav_state_groups"
    const val PREF_NAV_STATE_NEW_TAG_KEY = "nav_state_new_tag"

    /**
     * Fixed ARGB colours used directly instead of theme colours. The one exception is the header,
     * which reads MaterialTheme.colorScheme.
     */
    internal val primaryColor = Color(color = 0xFF2979FF)
    private val onPrimaryColor = Color(color = 0xFFFFFFFF)
    internal val primaryLightColor = Color(0xFFECF3FF)
    private val secondaryColor = Color(0xFF2B5D91)
    internal val secondaryLightColor = Color(0xFFF8FAFC)
    internal val onClickRippleColor = Color(0xFF69A1FF)
    internal val greyColor = Color(0xFF555555)
    internal val greyLightColor = Color(0xFF999999)
    internal val navIconSize = 22.dp

    /**
     * Public entry point, which wraps the drawer body in a default MaterialTheme.
     */
    @Composable
    fun StandardNavigation(
        appName: String,
        serverAddress: String,
        appVersion: String,
        navConf: List<MESNavBase>,
        preferences: SharedPreferences,
        openServerDetails: () -> Unit,
        selected: MESNavId,
        onItemSelected: (MESNavId) -> Unit
    ) {
        // The content lambda is a closure object built from the app name, config, selection,
        // preferences, callback and version, so what it shows depends entirely on that object.
        MaterialTheme(
            content = NavigationComponentsStandardNavigationClosure(
                appName,
                navConf,
                selected,
                preferences,
                onItemSelected,
                appVersion
            )
        )
    }

    /**
     * Draws a single-line title bar on the theme primary colour; a long app name is cut with an
     * ellipsis instead of wrapping.
     */
    @Composable
    fun StandardNavigationHeader(appName: String, modifier: Modifier = Modifier) {
        Text(
            modifier = modifier
                .background(color = MaterialTheme.colorScheme.primary)
                .padding(start = 15.dp, top = 18.dp, end = 15.dp, bottom = 11.dp),
            text = appName,
            color = MaterialTheme.colorScheme.onPrimary,
            fontSize = 22.sp,
            fontFamily = MESTypography.fontFamilyRobotoMedium,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Start,
            maxLines = 1,
        )
    }

    /**
     * Stateful wrapper that owns expansion and new-tag state and delegates all drawing to the
     * stateless variant.
     */
    @Composable
    fun StandardNavigationContent(
        navConf: List<MESNavBase>,
        modifier: Modifier = Modifier,
        selectedId: MESNavId,
        preferences: SharedPreferences,
        collapseOtherGroupsOnSelection: Boolean = false,
        onItemSelected: (MESNavId) -> Unit
    ) {
        // Held with remember, not rememberSaveable, so these lists survive recomposition but start
        // empty again after the composable leaves composition. They are SnapshotStateLists, so
        // adding or removing an ID recomposes every reader.
        val expandedGroupsIDs = remember { mutableStateListOf<String>() }
        val expandedSectionsIDs = remember { mutableStateListOf<String>() }
        val newTagToBeShownIDs = remember { mutableStateListOf<String>() }

        // Because the key is Unit, this block runs once when the composable enters composition and
        // is cancelled when it leaves. It gets the preferences and all three lists.
        LaunchedEffect(
            Unit,
            block = NavigationComponentsStandardNavigationContentClosure(
                preferences,
                expandedSectionsIDs,
                expandedGroupsIDs,
                newTagToBeShownIDs
            )
        )

        // The scope is tied to this composition, so any coroutine the callbacks launch is
        // cancelled when the drawer is removed.
        val coroutineScope = rememberCoroutineScope()
        val navItemsSelectedCallback =
            NavigationComponentsStandardNavigationContentNavItemsSelectedCallbackClosure(
                onItemSelected,
                newTagToBeShownIDs,
                coroutineScope,
                preferences
            )
        // Handles taps on group and section headers. It receives both expansion lists and the
        // collapseOtherGroupsOnSelection flag, which defaults to false.
        val expandableItemSelectedCallback = NavigationComponentsStandardNavigationContentExpandableItemSelectedCallbackClosure(
            expandedSectionsIDs,
            expandedGroupsIDs,
            collapseOtherGroupsOnSelection,
            coroutineScope,
            preferences
        )
        // Passes the mutable lists through as read-only List views, so the stateless layer cannot
        // change state except by calling a callback.
        StandardNavigationContentStateless(
            navConf = navConf,
            modifier = modifier,
            selectedId = selectedId,
            onItemSelected = navItemsSelectedCallback,
            expandableItemSelectedCallback = expandableItemSelectedCallback,
            expandedSectionsIDs = expandedSectionsIDs,
            expandedGroupsIDs = expandedGroupsIDs,
            newTagToBeShownIDs = newTagToBeShownIDs
        )
    }

    /**
     * Renders navConf in order, using only the given lists and callbacks, which makes it usable
     * with any external state holder.
     */
    @Composable
    fun StandardNavigationContentStateless(
        navConf: List<MESNavBase>,
        modifier: Modifier = Modifier,
        selectedId: MESNavId,
        onItemSelected: (MESNavId) -> Unit,
        expandableItemSelectedCallback: (MESNavBase) -> Unit,
        expandedSectionsIDs: List<String>,
        expandedGroupsIDs: List<String>,
        newTagToBeShownIDs: List<String>
    ) {
        // The whole column scrolls, so long configs and expanded groups stay reachable on short
        // screens.
        val scrollState = rememberScrollState()
        Column(
            modifier = modifier
                .fillMaxWidth()
                .verticalScroll(scrollState),
        ) {
            Spacer(Modifier.height(8.dp))

            // Dispatch is by runtime type; an entry that is none of the three handled subtypes is
            // silently skipped.
            for (navItem in navConf) {
                if (navItem is MESNavItem) {
                    // Exact equality against selectedId, so at most the matching item is drawn as
                    // checked.
                    val checked = (selectedId == navItem.id)
                    val interactionSourceIndividualItem = remember { MutableInteractionSource() }
                    // The icon!! assertion means a top-level MESNavItem with a null icon throws
                    // when the drawer is composed. Top-level items get a ripple in
                    // onClickRippleColor, unlike group and section headers.
                    MESNavItemComponent(
                        icon = navItem.icon!!,
                        title = navItem.title,
                        modifier = Modifier
                            .clickable(
                                interactionSource = interactionSourceIndividualItem,
                                indication = ripple(color = onClickRippleColor),
                                onClick = NavigationComponentsStandardNavigationContentStatelessClosure1x1x2(
                                    onItemSelected,
                                    navItem
                                )
                            ),
                        showNewTag = newTagToBeShownIDs.contains(navItem.id.toString()),
                        checked = checked
                    )

                } else if (navItem is MESNavGroup) {
                    // Expansion is looked up by the string form of the ID. For example, a group
                    // whose id prints as "reports" is expanded only while "reports" is in
                    // expandedGroupsIDs.
                    val groupIDString = navItem.id.toString()
                    val expanded = expandedGroupsIDs.contains(groupIDString)
                    MESNavGroupComponent(
                        icon = navItem.icon,
                        title = navItem.title,
                        itemsList = navItem.itemsList,
                        currentGroupId = navItem.id,
                        selectedId = selectedId,
                        expanded = expanded,
                        onRootItemSelected = NavigationComponentsStandardNavigationContentStatelessClosure1x1x3(
                            expandableItemSelectedCallback,
                            navItem
                        ),
                        newTagToBeShownIDs = newTagToBeShownIDs,
                        onChildItemSelected = onItemSelected,
                    )

                } else if (navItem is MESNavSection) {
                    // Sections use their own list, so a group and a section with the same string
                    // ID expand independently.
                    val sectionIDString = navItem.id.toString()
                    val expanded = expandedSectionsIDs.contains(sectionIDString)
                    MESNavSectionComponent(
                        title = navItem.title,
                        itemsList = navItem.itemsList,
                        expanded = expanded,
                        newTagToBeShownIDs = newTagToBeShownIDs,
                        currentGroupId = navItem.id,
                        selectedId = selectedId,
                        onRootItemSelected = NavigationComponentsStandardNavigationContentStatelessClosure1x1x4(
                            expandableItemSelectedCallback,
                            navItem
                        ),
                        onChildItemSelected = onItemSelected,
                    )
                }
            }

            Spacer(Modifier.height(24.dp))
        }
    }

    /**
     * Centred grey version line; the label prefix is a literal rather than a string resource.
     */
    @Composable
    fun StandardNavigationFooter(appVersion: String) {
        Text(
            text = "App Version : $appVersion",
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 20.dp),
            color = greyColor,
            textAlign = TextAlign.Center,
        )
    }

    /**
     * One drawer row. endArrowAngle stays null for plain items, and the row content comes from the
     * closure built from checked, icon, title, tag flag and angle.
     */
    @Composable
    fun MESNavItemComponent(
        icon: Int,
        title: String,
        modifier: Modifier = Modifier,
        showNewTag: Boolean = false,
        checked: Boolean = false,
        endArrowAngle: Float? = null,
    ) {
        // The padding is applied after the caller's modifier. Any clickable the caller passes
        // therefore wraps the 8/4 dp margin, and that margin counts as part of the tap target.
        Surface(
            modifier = modifier
                .padding(horizontal = 8.dp, vertical = 4.dp),
            content = NavigationComponentsMESNavItemComponentClosure(
                checked,
                icon,
                title,
                showNewTag,
                endArrowAngle
            )
        )
    }

    /**
     * Group header row plus a collapsible list of child items. currentGroupId is accepted but not
     * read here.
     */
    @Composable
    fun MESNavGroupComponent(
        icon: Int,
        title: String,
        modifier: Modifier = Modifier,
        itemsList: List<MESNavItem>,
        currentGroupId: MESNavId,
        selectedId: MESNavId,
        expanded: Boolean,
        onRootItemSelected: () -> Unit,
        newTagToBeShownIDs: List<String>,
        onChildItemSelected: (MESNavId) -> Unit,
    ) {
        // Animates between 0 and 180 degrees, so the arrow turns over smoothly when the expanded
        // flag flips.
        val endArrowAngle by animateFloatAsState(
            targetValue = if (expanded) 180f else 0f,
        )

        // check if any of the child items are selected
        val isAnyItemSelected = itemsList.any { it.id == selectedId }

        // Header and children are stacked top-down and start-aligned.
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A separate interaction source with indication = null means tapping a group header
            // shows no ripple.
            val interactionSourceRootItem = remember { MutableInteractionSource() }
            // fillMaxWidth comes after clickable, so the whole header width is tappable.
            val itemModifier = Modifier
                .clickable(
                    interactionSource = interactionSourceRootItem,
                    indication = null,
                    onClick = onRootItemSelected,
                )
                .fillMaxWidth()

            // The header's tag only summarises hidden children. For example, a collapsed group
            // whose child "b" is in newTagToBeShownIDs gets a tag on its header. Once the group is
            // expanded the header tag goes away, even though "b" is still listed.
            val showSectionNewTag = if (expanded) {
                false
            } else {
                itemsList.any { childItem ->
                    newTagToBeShownIDs.contains(childItem.id.toString())
                }
            }

            // checked here means some child equals selectedId, so a collapsed group still shows
            // where the selection lies.
            MESNavItemComponent(
                icon = icon,
                title = title,
                modifier = itemModifier,
                showNewTag = showSectionNewTag,
                checked = isAnyItemSelected,
                endArrowAngle = endArrowAngle,
            )

            // Children appear and disappear with the default AnimatedVisibility transitions; their
            // content and selection handling are in the closure.
            AnimatedVisibility(
                visible = expanded,
                content = NavigationComponentsMESNavGroupComponentClosure1x3(
                    itemsList,
                    onChildItemSelected,
                    selectedId,
                    newTagToBeShownIDs
                )
            )
        }
    }

    /**
     * Text-only section header with a collapsible child list. It follows the group's expansion and
     * tag rules but draws no leading icon.
     */
    @Composable
    fun MESNavSectionComponent(
        title: String,
        modifier: Modifier = Modifier,
        itemsList: List<MESNavItem>,
        expanded: Boolean,
        newTagToBeShownIDs: List<String>,
        currentGroupId: MESNavId,
        selectedId: MESNavId,
        onRootItemSelected: () -> Unit,
        onChildItemSelected: (MESNavId) -> Unit,
    ) {
        // The same 0–180 degree animation as groups, applied directly to the trailing icon below.
        val endArrowAngle by animateFloatAsState(
            targetValue = if (expanded) 180f else 0f,
        )

        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // title
            val interactionSourceSectionTitle = remember { MutableInteractionSource() }
            // clickable comes before padding, so the 15/6 dp padding is part of the tap area.
            // indication = null gives no ripple.
            Row(modifier = Modifier
                .clickable(
                    interactionSource = interactionSourceSectionTitle,
                    indication = null,
                    onClick = onRootItemSelected,
                )
                .padding(horizontal = 15.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start) {

                // Same rule as groups: the header shows the tag only while collapsed and only if
                // at least one child ID is in the tag list.
                val showSectionNewTag = if (expanded) {
                    false
                } else {
                    itemsList.any { childItem ->
                        newTagToBeShownIDs.contains(childItem.id.toString())
                    }
                }

                // weight(1f) makes the title take all free width, pushing the arrow to the row's
                // end.
                TextWithTag(
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .weight(1f),
                    text = title,
                    color = secondaryColor,
                    fontFamily = MESTypography.fontFamilyRobotoRegular,
                    fontSize = 14.sp,
                    showTag = showSectionNewTag
                )

                // KeyboardArrowDown rotated by endArrowAngle points up once fully expanded at 180
                // degrees.
                Icon(
                    modifier = Modifier.size(18.dp).rotate(endArrowAngle),
                    imageVector = Icons.Default.KeyboardArrowDown,
                    contentDescription = null,
                    tint = greyLightColor,
                )
            }

            // list of items
            AnimatedVisibility(
                visible = expanded,
                content = NavigationComponentsMESNavSectionComponentClosure1x3(
                    itemsList,
                    selectedId,
                    newTagToBeShownIDs,
                    onChildItemSelected
                )
            )
        }
    }

    /**
     * Text followed by a small fading tag. tagText defaults to a string resource read in
     * composition.
     */
    @Composable
    internal fun TextWithTag(
        modifier: Modifier = Modifier,
        text: String,
        color: Color,
        fontFamily: FontFamily,
        fontSize: TextUnit = TextUnit.Unspecified,
        showTag: Boolean,
        tagText: String = stringResource(R.string.new_str)
    ) {
        // Top alignment keeps the tag level with the first text line when the text wraps.
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {

            // Using weight(1f, false) lets the text shrink to leave room for the tag without
            // stretching. This keeps the tag right after the words instead of at the row's end.
            // While the tag shows, the text is held to one ellipsised line.
            Text(
                modifier = Modifier
                    .weight(1f, false),
                text = text,
                color = color,
                fontSize = fontSize,
                fontFamily = fontFamily,
                overflow = TextOverflow.Ellipsis,
                maxLines = if (showTag) 1 else Int.MAX_VALUE,
            )

            // The 2 dp start padding and 1 dp upward offset place the tag just beside and slightly
            // above the text baseline. Fades in and out take 150 ms each.
            AnimatedVisibility(
                modifier = Modifier
                    .padding(start = 2.dp)
                    .offset(y = (-1).dp),
                visible = showTag,
                enter = fadeIn(animationSpec = tween(150)),
                exit = fadeOut(animationSpec = tween(150)),
                content = NavigationComponentsTextWithTagClosure1x1(tagText)
            )
        }
    }


}
