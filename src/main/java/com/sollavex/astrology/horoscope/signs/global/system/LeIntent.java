/*
 * An Intent subclass with no members of its own, so it behaves as a plain Intent.
 */
package com.sollavex.astrology.horoscope.signs.global.system;

import android.content.Intent;

public class LeIntent extends Intent {
}
