package com.dratezo.tts.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

// Anciens noms « purple/violet » conservés : ils pointent sur la palette Brand.
val PurplePrimary = Brand.Pine
val PurpleDark = Brand.PineDark
val PurpleLight = Brand.PineLight
val PurpleMid = Brand.Pine
val BrandBlue = Brand.Pine
val BrandBlueDark = Brand.PineDark
val BrandBlueLight = Brand.PineLight
val PrimaryGradientStart = Brand.Pine
val PrimaryGradientEnd = Brand.PineDark
/**
 * Built once at top level from Brand.Pine and PineDark, so editing those colors changes both
 * brushes.
 */
val PrimaryGradientBrush = Brush.horizontalGradient(listOf(Brand.Pine, Brand.PineDark))
val PrimaryGradientVerticalBrush = Brush.verticalGradient(listOf(Brand.Pine, Brand.PineDark))

/**
 * Both aliases map to AmberDeep, not Brand.Amber.
 */
val PinkAccent = Brand.AmberDeep
val AmberGold = Brand.AmberDeep
val AmberDark = Brand.AmberDark
val Amber = Brand.Amber

val BgDark = Brand.Night
val BgCard = Brand.NightCard
val BgSurface = Brand.NightSurface
val BgLight = Brand.Beige
val BgLightCard = Brand.Frost
val BgLightSurface = Brand.BeigeSurface
val TextPrimary = Brand.Cream
val TextSecondary = Brand.Fog
/**
 * The only value here with no Brand counterpart.
 */
val TextMuted = Color(0xFF8B8F86)
val TextDark = Brand.TextDark
val TextDarkSecondary = Brand.TextDarkSec
