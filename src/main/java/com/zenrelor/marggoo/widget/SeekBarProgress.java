/*
 * Wraps a SeekBar and a text label inflated from a layout, and shows the value either as a
 * percentage or, in mode 1, as a color temperature in kelvin. The constructor reads the thumb tint
 * and the mode from XML attributes, then installs one SeekBar listener that updates the label and
 * forwards user changes to an optional ProgressListener. Changes made in code go through
 * setProgress, which updates the label itself because the listener ignores changes not made by the
 * user.
 */
package com.zenrelor.marggoo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenrelor.marggoo.R;

/**
 * 显示调节的百分比或色温
 */
public class SeekBarProgress extends LinearLayout {
    private final SeekBar seekBar;
    private final TextView progressText;

    private int mode;//0 为常规调节,1 显示色温

    private ProgressListener progressListener;

    public SeekBarProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);

        // Inflating with this view as the root attaches the layout's children directly to this
        // LinearLayout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_seebar_progress, this);
        seekBar = rootView.findViewById(R.id.lsp_seeBar);
        progressText = rootView.findViewById(R.id.LSP_tvProgress);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarProgress);

        int thumbTintId = a.getResourceId(R.styleable.SeekBarProgress_sbp_thumbTint, -1);
        final ColorStateList thumbTint = context.getResources().getColorStateList(thumbTintId);
        // The attribute is required: the -1 default names no resource, and the lookup throws.
        // Below API 21 no tint is applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Resources res = context.getResources();
            final ColorStateList colorStateList = res.getColorStateList(thumbTintId, context.getTheme());
            seekBar.setThumbTintList(colorStateList);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            seekBar.setThumbTintList(thumbTint);
        }

        // Mode 1 maps progress 0 to 10000 onto 3000 to 13000 K; other modes keep the maximum set
        // in the layout.
        mode = a.getInt(R.styleable.SeekBarProgress_sbp_mode, 0);
        if(mode == 1){
            seekBar.setMax(10000);
        }

        // The typed array is recycled after all attributes have been read, and no attribute is
        // read after this.
        a.recycle();
        initSeekBarListener();
    }

    private void initSeekBarListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Ignoring changes not made by the user keeps setProgress calls from reaching the
                // listener, so presets applied in code are not reported back as user input.
                if(!fromUser){
                    return;
                }

                setTvProgress(progress);

                if (progressListener != null) {
                    progressListener.onProgressChanged(seekBar, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (progressListener != null) {
                    progressListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    private void setTvProgress(int progress) {
        // Progress 2500 in mode 1 shows "5500 K"; progress 40 in mode 0 shows "40 %".
        final String pro = mode == 1? ((progress + 3000) + " K") : (progress  + " %");
        progressText.setText(pro);
    }

    /**
     * 设置进度
     * @param progress 进度值
     */
    public void setProgress(int progress){
        final String pro = mode == 1? ((progress + 3000) + " K") : (progress  + " %");
        progressText.setText(pro);
        // The label is set directly because the SeekBar listener returns early for a change made
        // in code.
        seekBar.setProgress(progress);
    }

    public void setSeekBarChangeListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Only onProgressChanged must be implemented; the stop callback does nothing by default.
     */
    public static abstract class ProgressListener{
        public abstract void onProgressChanged(SeekBar seekBar, int progress);

        public void onStopTrackingTouch(SeekBar seekBar) { }
    }

}
