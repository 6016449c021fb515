package com.calvodex.pingapp.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.calvodex.pingapp.R

object MESTypography {
    val fontFamilyRobotoRegular = FontFamily(Font(R.font.roboto_regular))
    val fontFamilyRobotoMedium = FontFamily(Font(R.font.roboto_medium))
    val fontFamilyRobotoBold = FontFamily(Font(R.font.roboto_bold))
    val fontFamilyRobotoCondensed = FontFamily(Font(R.font.roboto_condensed))

    val titleTextStyle = TextStyle(fontFamily = fontFamilyRobotoMedium, fontSize = 18.sp)
    val subtitleTextStyle = TextStyle(fontFamily = fontFamilyRobotoRegular, fontSize = 14.sp)
    val contentTextStyle = TextStyle(fontFamily = fontFamilyRobotoRegular, fontSize = 14.sp)
    val buttonTextStyle = TextStyle(fontFamily = fontFamilyRobotoMedium, fontSize = 14.sp)

    val typography = Typography().run {
        copy(
            titleLarge = titleLarge.copy(fontFamily = fontFamilyRobotoMedium),
            titleMedium = titleMedium.copy(fontFamily = fontFamilyRobotoMedium),
            bodyLarge = bodyLarge.copy(fontFamily = fontFamilyRobotoRegular),
            bodyMedium = bodyMedium.copy(fontFamily = fontFamilyRobotoRegular),
            labelLarge = labelLarge.copy(fontFamily = fontFamilyRobotoMedium)
        )
    }
}
