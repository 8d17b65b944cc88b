package com.zenrelor.marggoo;

/**
 * The styleable arrays of attrs.xml. The widgets read them by index, so attrs.xml keeps their order.
 */
public class StyleableAttrIds {
    public static final int[] seekBarProgress = R.styleable.SeekBarProgress;
    public static final int[] sunMoeStepView = R.styleable.SunMoeStepView;
    public static final int[] titleLayoutAttrs = R.styleable.TitleLayout;
}
