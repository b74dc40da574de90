/*
 * Builds a scrolling popup menu of ActionItem rows and shows it beside an anchor view. An arrow on
 * the popup points at the anchor's center. addAction inflates one row per item and wires it to an
 * ActionItemClickListener holding the row's position and id. addView slots extra views into the
 * same run. show measures the content, picks the left edge, and decides whether to open above or
 * below the anchor. It shrinks the scroller when the content does not fit, then places an arrow
 * and an animation style. Item clicks and onDismiss share dismissedByItem, so a click that closes
 * the popup does not report the dismissal twice.
 */
package com.eldetix.move.sd.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldetix.move.sd.R;

import java.util.ArrayList;
import java.util.List;

public class ActionPopup extends BasePopup implements PopupWindow.OnDismissListener {
    /**
     * Indexed by the position each ActionItemClickListener was given, which getAction relies on.
     */
    private final List actions = new ArrayList();
    private final LayoutInflater inflater;
    private final int orientation;
    private ImageView arrowUp;
    private ImageView arrowDown;
    private ScrollView scroller;
    ItemClickListener itemListener;
    private int animationMode;
    private boolean unusedFlag = false;
    /**
     * Counts every child added to the track container, including those from addView. itemCounter
     * counts only ActionItems. After addAction, addView, addAction, the second item has position 1
     * but sits at child index 2.
     */
    private int insertIndex;
    /**
     * Measured on the first show and reused after that, so later changes to the rows do not change
     * the width used for placement.
     */
    private int cachedWidth = 0;
    /**
     * Set by an item click just before it dismisses the popup, and cleared by each show.
     */
    boolean dismissedByItem;
    private int itemCounter;
    private View rootView;
    DismissListener dismissListener;
    private ViewGroup trackContainer;

    public ActionPopup(Context context, int orientation) {
        super(context);
        this.orientation = orientation;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a non-zero orientation inflates the layout. With 0, no content view is set, so
        // addAction fails on the null container and show's prepare throws IllegalStateException.
        if (this.orientation != 0) {
            inflateLayout(R.layout.popup_vertical);
        }
        // Mode 1 picks a left-side animation in applyAnimationStyle.
        this.animationMode = 1;
        this.itemCounter = 0;
    }

    public ActionItem getAction(int index) {
        return (ActionItem) this.actions.get(index);
    }

    private void inflateLayout(int layoutResId) {
        rootView = this.inflater.inflate(layoutResId, null);
        trackContainer = (ViewGroup) rootView.findViewById(R.id.tracks);
        arrowDown = (ImageView) rootView.findViewById(R.id.arrow_down);
        arrowUp = (ImageView) rootView.findViewById(R.id.arrow_up);
        scroller = (ScrollView) rootView.findViewById(R.id.scroller);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(rootView);
    }

    public void setItemSelectedListener(ItemClickListener listener) {
        this.itemListener = listener;
    }

    public void addAction(ActionItem action) {
        this.actions.add(action);
        String tmpTitle = action.getTitle();
        Drawable tmpIcon = action.getIcon();
        View container = this.inflater.inflate(R.layout.action_item_vertical, null);
        ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
        TextView text = (TextView) container.findViewById(R.id.tv_title);
        if (tmpIcon != null) {
            img.setImageDrawable(tmpIcon);
        } else {
            img.setVisibility(View.GONE);
        }
        if (tmpTitle != null) {
            text.setText(tmpTitle);
        } else {
            text.setVisibility(View.GONE);
        }
        // The position is the item's index in actions at the time it is added, matching getAction.
        container.setOnClickListener(new ActionItemClickListener(this, this.itemCounter, action.getId()));
        container.setFocusable(true);
        container.setClickable(true);
        trackContainer.addView(container, this.insertIndex);
        this.itemCounter++;
        this.insertIndex++;
    }

