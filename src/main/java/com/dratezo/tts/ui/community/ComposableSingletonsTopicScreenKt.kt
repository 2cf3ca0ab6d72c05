/*
 * Keeps two fixed composable lambdas, a back-arrow icon and a padded text for a lazy list item, as
 * object fields so callers reuse one instance of each instead of building them anew.
 */
package com.dratezo.tts.ui.community

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsTopicScreenKt {

    /**
     * The tint is read from the current MaterialTheme during composition, so the icon follows
     * theme changes.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
            contentDescription = "\u8fd4\u56de",
            tint = MaterialTheme.colorScheme.onBackground
        )
    }

    /**
     * The LazyItemScope receiver means this can run only as item content inside a lazy list.
     */
    internal val `lambda-2`: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "\u8fd8\u6ca1\u6709\u4eba\u53c2\u4e0e\u8fd9\u4e2a\u8bdd\u9898\uff0c\u5feb\u6765\u62a2\u6c99\u53d1",
            modifier = Modifier.padding(20.dp),
            color = Color(4288585374L),
            fontSize = 13.sp
        )
    }
}
