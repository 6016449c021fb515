/*
 * Shows the redirect chain behind one recorded HTTP response as its own navigation destination.
 * The route carries an index into ResponseTimeViewModel.responseTimes, which is read from the view
 * model scoped to the "response_time_page" back-stack entry, so that page must sit below this one
 * on the back stack. The chosen response's priorResponse links are collected by getResponseTree,
 * reversed into request order and parsed into ResponseDrillDownData rows. The rows appear as cards
 * under a toolbar giving the redirect count, the elapsed time and the final status code.
 */
package com.calvodex.pingapp.ui.modules.response_time

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.composable
import com.calvodex.pingapp.R
import com.calvodex.pingapp.fragments.BaseFragment
import com.calvodex.pingapp.ui.common.components.containers.LazyColumnWithGoToTopFABAndCollapseOnScroll
import com.calvodex.pingapp.ui.theme.MESTypography
import com.calvodex.pingapp.utils.api.APIResultWrapper
import okhttp3.Response

/**
 * The placeholder name must match the "index" navArgument below, and
 * navigateToResponseDrillDownScreen substitutes the same "{index}" text.
 */
const val RESPONSE_DRILL_DOWN_ROUTE = "response_drill_down_page?index={index}"

/**
 * Registers the drill-down destination and declares index as an Int argument.
 */
fun NavGraphBuilder.responseDrillDownScreen(navController: NavController) {
    composable(
        RESPONSE_DRILL_DOWN_ROUTE,
        arguments = listOf(navArgument("index") { type = NavType.IntType }),
    ) { entry ->
        val index = entry.arguments!!.getInt("index", -1)
        // navigateUp only schedules the pop, so composition stops here rather than reading [-1].
        if (index == -1) {
            navController.navigateUp()
            return@composable
        }
        // The view model is shared with the response time page
        val parentEntry = remember(entry) { navController.getBackStackEntry("response_time_page") }
        // getBackStackEntry throws if no "response_time_page" entry is on the back stack. Keying
        // remember on entry keeps the same parent lookup across recompositions of this
        // destination.
        val viewModel =
            viewModel<ResponseTimeViewModel>(parentEntry)
        RequestDrillDown(navController, viewModel.responseTimes[index])
    }
}

@Composable
private fun RequestDrillDown(
    navController: NavController,
    responseTimeDataModel: ResponseTimeDataModel,
) {
    // System back does the same thing as the toolbar's back action.
    BackHandler { navController.navigateUp() }
    // Only entries whose data is APIResultWrapper.Success can be opened here, because any other
    // variant makes this cast fail.
    val response =
        (responseTimeDataModel.data as APIResultWrapper.Success).data
    // Reversed so the drill-down reads in request order, first URL at the top and final response
    // at the bottom. The title counts every entry but the final response.
    val responseTree = response.getResponseTree()
        .reversed()
    // Example: one redirect gives a two-entry tree, so the title reads "1 Redirects on …".
    val title = "${responseTree.size - 1} Redirects on ${responseTimeDataModel.formattedTime}"
    // The elapsed time and the final status code become two toolbar labels.
    val subtitle = listOf("${responseTimeDataModel.responseTime} ms", response.code.toString())
    val responseDrillDownData = ResponseDrillDownData.parse(responseTree)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        BaseFragment.DefaultToolbar(
            subTitle = title,
            onActionButtonPressed = { navController.navigateUp() },
            actions = {
                Row(
                    modifier = Modifier.height(IntrinsicSize.Min),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    subtitle.forEachIndexed { index, item ->
                        Text(
                            text = item,
                            color = MaterialTheme.colorScheme.onPrimary,
                            fontSize = 14.sp,
                            fontFamily = MESTypography.fontFamilyRobotoMedium,
                            maxLines = 1
                        )
                        // A divider goes only between labels and never after the last one, so two
                        // labels get exactly one divider.
                        if (index != subtitle.lastIndex) {
                            VerticalDivider(
                                modifier = Modifier
                                    .padding(horizontal = 10.dp)
                                    .heightIn(
                                        max = 14.dp
                                    ),
                                color = Color(0xFF99B3F4)
                            )
                        }
                    }
                }
            },
            navigationIcon = BaseFragment.backIcon
        )
        // weight(1f) gives the list all the height left below the toolbar.
        LazyColumnWithGoToTopFABAndCollapseOnScroll(
            modifier = Modifier
                .weight(1f)
                .background(Color(0xFFEFEFF4)),
            enableGotoTopFAB = true,
            contentPadding = PaddingValues(15.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Each parsed entry gets one card.
            items(responseDrillDownData.size) { i ->
                ResponseDrillDownItem(data = responseDrillDownData[i])
            }
        }
    }
}