    public void show(View anchor) {
        // Throws when no content view was set, and applies the window settings before measuring.
        prepare();
        dismissedByItem = false;
        int popLeft;
        int popTop;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int contentHeight = rootView.getMeasuredHeight();
        if (this.cachedWidth == 0) {
            this.cachedWidth = rootView.getMeasuredWidth();
        }
        int screenWidth = this.manager.getDefaultDisplay().getWidth();
        int screenHeight = this.manager.getDefaultDisplay().getHeight();
        // Worked case: screen 1080, anchor at left 900 with width 100, popup width 400. Since 900
        // + 400 > 1080, popLeft = 900 - 300 + 10 = 610, so the popup ends just past the anchor's
        // right edge. Negative results are clamped to 0.
        if (anchorRect.left + this.cachedWidth > screenWidth) {
            popLeft = (anchorRect.left - (this.cachedWidth - anchor.getWidth())) + 10;
            if (popLeft < 0) {
                popLeft = 0;
            }
        } else if (anchor.getWidth() > this.cachedWidth) {
            // An anchor wider than the popup gets the popup centered under it.
            popLeft = anchorRect.centerX() - (this.cachedWidth / 2);
        } else {
            popLeft = anchorRect.left;
        }
        // The arrow target in popup coordinates. In the case above it is 950 - 610 = 340.
        int xOffset = anchorRect.centerX() - popLeft;
        int spaceAbove = anchorRect.top;
        int spaceBelow = screenHeight - anchorRect.bottom;
        // show above the anchor when there is more room there
        boolean onTop = spaceAbove > spaceBelow;
        if (onTop) {
            // Content taller than the room above has its scroller cut to that room less the anchor
            // height, and the popup is pinned near the screen top.
            if (contentHeight > spaceAbove) {
                this.scroller.getLayoutParams().height = spaceAbove - anchor.getHeight();
                popTop = 15;
            } else {
                // The popup's bottom edge meets the anchor's top edge.
                popTop = anchorRect.top - contentHeight;
            }
        } else {
            popTop = anchorRect.bottom;
            if (contentHeight > spaceBelow) {
                // Below the anchor, the scroller is capped at the room left down to the screen
                // bottom.
                this.scroller.getLayoutParams().height = spaceBelow;
            }
        }
        // A popup above the anchor points down at it with the down arrow; one below uses the up
        // arrow.
        updateArrowPosition(onTop ? R.id.arrow_down : R.id.arrow_up, xOffset);
        applyAnimationStyle(screenWidth, anchorRect.centerX(), onTop);
        // No gravity places the popup at absolute screen coordinates.
        this.popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, popLeft, popTop);
    }

    private void applyAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
        int popLeftAnim = R.style.Animations_PopUpMenu_Left;
        int popUpCenterAnim = R.style.Animations_PopUpMenu_Center;
        int popDownRightAnim = R.style.Animations_PopDownMenu_Right;
        // The up arrow's width is used whichever arrow is shown.
        int arrowPos = requestedX - (this.arrowUp.getMeasuredWidth() / 2);
        switch (this.animationMode) {
            case 1:
                popupWindow.setAnimationStyle(!onTop ? R.style.Animations_PopDownMenu_Left : popLeftAnim);
                break;
            case 2:
                popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
                break;
            case 3:
                popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
                break;
            case 4:
                popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
                break;
            case 5:
                // On a 1080-pixel screen the thresholds are 270 and 810. An arrow at 900 gets the
                // right style, and one at 500 gets the center style.
                if (arrowPos <= screenWidth / 4) {
                    popupWindow.setAnimationStyle(!onTop ? R.style.Animations_PopDownMenu_Left : popLeftAnim);
                } else if (arrowPos <= screenWidth / 4 || arrowPos >= (screenWidth / 4) * 3) {
                    popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right : popDownRightAnim);
                } else {
                    popupWindow.setAnimationStyle(!onTop ? R.style.Animations_PopDownMenu_Center : popUpCenterAnim);
                }
                break;
            default:
                break;
        }
    }

    private void updateArrowPosition(int arrowId, int requestedX) {
        View shownArrow;
        if (arrowId == R.id.arrow_up) {
            shownArrow = this.arrowUp;
        } else {
            shownArrow = this.arrowDown;
        }
        // The other arrow becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
        View hideArrow = arrowId == R.id.arrow_up ? this.arrowDown : this.arrowUp;
        int arrowWidth = this.arrowUp.getMeasuredWidth();
        shownArrow.setVisibility(View.VISIBLE);
        ((ViewGroup.MarginLayoutParams) shownArrow.getLayoutParams()).leftMargin = requestedX - (arrowWidth / 2);
        hideArrow.setVisibility(View.INVISIBLE);
    }

    public void setDismissCallback(DismissListener cb) {
        // onDismiss only runs after this registers the popup as the window's dismiss listener.
        setDismissListener(this);
        this.dismissListener = cb;
    }

    @Override
    public void onDismiss() {
        // An item click has already reported the dismissal, so it is skipped here to avoid a
        // second report.
        if (!this.dismissedByItem && this.dismissListener != null) {
            this.dismissListener.onDismissed();
        }
    }

    public void addView(View v) {
        // Adds a plain view at the next slot; no ActionItem is recorded for it, so it takes no
        // position in actions.
        trackContainer.addView(v, insertIndex);
        insertIndex++;
    }
}
