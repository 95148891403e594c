/*
 * Button that reads drawableLeft, drawableTop, drawableRight and drawableBottom from its own
 * styleable and places them as compound drawables at their intrinsic size. Both XML constructors
 * call applyCompoundDrawables after the superclass has applied its own attributes. The code-only
 * constructor sets no drawables.
 */
package com.jallevio.garakuta.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import androidx.appcompat.content.res.AppCompatResources;

import com.jallevio.garakuta.lookmanga.R;

/**
 * XML から compoundDrawable 類を指定できるようにした独自ボタンです。
 */
public class CustomButton extends AppCompatButton
{
    public CustomButton(Context context)
    {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // compoundDrawable の類を指定
        applyCompoundDrawables(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // compoundDrawable の類を指定
        applyCompoundDrawables(context, attrs);
    }

    /** このアプリケーションで定義されているスタイル群に指定された compoundDrawable の類を設定します。
     *
     * @param context   {@link Context} クラスオブジェクト
     * @param attrs     属性指定オブジェクト ({@link AttributeSet})
     */
    public void applyCompoundDrawables(Context context, AttributeSet attrs)
    {
        // With null attrs nothing is read, and the current drawables stay as they are.
        if(attrs != null)
        {
            // defStyleAttr from the three-argument constructor is not passed here, so only the
            // attribute set, the style it references and the theme supply values.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomButton);
            Drawable left   = null;
            Drawable right  = null;
            Drawable bottom = null;
            Drawable top    = null;

            // From API 21 the TypedArray can return the drawable directly; getDrawable gives null
            // for an unset attribute.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // LOLLIPOP 以降の場合は、直接 Drawable を取得可能
                left    = a.getDrawable(R.styleable.CustomButton_drawableLeft);
                right   = a.getDrawable(R.styleable.CustomButton_drawableRight);
                bottom  = a.getDrawable(R.styleable.CustomButton_drawableBottom);
                top     = a.getDrawable(R.styleable.CustomButton_drawableTop);
            }
            else
            {
                // LOLLIPOP 未満の場合は ResourceId 経由で取得
                final int leftId    = a.getResourceId(R.styleable.CustomButton_drawableLeft, -1);
                final int rightId   = a.getResourceId(R.styleable.CustomButton_drawableRight, -1);
                final int bottomId  = a.getResourceId(R.styleable.CustomButton_drawableBottom, -1);
                final int topId     = a.getResourceId(R.styleable.CustomButton_drawableTop, -1);

                // 各 Drawable を取得する
                left    = leftId   != -1 ? AppCompatResources.getDrawable(context, leftId)   : null;
                right   = rightId  != -1 ? AppCompatResources.getDrawable(context, rightId)  : null;
                bottom  = bottomId != -1 ? AppCompatResources.getDrawable(context, bottomId) : null;
                top     = topId    != -1 ? AppCompatResources.getDrawable(context, topId)    : null;
            }

            // アイコンの表示位置
            setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);

            // 後始末
            a.recycle();
        }
    }
}
