/*
 * Colour picker row of seven colour buttons and a reset button. A tap sends the listener a hex
 * colour string and marks the tapped button by shrinking its padding. One list holds every button,
 * and both click wiring and highlighting walk it. White is marked at start and again by clear.
 */
package com.easy.screenshot.capture.pro.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.easy.screenshot.capture.pro.R;
import com.easy.screenshot.capture.pro.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class MarkupPenLayout extends LinearLayout implements View.OnClickListener {


    private MarkupPenClickListener listener;
    /**
     * Holds all eight buttons, reset included; refresh sets padding on each entry, so a button
     * left out would keep its old padding.
     */
    private List<View> views;
    private Context context;

    public void setListener(MarkupPenClickListener listener) {
        this.listener = listener;
    }

    public interface MarkupPenClickListener {
        void clickColor(String colorStr);
    }

    /**
     * Inflates nothing; only the attribute constructor builds the row and its list.
     */
    public MarkupPenLayout(Context context) {
        super(context);
    }

    public MarkupPenLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.markup_pen_extend, this);
        initView();
    }

    private void initView() {
        views = new ArrayList<>();
        ImageView iv_white = findViewById(R.id.iv_white);
        ImageView iv_black = findViewById(R.id.iv_black);
        ImageView iv_red = findViewById(R.id.iv_red);
        ImageView iv_yellow = findViewById(R.id.iv_yellow);
        ImageView iv_green = findViewById(R.id.iv_green);
        ImageView iv_blue = findViewById(R.id.iv_blue);
        ImageView iv_purple = findViewById(R.id.iv_purple);
        ImageView iv_reset = findViewById(R.id.iv_reset);
        views.add(iv_white);
        views.add(iv_black);
        views.add(iv_red);
        views.add(iv_yellow);
        views.add(iv_green);
        views.add(iv_blue);
        views.add(iv_purple);
        views.add(iv_reset);
        setClickListener(views);
        // Marks white at start without calling the listener, which hears nothing until a tap or
        // clear.
        refresh(iv_white);
    }

    /**
     * The chosen button gets 7 dp padding on every side and each other button 12 dp. When button
     * size is fixed, this leaves the chosen image 10 dp larger each way.
     */
    private void refresh(View v) {
        for (View view : views) {
            int padding;
            if (view == v) {
                padding = AppUtil.dp2px(context, 7);
            } else {
                padding = AppUtil.dp2px(context, 12);
            }
            view.setPadding(padding, padding, padding, padding);
        }
    }

    private void setClickListener(List<View> views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            switch (v.getId()) {
                case R.id.iv_white:
                    listener.clickColor("#FFFFFFFF");
                    break;
                case R.id.iv_black:
                    listener.clickColor("#FF000000");
                    break;
                case R.id.iv_red:
                    listener.clickColor("#FFF5330F");
                    break;
                case R.id.iv_yellow:
                    listener.clickColor("#FFFFBB48");
                    break;
                case R.id.iv_green:
                    listener.clickColor("#FF03B10A");
                    break;
                case R.id.iv_blue:
                    listener.clickColor("#FF187BFE");
                    break;
                case R.id.iv_purple:
                    listener.clickColor("#FF945AFC");
                    break;
                case R.id.iv_reset:
                    // Reset sends an empty string instead of a colour; the listener decides what
                    // that means.
                    listener.clickColor("");
                    break;
            }
        }
        // Runs even with no listener, so the highlight follows taps regardless; reset is skipped,
        // so the mark stays on the last colour.
        if (v.getId() != R.id.iv_reset){
            refresh(v);
        }
    }

    /**
     * Sends white to the listener when present and marks white either way.
     */
    public void clear() {
        if (listener != null){
            listener.clickColor("#FFFFFFFF");
        }
        View view = findViewById(R.id.iv_white);
        refresh(view);
    }
}
