/*
 * An EditText set up for display only: each constructor applies top gravity and a transparent
 * background, and the overrides make it non-editable by default and keep it from adding context
 * menu entries.
 */
package com.cynoria.uuzodll;

import android.content.Context;
import android.graphics.Color;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Gravity;
import android.widget.EditText;

public class UuzoTextView extends EditText {

    public UuzoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public UuzoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public UuzoTextView(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        setGravity(Gravity.TOP);// 文本置顶显示，利于阅读
        setBackgroundColor(Color.TRANSPARENT);// 文本框的缺省背景值为完全透明
    }

    /**
     * Returning false makes the underlying text non-editable by default.
     */
    @Override
    public boolean getDefaultEditable() {
        return false;
    }

    @Override
    protected MovementMethod getDefaultMovementMethod() {
        return super.getDefaultMovementMethod();
    }

    /**
     * Left empty with no super call, so this view adds no entries of its own.
     */
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {

    }

 
}
