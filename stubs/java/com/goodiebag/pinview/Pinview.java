/*
 * Stand-in for Pinview by goodiebag (not served by any registry): a row of one-digit number
 * boxes; typing a digit moves the focus to the next box, and the listener hears when every box
 * is filled. Only the members the app calls.
 */
package com.goodiebag.pinview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds four one-digit numeric boxes in a fixed left-to-right row, each with its own text
 * watcher. When a box gets a digit, the watcher moves focus to the next box and, once every box
 * holds a digit, calls the listener with fromUser true. Clearing a box only returns, so focus
 * never moves back. getValue joins the boxes' text in order.
 */
public class Pinview extends LinearLayout {

    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    /** Number of boxes; the layout sets no count. */
    private static final int PIN_LENGTH = 4;

    private final List<EditText> boxes = new ArrayList<>();
    private PinViewEventListener listener;

    public Pinview(Context context) {
        this(context, null);
    }

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Digits are entered left to right, in Arabic too.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        int size = dp(48);
        int margin = dp(4);
        for (int i = 0; i < PIN_LENGTH; i++) {
            final EditText box = new EditText(context);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setGravity(Gravity.CENTER);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            addView(box, params);
            boxes.add(box);
            final int index = i;
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 0) {
                        return;
                    }
                    if (index + 1 < boxes.size()) {
                        boxes.get(index + 1).requestFocus();
                    }
                    if (listener != null && isFilled()) {
                        listener.onDataEntered(Pinview.this, true);
                    }
                }
            });
        }
    }

    /** The digits typed so far, box by box. */
    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (EditText box : boxes) {
            value.append(box.getText());
        }
        return value.toString();
    }

    public void setPinBackgroundRes(int res) {
        for (EditText box : boxes) {
            box.setBackgroundResource(res);
        }
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    private boolean isFilled() {
        for (EditText box : boxes) {
            if (box.getText().length() == 0) {
                return false;
            }
        }
        return true;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
