package com.mineto.banner;

import com.mineto.AdListener;

/**
 * Listener of a BannerView: loaded or failed, impression and click of its banner.
 */
public interface BannerAdListener extends AdListener {
}
