/*
 * Compound view that inflates a layout holding an image and a text and fills them from the
 * `ImgTextImg` styled attributes. The text comes from index 0 and the drawable from index 2, and
 * each is applied only when present. Public setters and the getter then read or replace the child
 * views' content.
 */
package com.cynoria.chebao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynoria.chebao.R;

public class ImgTextImg_btn_for_more_fargment extends RelativeLayout{
    private ImageView iv;
    private TextView tv;

    public ImgTextImg_btn_for_more_fargment(Context context) {
        // With null attributes, the styled array returns nulls, so both checks below are skipped
        // and the layout's own content stays.
        this(context, null);
    }
    public ImgTextImg_btn_for_more_fargment(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_widget_img_text_img_for_more_fragment, this, true);
        iv = (ImageView) findViewById(R.id.custom_widget_img);
        tv = (TextView) findViewById(R.id.custom_widget_text);

        // Indices 0 and 2 follow the attribute order declared in `R.styleable.ImgTextImg`, so
        // reordering that declaration changes what is read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImgTextImg);

        CharSequence text = typedArray.getText(0);
        if (text != null) {
            tv.setText(text);
        }

        Drawable ivdrawable = typedArray.getDrawable(2);
        if (ivdrawable != null) {
            iv.setImageDrawable(ivdrawable);
        }
    }

    public void setImageResource(int id) {
        iv.setImageResource(id);
    }
    public void setText(String text) {
        tv.setText(text);
    }
    public String getText() {
        // Returns the current text as a String, including text set from attributes or by
        // `setText`.
        return tv.getText().toString();
    }
}
