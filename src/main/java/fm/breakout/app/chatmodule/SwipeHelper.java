/*
 * Keeps at most one swiped row open. onSwiped records its adapter position, and onChildDraw builds
 * that row's buttons on its first draw and caches them. onChildDraw also shortens the row's slide
 * so it uncovers only the buttons' total width, then paints each button, which remembers its
 * rectangle. While a row is open, a touch listener placed ahead of the ItemTouchHelper hit-tests
 * those rectangles. recoverSwipedItem resets the position and the cache and re-attaches the
 * helper. attachToRecyclerView must run before any swipe, since the listener and the recovery both
 * use the helper and view it stores.
 */
package fm.breakout.app.chatmodule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Swiping a row to the left uncovers the buttons that instantiateUnderlayButton gives for it, and
 * the row stays open. Tapping a button calls its listener with the row's position and closes the
 * row; touching anywhere else closes it too.
 */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {

    private static final int BUTTON_WIDTH_DP = 80;

    /**
     * Width of one button in pixels, 80 dp times the screen density; e.g. a density of 2.75 gives
     * 220 px.
     */
    private final int buttonWidth;
    /**
     * Buttons per adapter position, built once per row in onChildDraw and all dropped on recovery,
     * so the next swipe asks instantiateUnderlayButton again even when the rows have changed.
     */
    private final Map<Integer, List<UnderlayButton>> buttonsByPosition = new HashMap<>();
    private ItemTouchHelper itemTouchHelper;
    private RecyclerView recyclerView;
    /**
     * Adapter position of the open row, or -1 when none is open; the touch listener does nothing
     * while it is -1.
     */
    private int swipedPos = -1;
    /**
     * Button under the current ACTION_DOWN, kept until that gesture's ACTION_UP or ACTION_CANCEL.
     */
    private UnderlayButton pressedButton;

    public SwipeHelper(Context context) {
        // No drag directions; swipes to the left only.
        super(0, ItemTouchHelper.LEFT);
        buttonWidth = Math.round(BUTTON_WIDTH_DP * context.getResources().getDisplayMetrics().density);
    }

    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Added before the ItemTouchHelper's own listener, so a tap on a button is taken first.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Only the first touch of a gesture decides; the later events of a gesture that
                // wasn't taken go on to the other listeners.
                if (swipedPos < 0 || e.getActionMasked() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                pressedButton = findButton(e.getX(), e.getY());
                // A touch outside every button closes the open row but isn't consumed, so that
                // same touch still reaches the list.
                if (pressedButton == null) {
                    recoverSwipedItem();
                }
                // Returning true sends the rest of the gesture to onTouchEvent below.
                return pressedButton != null;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                int action = e.getActionMasked();
                // The tap counts only if the finger lifts inside the same button's rectangle;
                // lifting anywhere else just forgets the press.
                if (action == MotionEvent.ACTION_UP && pressedButton != null && pressedButton.clickRegion.contains(e.getX(), e.getY())) {
                    // Position and listener are read before recovery clears the cache, so the
                    // listener runs with the row already back in place.
                    int pos = pressedButton.pos;
                    UnderlayButtonClickListener listener = pressedButton.clickListener;
                    pressedButton = null;
                    recoverSwipedItem();
                    listener.onClick(pos);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    pressedButton = null;
                }
            }
        });
        itemTouchHelper = new ItemTouchHelper(this);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Drag reordering is off.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        swipedPos = viewHolder.getAdapterPosition();
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int pos = viewHolder.getAdapterPosition();
        float translationX = dX;
        // Buttons are drawn only for a leftward swipe of a row that still has an adapter position;
        // every other draw passes dX through unchanged.
        if (pos >= 0 && actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            List<UnderlayButton> buttons = buttonsByPosition.get(pos);
            if (buttons == null) {
                buttons = new ArrayList<>();
                instantiateUnderlayButton(viewHolder, buttons);
                buttonsByPosition.put(pos, buttons);
            }
            View itemView = viewHolder.itemView;
            // A swipe across the whole row uncovers exactly the buttons.
            translationX = dX * buttons.size() * buttonWidth / itemView.getWidth();
            // Example: a 1080 px row with two 220 px buttons slides -220 px at dX -540 and -440 px
            // at dX -1080.
            drawButtons(c, itemView, buttons, pos, translationX);
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    private void drawButtons(Canvas c, View itemView, List<UnderlayButton> buttons, int pos, float translationX) {
        float right = itemView.getRight();
        // Each button takes an equal share of the uncovered width, laid right to left, so the
        // first button in the list sits at the row's right edge; at -440 px with two buttons each
        // is 220 px wide.
        float width = -translationX / buttons.size();
        for (UnderlayButton button : buttons) {
            float left = right - width;
            button.draw(c, new RectF(left, itemView.getTop(), right, itemView.getBottom()), pos);
            right = left;
        }
    }

    private UnderlayButton findButton(float x, float y) {
        List<UnderlayButton> buttons = buttonsByPosition.get(swipedPos);
        if (buttons != null) {
            for (UnderlayButton button : buttons) {
                // A button that hasn't been drawn yet has no rectangle and can't be hit.
                if (button.clickRegion != null && button.clickRegion.contains(x, y)) {
                    return button;
                }
            }
        }
        return null;
    }

    /**
     * Closes the open row. Attaching the ItemTouchHelper again clears the swiped row's state and
     * puts the row back in place.
     */
    private void recoverSwipedItem() {
        swipedPos = -1;
        buttonsByPosition.clear();
        itemTouchHelper.attachToRecyclerView(null);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }

    public static class UnderlayButton {
        private final String text;
        private final Drawable image;
        private final int color;
        private final UnderlayButtonClickListener clickListener;
        private RectF clickRegion;
        private int pos;

        public UnderlayButton(String text, Drawable image, int color, UnderlayButtonClickListener clickListener) {
            this.text = text;
            this.image = image;
            this.color = color;
            this.clickListener = clickListener;
        }

        /**
         * The colour fills the button; the image sits above its white label in the middle.
         */
        private void draw(Canvas c, RectF rect, int pos) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            c.drawRect(rect, paint);

            paint.setColor(Color.WHITE);
            // The label size is a sixth of the row height, e.g. 40 px for a 240 px row.
            paint.setTextSize(rect.height() / 6);
            paint.setTextAlign(Paint.Align.CENTER);
            float textY = rect.centerY() - (paint.descent() + paint.ascent()) / 2;
            if (image != null) {
                // The icon's side is a third of the rectangle's shorter side, and its bottom sits
                // on the centre line; the label's baseline is then 4 px below the icon, since
                // ascent is negative and subtracting it moves the baseline down.
                int size = Math.round(Math.min(rect.width(), rect.height()) / 3);
                int left = Math.round(rect.centerX() - size / 2f);
                int top = Math.round(rect.centerY() - size);
                image.setBounds(left, top, left + size, top + size);
                image.draw(c);
                textY = top + size - paint.ascent() + 4;
            }
            c.drawText(text, rect.centerX(), textY, paint);

            // The drawn rectangle and position are what findButton hit-tests and what the listener
            // receives.
            clickRegion = rect;
            this.pos = pos;
        }
    }
}
