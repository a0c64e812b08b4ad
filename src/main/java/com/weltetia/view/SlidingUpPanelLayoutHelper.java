/*
 * Wires a SlidingUpPanelLayout to two scroll views, a drag-handle row and a toggle button, then
 * sets its anchor point from the measured height of the top header. An inner slide listener shows
 * or hides the drag row, resets scroll positions and forwards every event to the caller's
 * listener. The button moves the panel between the anchor point and full expansion. On the first
 * pre-draw, a view tag keyed by slidinguppanellayouthelper_tag records that setup ran, so later
 * draws skip it. The two public init methods differ only in the isCollapse flag.
 */
package com.weltetia.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.weltetia.WeltetiaApp;
import com.weltetia.listener.QOnClickListener;
import com.weltetia.utils.BitmapHelper;
import com.zaltavel.R;

public class SlidingUpPanelLayoutHelper {
    /**
     * @param llBottomLayerTop 滑动顶部 若整块区域有多个控件 需要包裹一个Linearlayout
     * @param isCollapse 是否可以收缩
     */
    public static void setLayoutProperties(final Context context, final TitleBarNew mTitleBar, final ViewGroup bottomViewGroup, final SlidingUpPanelLayout slidingUpPanelLayout,
                                            final QScrollview scTopLayer, final QScrollview scBottomLayer, final LinearLayout llBottomLayerTop, final LinearLayout llDrag,
                                            final View dragBtn, final boolean isCollapse, final SlidingUpPanelLayout.PanelSlideListener panelSlideListener) {
        // A panel that cannot collapse hides the drag row from the start and gets a shadow
        // drawable; in the collapsible case onPanelSlide shows the row instead.
        if (!isCollapse) {
            llDrag.setVisibility(View.GONE);
            slidingUpPanelLayout.setShadowDrawable(context.getResources().getDrawable(R.drawable.above_shadow));
        }
        // 0 is a fully transparent color int.
        slidingUpPanelLayout.setCoveredFadeColor(0);

        slidingUpPanelLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if (isCollapse) {
                    // The visibility checks make setVisibility run only when the offset crosses
                    // 0.1: offset 0.05 hides a visible row, 0.3 shows a gone one, and repeated
                    // calls on the same side change nothing.
                    if (llDrag.getVisibility() == View.VISIBLE && slideOffset < .1f)
                        llDrag.setVisibility(View.GONE);
                    else if (llDrag.getVisibility() == View.GONE && slideOffset >= .1f)
                        llDrag.setVisibility(View.VISIBLE);
                }
                // 滑动面板每次滑动，下面模块都设置第一行显示在最上面
                scBottomLayer.scrollTo(0, 0);
                // Each callback calls panelSlideListener without a null check, so callers must
                // pass one; this one receives the layout rather than the panel view.
                panelSlideListener.onPanelSlide(slidingUpPanelLayout, slideOffset);
            }

