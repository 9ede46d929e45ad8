// Stand-in for AlipayPassDialog's PayPassView (com.lzj.pass.dialog): a pay-password pad: a close
// button and title, six boxes that fill with dots, "忘记密码？", and a number keypad (1-9, 0,
// 删除). The sixth digit reports the password to the listener.
package com.lzj.pass.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PayPassView extends LinearLayout {

    private static final int LENGTH = 6;

    private final StringBuilder mPassword = new StringBuilder();
    private final TextView[] mBoxes = new TextView[LENGTH];
    private OnPayClickListener mListener;

    public interface OnPayClickListener {

        void onPassFinish(String password);

        void onPayClose();

        void onPayForget();
    }

    public PayPassView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = dp(12);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView close = text(context, "×", 22);
        close.setPadding(pad, pad, pad, pad);
        close.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onPayClose();
            }
        });
        header.addView(close);
        TextView title = text(context, "请输入支付密码", 16);
        title.setGravity(Gravity.CENTER);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        View spacer = new View(context);
        header.addView(spacer, new LayoutParams(dp(46), 1));
        addView(header);

        LinearLayout boxes = new LinearLayout(context);
        boxes.setGravity(Gravity.CENTER);
        boxes.setPadding(pad, pad, pad, 0);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = text(context, "", 20);
            box.setGravity(Gravity.CENTER);
            GradientDrawable frame = new GradientDrawable();
            frame.setStroke(dp(1), Color.LTGRAY);
            box.setBackground(frame);
            boxes.addView(box, new LayoutParams(dp(44), dp(44)));
            mBoxes[i] = box;
        }
        addView(boxes);

        TextView forget = text(context, "忘记密码？", 14);
        forget.setTextColor(Color.rgb(0x2E, 0x9B, 0xF0));
        forget.setGravity(Gravity.END);
        forget.setPadding(pad, pad, pad, pad);
        forget.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onPayForget();
            }
        });
        addView(forget, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        GridLayout keypad = new GridLayout(context);
        keypad.setColumnCount(3);
        keypad.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
        for (String key : keys) {
            TextView button = text(context, key, 20);
            button.setGravity(Gravity.CENTER);
            button.setBackgroundColor(key.isEmpty() ? Color.TRANSPARENT : Color.WHITE);
            if (key.equals("删除")) {
                button.setOnClickListener(v -> delete());
            } else if (!key.isEmpty()) {
                button.setOnClickListener(v -> type(key));
            }
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            params.height = dp(52);
            params.setMargins(1, 1, 1, 1);
            keypad.addView(button, params);
        }
        addView(keypad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView text(Context context, String text, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void type(String digit) {
        if (mPassword.length() >= LENGTH) {
            return;
        }
        mPassword.append(digit);
        mBoxes[mPassword.length() - 1].setText("●");
        if (mPassword.length() == LENGTH && mListener != null) {
            mListener.onPassFinish(mPassword.toString());
        }
    }

    private void delete() {
        if (mPassword.length() > 0) {
            mPassword.deleteCharAt(mPassword.length() - 1);
            mBoxes[mPassword.length()].setText("");
        }
    }

    public void setPayClickListener(OnPayClickListener listener) {
        mListener = listener;
    }
}
