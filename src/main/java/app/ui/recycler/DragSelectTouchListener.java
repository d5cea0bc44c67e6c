/*
 * Lets the user drag a list item by a handle and reorder it. The same object must be registered as
 * a RecyclerView item touch listener, as an item decoration, and through getScrollListener() as a
 * scroll listener. onInterceptTouchEvent() starts a drag when a touch lands on the handle, takes a
 * bitmap of the item and records its adapter position. onTouchEvent() then moves that bitmap with
 * the finger and auto-scrolls near the edges. getItemOffsets() hides the dragged item and shifts
 * its neighbours, and onDrawOver() paints the half-transparent copy on top. On release,
 * findTargetPosition() picks the drop position and SelectionListener receives the move. The hover
 * and item bounds and the selected position are shared state across all these callbacks.
 */
package app.ui.recycler;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DragSelectTouchListener extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    public Paint paint = new Paint();

    /**
     * Changed only through setDragging(), so the drag state listener hears each start and end
     * once.
     */
    public boolean dragging;
    /**
     * Adapter position of the dragged item; -1 means no drag is running, and getItemOffsets() then
     * resets every item.
     */
    public int selectedPosition = -1;
    /**
     * Latest finger y in RecyclerView coordinates, used to place the hover copy and to pick the
     * auto-scroll rate.
     */
    public int lastY;
    public int touchY;
    /**
     * Distance from the dragged item's top to the first touch, so the hover copy keeps the finger
     * at the same spot on the item.
     */
    public int touchOffset;
    /**
     * View id of the drag handle inside each item; while it is -1, onInterceptTouchEvent() does
     * not start a drag.
     */
    public int dragHandleId = -1;

    /**
     * Non-null only while a drag is drawn; onDrawOver() paints nothing when it is null.
     */
    public BitmapDrawable hoverDrawable;
    /**
     * Both rects are created in createHoverDrawable(); itemBounds keeps the item's first position
     * and size, while hoverBounds moves vertically with the finger.
     */
    public Rect itemBounds;
    public Rect hoverBounds;

    public SelectionListener selectionListener;
    public DragStateListener dragStateListener;

    /**
     * Returned by getScrollListener(); it must be added to the RecyclerView so that touchY follows
     * list scrolling.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            refreshView();
            // Content moving up by dy pixels moves the starting touch point up by the same amount
            // in view coordinates.
            touchY -= dy;
        }
    };

    public final void refreshView() {

    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        refreshView();
        // A touch that hits no child is not intercepted.
        View view = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (view == null) {
            return false;
        }

        boolean startDrag = false;
        if (dragHandleId != -1) {
            View dragHandle = view.findViewById(dragHandleId);
            if (dragHandle == null || dragHandle.getVisibility() != View.VISIBLE) {
                return false;
            }
            // The handle's offset inside the item is the difference of their window positions;
            // adding it to the item's left and top puts the handle in RecyclerView coordinates.
            // For example, an item at top 200 with its handle 10px lower in the window gives a
            // handle rect starting at y 210.
            int[] location = new int[2];
            view.getLocationInWindow(location);
            int[] handleLocation = new int[2];
            dragHandle.getLocationInWindow(handleLocation);
            int handleOffsetX = handleLocation[0] - location[0];
            int handleOffsetY = handleLocation[1] - location[1];
            Rect rect = new Rect(view.getLeft() + handleOffsetX, view.getTop() + handleOffsetY,
                    view.getLeft() + handleOffsetX + dragHandle.getWidth(), view.getTop() + handleOffsetY + dragHandle.getHeight());
            startDrag = rect.contains((int) event.getX(), (int) event.getY());
            refreshView();
            refreshView();
        }
        if (startDrag) {
            refreshView();
            setDragging(true);

            hoverDrawable = createHoverDrawable(view);
            // Both values start at the touch y, and touchOffset then drops the item's top: a touch
            // at y 230 on an item whose top is 200 gives 30.
            touchOffset = touchY = (int) event.getY();
            touchOffset -= view.getTop();
            lastY = touchY;
            selectedPosition = recyclerView.getChildAdapterPosition(view);
            refreshView();
            // Returning true intercepts the gesture, so the following events for it go to
            // onTouchEvent().
            return true;
        }

        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        refreshView();
        // Every action other than up or cancel counts as a move.
        if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
            lastY = (int) event.getY();
            if (hoverDrawable != null) {
                hoverBounds.top = lastY - touchOffset;

                // The hover copy may rise at most half an item height above the list top, e.g. no
                // higher than -60 for a 120px item.
                if (hoverBounds.top < -itemBounds.height() / 2) {
                    hoverBounds.top = -itemBounds.height() / 2;
                }
                hoverBounds.bottom = hoverBounds.top + itemBounds.height();
                hoverDrawable.setBounds(hoverBounds);
            }

            // The top and bottom 10% of the list height are scroll zones, and the speed grows with
            // depth. For a 1000px list, y 950 gives rate 50 and scrolls 25px down; y 40 gives rate
            // -60 and scrolls 30px up.
            float scrollRate = 0;
            if (lastY > recyclerView.getHeight() * 0.9f) {
                scrollRate = lastY - recyclerView.getHeight() * 0.9f;
            } else if (lastY < recyclerView.getHeight() * 0.1f) {
                scrollRate = lastY - recyclerView.getHeight() * 0.1f;
            }
            refreshView();
            recyclerView.scrollBy(0, (int) (scrollRate * 0.5f));
        } else {
            // Only ACTION_UP reports a move; ACTION_CANCEL ends the drag without calling the
            // listener.
            if (event.getAction() == MotionEvent.ACTION_UP && selectedPosition != -1) {
                int targetPos = findTargetPosition(recyclerView);
                if (selectionListener != null) {
                    selectionListener.onItemMoved(selectedPosition, targetPos);
                }
            }

            setDragging(false);
            selectedPosition = -1;
            hoverDrawable = null;
        }

        // Forces getItemOffsets() and onDrawOver() to run again with the new hover position and
        // drag state.
        recyclerView.invalidateItemDecorations();
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        refreshView();
        refreshView();
        if (selectedPosition != -1) {
            int position = parent.getChildAdapterPosition(view);
            refreshView();

            if (!canDrag()) {
                return;
            }

            // The dragged item stays in the layout but is made invisible, because the hover copy
            // draws its image instead.
            if (position == selectedPosition) {
                // hide hovered view
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);

                // Integer division, so an odd hover height rounds its half down.
                float hoverCenter = hoverBounds.top + hoverBounds.height() / 2;
                // Items the hover center has passed shift by up to one hover height. For example,
                // a 100px hover centred 50px into a 100px item gives shift 0.5, so a 50px shift.
                if (position > selectedPosition && view.getTop() < hoverCenter) {
                    float shift = (hoverCenter - view.getTop()) / view.getHeight();
                    if (shift > 1) {
                        shift = 1;
                    }
                    outRect.top = -(int) (hoverBounds.height() * shift);
                    outRect.bottom = (int) (hoverBounds.height() * shift);
                }

                // Mirror case for items above the dragged one: once the hover center rises past an
                // item's bottom, that item moves down by the same fraction of the hover height.
                if (position < selectedPosition && view.getBottom() > hoverCenter) {
                    float shift = (view.getBottom() - hoverCenter) / view.getHeight();
                    if (shift > 1) {
                        shift = 1;
                    }
                    outRect.top = (int) (hoverBounds.height() * shift);
                    outRect.bottom = -(int) (hoverBounds.height() * shift);
                }
            }
        } else {
            // With no drag running, every item gets zero vertical offset and is shown again, which
            // undoes the hiding from the drag.
            outRect.top = 0;
            outRect.bottom = 0;
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (hoverDrawable != null) {
            // 255 / 2f is 127.5, which the cast cuts to 127, so the hover copy is drawn about half
            // transparent.
            int alpha = (int) (255 / 2f);
            hoverDrawable.setAlpha(alpha);

            paint.setColor(Color.TRANSPARENT);

            c.drawRect(hoverBounds, paint);
            hoverDrawable.draw(c);
        }
    }


    /**
     * Subclasses may override this. See its use in getItemOffsets().
     */
    public boolean canDrag() {
        return true;
    }

    /**
     * create bitmap and make it draw
     *
     * @param view item view
     * @return bitmap drawable
     */
    public final BitmapDrawable createHoverDrawable(View view) {
        // As a side effect this sets itemBounds and hoverBounds, which onTouchEvent(),
        // getItemOffsets() and onDrawOver() read later. The bitmap has the item's size, and
        // Bitmap.createBitmap throws IllegalArgumentException if the width or height is zero.
        BitmapDrawable hoverDrawable;

        // bounds of original view in the parent
        itemBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        hoverBounds = new Rect(itemBounds);

        // draw the item view onto a bitmap
        Bitmap bitmap = Bitmap.createBitmap(itemBounds.width(), itemBounds.height(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // create the drawable for hover view
        hoverDrawable = new BitmapDrawable(view.getResources(), bitmap);
        hoverDrawable.setBounds(hoverBounds);
        return hoverDrawable;
    }

    /**
     * find target position of the list for selected position to go to
     */
    public final int findTargetPosition(RecyclerView recyclerView) {
        // Only children the layout manager has attached are checked, so the target is picked from
        // the visible items.
        int childCount = recyclerView.getLayoutManager().getChildCount();

        // lessBoundPosition is the highest position centred above the hover center.
        // greatBoundPosition is the lowest centred at or below it.
        int lessBoundPosition = 0;
        int greatBoundPosition = Integer.MAX_VALUE;

        float hoverCenter = hoverBounds.top + hoverBounds.height() / 2;

        for (int i = 0; i < childCount; i++) {
            View view = recyclerView.getLayoutManager().getChildAt(i);
            // The dragged item is invisible during a drag, so it is skipped here as well as by the
            // position check below.
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }

            int pos = recyclerView.getChildAdapterPosition(view);
            if (pos != selectedPosition) {
                float viewCenter = view.getTop() + view.getHeight() / 2;

                if (hoverCenter > viewCenter) {
                    if (pos > lessBoundPosition) {
                        lessBoundPosition = pos;
                    }
                } else if (hoverCenter <= viewCenter) {
                    if (pos < greatBoundPosition) {
                        greatBoundPosition = pos;
                    }
                }
            }
        }
        refreshView();

        // When an item lies below the hover, the target is just above it: dragged down from 2 with
        // item 5 the first one below, the result is 4. Dragged up from 5 with item 2 the first one
        // below, 2 + 1 - 1 gives 2.
        if (greatBoundPosition != Integer.MAX_VALUE) {
            int targetPos = greatBoundPosition;
            // moving to the top
            if (targetPos < selectedPosition) {
                targetPos = targetPos + 1;
            }
            return targetPos - 1;
        }
        // No visible item below the hover: the item goes just after lessBoundPosition when moving
        // up, otherwise onto it.
        return lessBoundPosition < selectedPosition ? lessBoundPosition + 1 : lessBoundPosition;
    }


    /**
     * Receives the adapter positions of a finished drag; this class only reports the move and does
     * not change the adapter.
     */
    public interface SelectionListener {
        void onItemMoved(int from, int to);
    }

    /**
     * The returned listener must be added with addOnScrollListener for touchY to stay correct
     * while the list auto-scrolls.
     */
    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    /**
     * Listeners are called only when the value actually changes, so ending a drag that was never
     * started calls nothing.
     */
    public final void setDragging(boolean drag) {
        if (drag != dragging) {
            dragging = drag;
            if (this.dragStateListener != null) {
                if (dragging) {
                    dragStateListener.onDragStart();
                } else {
                    dragStateListener.onDragEnd();
                }
            }
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Pass -1 to turn dragging off; otherwise the id must match a view inside each item.
     */
    public void setDragHandleId(int dragHandleId) {
        this.dragHandleId = dragHandleId;
    }

    public interface DragStateListener {
        /**
         * called when we start move an item
         */
        public void onDragStart();

        /**
         * called when we end move an item
         */
        public void onDragEnd();
    }
}
