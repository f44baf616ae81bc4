// Stand-in for CarouselView (com.synnapps): a pager of views from a ViewListener, with a dot page indicator.
package com.synnapps.carouselview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CarouselView extends FrameLayout {
    private final ViewPager pager;
    private final Indicator indicator;
    private final List<View> pages = new ArrayList<>();
    private ViewListener viewListener;
    private int marginVertical;
    private int marginHorizontal;
    private int indicatorGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

    public CarouselView(Context context, AttributeSet attrs) {
        // XML attributes that CarouselView reads, such as fillColor, radius and slideInterval, are
        // ignored here; only the setters below change the carousel.
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new Indicator(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, indicatorGravity));
        // Pages change only by swipe or setCurrentItem here; CarouselView also advances on its own
        // at a slide interval.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.invalidate();
            }
        });
    }

    public void setIndicatorMarginVertical(int margin) {
        marginVertical = margin;
        placeIndicator();
    }

    public void setIndicatorMarginHorizontal(int margin) {
        marginHorizontal = margin;
        placeIndicator();
    }

    public void setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
        placeIndicator();
    }

    private void placeIndicator() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, indicatorGravity);
        lp.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical);
        indicator.setLayoutParams(lp);
    }

    public void setViewListener(ViewListener listener) {
        viewListener = listener;
    }

    /** Makes every page at once from the ViewListener, which must be set first. */
    public void setPageCount(int count) {
        pages.clear();
        for (int i = 0; i < count; i++) {
            pages.add(viewListener != null ? viewListener.setViewForPosition(i) : new View(getContext()));
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                if (page.getParent() == null) {
                    container.addView(page);
                }
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        indicator.requestLayout();
        indicator.invalidate();
    }

    public void setCurrentItem(int item) {
        pager.setCurrentItem(item);
    }

    public void setFillColor(int color) {
        indicator.fill.setColor(color);
        indicator.invalidate();
    }

    public void setStrokeColor(int color) {
        indicator.stroke.setColor(color);
        indicator.invalidate();
    }

    /** A row of dots: the current page's dot filled, the others outlined. */
    private class Indicator extends View {
        final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        final float radius;
        final float gap;

        Indicator(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            radius = 3 * density;
            gap = 8 * density;
            fill.setColor(Color.WHITE);
            fill.setStyle(Paint.Style.FILL);
            stroke.setColor(0xFFDDDDDD);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(density);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int count = pages.size();
            int width = count == 0 ? 0 : (int) Math.ceil(count * 2 * radius + (count - 1) * gap + 2 * stroke.getStrokeWidth());
            int height = (int) Math.ceil(2 * radius + 2 * stroke.getStrokeWidth());
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cy = getHeight() / 2f;
            float cx = radius + stroke.getStrokeWidth();
            for (int i = 0; i < pages.size(); i++) {
                canvas.drawCircle(cx, cy, radius, i == pager.getCurrentItem() ? fill : stroke);
                cx += 2 * radius + gap;
            }
        }
    }
}