            @Override
            public void onPanelExpanded(View panel) {
                // Expanded, collapsed and anchored all re-enable sliding, so once the panel
                // settles any earlier disabling is undone.
                slidingUpPanelLayout.setSlidingEnabled(true);
                //面板展开后，下面模块回到滚动到第二行
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 100 ms after expansion: a scroll of 0 to 5 px is moved to 6, while
                        // a scroll already past 5, such as 40, is kept.
                        if (scTopLayer.getScrollY() <= 5) {
                            scTopLayer.scrollTo(0, 6);
                        }
                    }
                }, 100);
                panelSlideListener.onPanelExpanded(panel);
            }

            @Override
            public void onPanelCollapsed(View panel) {
                //面板缩回后，下面模块回到滚动到第一行
                scTopLayer.scrollTo(0, 0);
                slidingUpPanelLayout.setSlidingEnabled(true);
                panelSlideListener.onPanelCollapsed(panel);
            }

            @Override
            public void onPanelAnchored(View panel) {
                slidingUpPanelLayout.setSlidingEnabled(true);
                panelSlideListener.onPanelAnchored(panel);
            }
        });

        // When anchored the button expands fully (1f); from any other state it moves to the
        // current anchor point.
        dragBtn.setOnClickListener(new QOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (slidingUpPanelLayout.isAnchored()) {
                    slidingUpPanelLayout.expandPane(1f);
                } else {
                    slidingUpPanelLayout.expandPane(slidingUpPanelLayout.getAnchorPoint());
                }
            }
        }));


        ViewTreeObserver vto = llBottomLayerTop.getViewTreeObserver();
        // The pre-draw listener is called before every draw and stays registered, so the tag check
        // makes its body run once per panel layout; returning true lets each draw proceed.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (slidingUpPanelLayout.getTag(R.id.slidinguppanellayouthelper_tag) == null) {
                    slidingUpPanelLayout.setTag(R.id.slidinguppanellayouthelper_tag, true);
                    //判断滑动起始高度，如果为0 说明面板控件被隐藏 设置锚点在面板顶端 0.2
                    if (llBottomLayerTop.getMeasuredHeight() <= 5) {
                        // A header 5 px high or less counts as hidden: the drag row is removed and
                        // the anchor is fixed at 0.2.
                        llDrag.setVisibility(View.GONE);
                        slidingUpPanelLayout.setAnchorPoint(0.2f);
                        // The Handler binds to the looper of the thread running onPreDraw, and the
                        // 500 ms delay lets the panel expand after this draw.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                slidingUpPanelLayout.expandPane(0.2f);
                            }
                        }, 500);
                    } else {
                        // The header height plus BitmapHelper.dip2px(context, 25) gives the size
                        // to reveal at the anchor.
                        float height = llBottomLayerTop.getMeasuredHeight() + BitmapHelper.dip2px(context, 25);
                        // The anchor is that height divided by the space left after the bottom
                        // view, panel and title bar: header 300 plus 75 is 375, then 1920 - 150 -
                        // 120 - 150 = 1500, giving 375 / 1500 = 0.25.
                        slidingUpPanelLayout.setAnchorPoint(height / (WeltetiaApp.screenHeight - bottomViewGroup.getMeasuredHeight() - slidingUpPanelLayout.getPanelHeight() - mTitleBar.getMeasuredHeight()));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                slidingUpPanelLayout.expandPane(slidingUpPanelLayout.getAnchorPoint());
                            }
                        }, 500);
                    }
                }
                return true;
            }
        });
    }

    public static void initLayoutNotCollapsed(final Context context, final TitleBarNew mTitleBar, final ViewGroup bottomViewGroup, final SlidingUpPanelLayout slidingUpPanelLayout,
                                              final QScrollview scTopLayer, final QScrollview scBottomLayer, final LinearLayout llBottomLayerTop,
                                              final LinearLayout llDrag, final View dragBtn, final SlidingUpPanelLayout.PanelSlideListener panelSlideListener) {
        // Fixed-height variant: isCollapse is false.
        setLayoutProperties(context, mTitleBar, bottomViewGroup, slidingUpPanelLayout, scTopLayer, scBottomLayer, llBottomLayerTop, llDrag, dragBtn, false, panelSlideListener);

    }

    public static void initLayoutCanCollapsed(final Context context, final TitleBarNew mTitleBar, final ViewGroup bottomViewGroup, final SlidingUpPanelLayout slidingUpPanelLayout,
                                              final QScrollview scTopLayer, final QScrollview scBottomLayer, final LinearLayout llBottomLayerTop, final LinearLayout llDrag, final View dragBtn,
                                              final SlidingUpPanelLayout.PanelSlideListener panelSlideListener) {
        // Collapsible variant: isCollapse is true.
        setLayoutProperties(context, mTitleBar, bottomViewGroup, slidingUpPanelLayout, scTopLayer, scBottomLayer, llBottomLayerTop, llDrag, dragBtn, true, panelSlideListener);
    }
}
