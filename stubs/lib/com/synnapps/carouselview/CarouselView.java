// Stand-in for carouselview's com.synnapps.carouselview.CarouselView: a horizontal scroller with one ImageView per page.
package com.synnapps.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CarouselView extends HorizontalScrollView {
    private final LinearLayout pages;
    private int pageCount;
    private ImageListener imageListener;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.HORIZONTAL);
        addView(pages, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        fillPages();
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
        fillPages();
    }

    /** Remakes the pages: one ImageView each, as wide as the carousel, filled by the listener. */
    private void fillPages() {
        pages.removeAllViews();
        if (imageListener == null) {
            return;
        }
        // Width is read only when pages are made. Before layout it is 0, so each page falls back
        // to wrap_content instead of the full width the library's pager gives.
        int width = getWidth() > 0 ? getWidth() : LinearLayout.LayoutParams.WRAP_CONTENT;
        for (int position = 0; position < pageCount; position++) {
            ImageView imageView = new ImageView(getContext());
            imageListener.setImageForPosition(position, imageView);
            pages.addView(imageView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
