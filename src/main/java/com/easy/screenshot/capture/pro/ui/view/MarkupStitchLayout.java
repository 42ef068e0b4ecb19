/*
 * Row of five stitch choices where at most one icon shows its selected drawable. The listener gets
 * each choice as a code from 1 to 5. Every tap first resets all icons to their unclick drawables,
 * then lights the tapped one and reports it. clear returns to the first choice.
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

public class MarkupStitchLayout extends LinearLayout implements View.OnClickListener {

    private ImageView iv_all;
    private ImageView iv_11;
    private ImageView iv_169;
    private ImageView iv_43;
    private ImageView iv_32;
    private MarkupStitchClickListener listener;

    public void setListener(MarkupStitchClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives 1 to 5 from onClick, and 1 from clear.
     */
    public interface MarkupStitchClickListener {
        void clickPosition(int i);
    }

    /**
     * Inflates nothing and wires no clicks; only the attribute constructor builds the row.
     */
    public MarkupStitchLayout(Context context) {
        super(context);
    }

    public MarkupStitchLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.markup_stitch_extend, this);
        initView();
    }

    private void initView() {
        iv_all = findViewById(R.id.iv_all);
        iv_11 = findViewById(R.id.iv_11);
        iv_169 = findViewById(R.id.iv_169);
        iv_43 = findViewById(R.id.iv_43);
        iv_32 = findViewById(R.id.iv_32);
        iv_all.setOnClickListener(this);
        iv_11.setOnClickListener(this);
        iv_169.setOnClickListener(this);
        iv_43.setOnClickListener(this);
        iv_32.setOnClickListener(this);
    }

    /**
     * Resets all five icons; callers then light one, so at most one stays selected.
     */
    private void setAllUnClick(){
        iv_all.setImageDrawable(getResources().getDrawable(R.drawable.stitch_all_unclick));
        iv_11.setImageDrawable(getResources().getDrawable(R.drawable.stitch_11_unclick));
        iv_169.setImageDrawable(getResources().getDrawable(R.drawable.stitch_169_unclick));
        iv_43.setImageDrawable(getResources().getDrawable(R.drawable.stitch_43_unclick));
        iv_32.setImageDrawable(getResources().getDrawable(R.drawable.stitch_32_unclick));
    }

    @Override
    public void onClick(View v) {
        // Runs before the listener check, so with no listener a tap leaves every icon unselected.
        setAllUnClick();
        if (listener != null) {
            // Codes follow the row: iv_all 1, iv_11 2, iv_169 3, iv_43 4, iv_32 5.
            switch (v.getId()) {
                case R.id.iv_all:
                    listener.clickPosition(1);
                    iv_all.setImageDrawable(getResources().getDrawable(R.drawable.stitch_all));
                    break;
                case R.id.iv_11:
                    listener.clickPosition(2);
                    iv_11.setImageDrawable(getResources().getDrawable(R.drawable.stitch_11));
                    break;
                case R.id.iv_169:
                    listener.clickPosition(3);
                    iv_169.setImageDrawable(getResources().getDrawable(R.drawable.stitch_169));
                    break;
                case R.id.iv_43:
                    listener.clickPosition(4);
                    iv_43.setImageDrawable(getResources().getDrawable(R.drawable.stitch_43));
                    break;
                case R.id.iv_32:
                    listener.clickPosition(5);
                    iv_32.setImageDrawable(getResources().getDrawable(R.drawable.stitch_32));
                    break;
            }
        }
    }

    /**
     * Picks code 1 like a tap on iv_all, but lights iv_all even when no listener is set.
     */
    public void clear() {
        if (listener != null){
            listener.clickPosition(1);
        }
        setAllUnClick();
        iv_all.setImageDrawable(getResources().getDrawable(R.drawable.stitch_all));
    }
}
