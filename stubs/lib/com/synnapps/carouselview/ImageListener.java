// Stand-in for carouselview's com.synnapps.carouselview.ImageListener (fills the ImageView of one page).
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
