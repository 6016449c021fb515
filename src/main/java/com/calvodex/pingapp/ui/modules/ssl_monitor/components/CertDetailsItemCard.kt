package com.calvodex.pingapp.ui.modules.ssl_monitor.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.pingapp.R
import com.calvodex.pingapp.ui.theme.MESTypography

/**
 * A titled section of key/value rows; rows without a value are left out. Returns null when no row
 * has a value and nothing was drawn.
 */
@Composable
fun CertDetailsItemCard(title: String, list: Map<String, String?>): Unit? {
    val rows = list.filterValues { !it.isNullOrEmpty() }
    if (rows.isEmpty()) return null
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 12.dp)) {
        Text(
            text = title,
            color = colorResource(R.color.text_content_dark),
            fontSize = 16.sp,
            fontFamily = MESTypography.fontFamilyRobotoMedium
        )
        rows.forEach { (key, value) ->
            Text(
                modifier = Modifier.padding(top = 10.dp),
                text = key,
                color = colorResource(R.color.content_key_value_pair_key_color),
                fontSize = 13.sp,
                fontFamily = MESTypography.fontFamilyRobotoRegular
            )
            Text(
                text = value!!,
                color = colorResource(R.color.text_content_light),
                fontSize = 14.sp,
                fontFamily = MESTypography.fontFamilyRobotoRegular
            )
        }
    }
    return Unit
}
