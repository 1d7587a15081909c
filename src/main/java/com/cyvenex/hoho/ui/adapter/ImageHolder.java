/*
 * Holds one Fresco drawee view so an inflated row can keep its image view.
 */
package com.cyvenex.hoho.ui.adapter;

import com.facebook.drawee.view.SimpleDraweeView;

class ImageHolder {
    SimpleDraweeView image;
}