/**
 * Builds the concrete route, for example index 3 gives "response_drill_down_page?index=3".
 */
fun NavController.navigateToResponseDrillDownScreen(index: Int) {
    navigate(RESPONSE_DRILL_DOWN_ROUTE.replace("{index}", index.toString()))
}

/**
 * Each card shows the requested URL, the redirect target when there is one, and chips for the
 * status code, the time and the protocol.
 */
@Composable
private fun ResponseDrillDownItem(modifier: Modifier = Modifier, data: ResponseDrillDownData) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(color = MaterialTheme.colorScheme.surface, RoundedCornerShape(10.dp))
            .padding(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        UrlText(text = data.url)
        // The "to" label and the second URL appear only for entries that redirect somewhere.
        if (data.redirectTo != null)
            Text(
                text = "to",
                modifier = Modifier.padding(vertical = 5.dp),
                color = colorResource(id = R.color.text_content_dim),
                fontSize = 15.sp,
                fontFamily = MESTypography.fontFamilyRobotoRegular
            )
        data.redirectTo?.let {
            UrlText(text = it)
        }
        Row(
            modifier = Modifier.padding(top = 10.dp),
            verticalAlignment = Alignment.Top
        ) {
            InfoItem(
                modifier = Modifier.padding(end = 10.dp),
                text = data.code.toString(),
                fontFamily = MESTypography.fontFamilyRobotoMedium,
                color = if (data.code > 299) Color(0xFF3333FF) else Color(0xFF009018)
            )
            InfoItem(
                modifier = Modifier.padding(end = 10.dp),
                text = data.time
            )
            // The protocol chip is left out entirely when no protocol is recorded.
            if (data.protocol != null)
                InfoItem(text = data.protocol!!)
        }
    }
}

/**
 * A chip with a minimum width of 76dp and a minimum height of 26dp, so short values such as "200"
 * still line up with longer ones in the row.
 */
@Composable
private fun InfoItem(
    modifier: Modifier = Modifier,
    text: String,
    fontFamily: FontFamily = MESTypography.fontFamilyRobotoRegular,
    fontSize: TextUnit = 14.sp,
    color: Color = colorResource(id = R.color.text_content_light),
) {
    Box(
        modifier = modifier
            .defaultMinSize(minWidth = 76.dp, minHeight = 26.dp)
            .background(color = Color(0xFFF7F7F7), RoundedCornerShape(5.dp)),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = color,
            fontSize = fontSize,
            fontFamily = fontFamily
        )
    }
}

/**
 * Centred by default so URLs that wrap stay aligned with the centred "to" label.
 */
@Composable
private fun UrlText(
    modifier: Modifier = Modifier,
    text: String,
    textAlign: TextAlign = TextAlign.Center,
) {
    Text(
        modifier = modifier,
        text = text,
        color = colorResource(id = R.color.text_content_dark),
        fontSize = 15.sp,
        textAlign = textAlign,
        fontFamily = MESTypography.fontFamilyRobotoRegular
    )
}

/**
 * Follows OkHttp's priorResponse links back from this response to the first request, so the list
 * is newest-first. For example, if A redirects to B and B redirects to C, calling this on C
 * returns [C, B, A]. The list always holds at least the receiver itself, so a response with no
 * prior response gives a single-element list.
 */
fun Response.getResponseTree(): List<Response> {
    val tree = mutableListOf<Response>()
    var response: Response? = this
    while (response != null) {
        tree.add(response)
        response = response.priorResponse
    }
    return tree
}
