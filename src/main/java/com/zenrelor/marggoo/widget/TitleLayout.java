/*
 * Builds a title bar from a layout with back, more and title views, and sets the back icon and the
 * title text from XML attributes. The getters expose these views so that callers can change them
 * or attach listeners.
 */
package com.zenrelor.marggoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrelor.marggoo.R;

public class TitleLayout extends RelativeLayout {

    private ImageView ivBack;
    private ImageView ivMore;
    private TextView tvTitle;

    /**
     * Only the XML inflation constructors exist, and this one passes a default style of 0.
     */
    public TitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        //从XML布局文件中加载布局
        LayoutInflater inflater = LayoutInflater.from(context);
        // With this as root, the layout is attached to this view and inflate returns this, so the
        // lookups below search this view.
        View view = inflater.inflate(R.layout.layout_title_bar, this);

        //获取布局中的视图组件
        ivBack = view.findViewById(R.id.title_ivBack);
        ivMore = view.findViewById(R.id.title_ivMore);
        tvTitle = view.findViewById(R.id.title_tvTitle);

        this.setBackgroundResource(R.drawable.bottom_line_gray);

        //获取TypedArray对象
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout);
        // -1 means no tl_back attribute was given, and the icon from the layout is kept.
        int titleStartBackId = typedArray.getResourceId(R.styleable.TitleLayout_tl_back, -1);
        if (titleStartBackId != -1) {
            ivBack.setImageResource(titleStartBackId);
        }
        // A missing tl_title gives null, which the TextView shows as empty text.
        String titleTitle = typedArray.getString(R.styleable.TitleLayout_tl_title);
        tvTitle.setText(titleTitle);

        //释放TypedArray对象
        typedArray.recycle();
    }

    public ImageView getIvBack() {
        return ivBack;
    }

    public ImageView getIvMore() {
        return ivMore;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

}
