// Stand-in for autoimageslider's com.smarteist.autoimageslider.SliderView: a FrameLayout showing one page of its adapter.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Auto cycle directions: 0 to the right, 1 to the left, 2 back and forth. Page turns have no animation here. */
public class SliderView extends FrameLayout {
    private SliderViewAdapter<SliderViewAdapter.ViewHolder> adapter;
    private int currentPage;
    private int autoCycleDirection;
    private boolean autoCycle;
    private int scrollTimeInSec = 2;
    private boolean cycling;
    private int step = 1;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showPage(0);
        }
    };
    private final Runnable nextPage = new Runnable() {
        public void run() {
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                if (autoCycleDirection == 2) {
                    if (currentPage + step < 0 || currentPage + step >= count) {
                        step = -step;
                    }
                } else {
                    step = autoCycleDirection == 1 ? -1 : 1;
                }
                showPage(((currentPage + step) % count + count) % count);
            }
            postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setSliderAdapter(SliderViewAdapter<?> sliderAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = (SliderViewAdapter<SliderViewAdapter.ViewHolder>) sliderAdapter;
        adapter.registerDataSetObserver(observer);
        showPage(0);
    }

    /** Shows the page at position (made and bound by the adapter); no pages leaves the view empty. */
    private void showPage(int position) {
        removeAllViews();
        currentPage = position;
        if (adapter == null || position >= adapter.getCount()) {
            return;
        }
        SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
        adapter.onBindViewHolder(holder, position);
        addView(holder.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public int getCurrentPagePosition() {
        return currentPage;
    }

    /**
     * Ignores the animation. The library installs a page transformer for it, so here pages change
     * with no transition.
     */
    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setAutoCycleDirection(int direction) {
        autoCycleDirection = direction;
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        if (!autoCycle) {
            stopAutoCycle();
        }
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    /** Turns a page every scrollTimeInSec while auto cycle is on and the view is attached to a window. */
    public void startAutoCycle() {
        cycling = autoCycle;
        removeCallbacks(nextPage);
        if (cycling && isAttachedToWindow()) {
            postDelayed(nextPage, scrollTimeInSec * 1000L);
        }
    }

    private void stopAutoCycle() {
        cycling = false;
        removeCallbacks(nextPage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) {
            removeCallbacks(nextPage);
            postDelayed(nextPage, scrollTimeInSec * 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
