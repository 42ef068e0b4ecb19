/*
 * Toolbar of two mosaic styles and a reset button. It reports each choice to a listener as a
 * number and marks the chosen style by swapping each icon between its normal and unclick drawable.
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

public class MarkupMosaicLayout extends LinearLayout implements View.OnClickListener {

    private ImageView iv_mosaic1;
    private ImageView iv_mosaic2;
    private MarkupMosaicClickListener listener;

    public void setListener(MarkupMosaicClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives 1, 2 or 3 from onClick, and 1 from clear.
     */
    public interface MarkupMosaicClickListener {
        void clickPosition(int i);
    }

    /**
     * Inflates nothing and wires no clicks; only the attribute constructor builds the toolbar.
     */
    public MarkupMosaicLayout(Context context) {
        super(context);
    }

    public MarkupMosaicLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.markup_mosaic_extend, this);
        initView();
    }

    private void initView() {
        iv_mosaic1 = findViewById(R.id.iv_mosaic1);
        iv_mosaic2 = findViewById(R.id.iv_mosaic2);
        ImageView iv_reset = findViewById(R.id.iv_reset);
        
        iv_mosaic1.setOnClickListener(this);
        iv_mosaic2.setOnClickListener(this);
        iv_reset.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored entirely and the icons stay as they are.
        if (listener != null) {
            switch (v.getId()) {
                // Codes are 1 and 2 for the two styles and 3 for reset; reset leaves the
                // highlighted style unchanged.
                case R.id.iv_mosaic1:
                    listener.clickPosition(1);
                    iv_mosaic1.setImageDrawable(getResources().getDrawable(R.drawable.mosaic1));
                    iv_mosaic2.setImageDrawable(getResources().getDrawable(R.drawable.mosaic2_unclick));
                    break;
                case R.id.iv_mosaic2:
                    listener.clickPosition(2);
                    iv_mosaic1.setImageDrawable(getResources().getDrawable(R.drawable.mosaic1_unclick));
                    iv_mosaic2.setImageDrawable(getResources().getDrawable(R.drawable.mosaic2));
                    break;
                case R.id.iv_reset:
                    listener.clickPosition(3);
                    break;
            }
        }
    }

    /**
     * Returns to style 1. The listener hears 1 when present, and unlike onClick the icons switch
     * even without a listener.
     */
    public void clear() {
        if (listener != null) {
            listener.clickPosition(1);
        }
        iv_mosaic1.setImageDrawable(getResources().getDrawable(R.drawable.mosaic1));
        iv_mosaic2.setImageDrawable(getResources().getDrawable(R.drawable.mosaic2_unclick));
    }
}
