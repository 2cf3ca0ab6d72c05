/*
 * Fills its space with a backdrop: the given image URL when it has visible text, otherwise the
 * bundled home background drawable. Either image is cropped to fill, blurred by 24dp and covered
 * with a translucent black layer.
 */
package com.dratezo.tts.ui.community.feed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.dratezo.tts.R

@Composable
fun FeedBlurBackground(imageUrl: String? = null, modifier: Modifier = Modifier) {
    Box(modifier = modifier.fillMaxSize()) {
        // Null, empty and whitespace-only URLs all take the fallback branch, so a blank cover
        // never starts a network load.
        if (!imageUrl.isNullOrBlank()) {
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .blur(24.dp),
                contentScale = ContentScale.Crop
            )
            // Drawn after the image inside the Box, so it sits on top of it; 0.35 alpha darkens a
            // real cover slightly more than the 0.3 used for the fallback.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.35f))
            )
        } else {
            // 无封面时：使用首页背景资源，并叠加半透明深色
            AsyncImage(
                model = R.drawable.home_bg,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .blur(24.dp),
                contentScale = ContentScale.Crop
            )
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.3f))
            )
        }
    }
}
