/*
 * Shows one intro page: onCreate builds a page description, adds it to the page list held in j if
 * that list has no equal page, and, only when a page was added and b_4 is set, reattaches j to d,
 * puts back the position stored in l and runs the follow-up calls. The two-int callback from g_2
 * does nothing.
 */
package com.jallevio.garakuta.lookmanga;

import android.os.Bundle;

import c.f.a.e_2;
import c.f.a.k.a_2;
import c.f.a.k.g_2;
import c.f.a.l.c_2;
import c.f.a.l.f_2;

/**
 * 「このアプリケーションについて」のイントロ画面表示のアクティビティです。
 */
public class ActivityMainIntro extends a_2 implements g_2
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // ベースの onCreate
        super.onCreate(savedInstanceState);

        //==========================================================================================
        // ページ設定

        // 「このアプリケーションについて」ページを作成
        c_2.b_2 builder = new c_2.b_2();
        builder.d   = getString(R.string.intro_about_title);
        builder.e   = 0;
        builder.f   = getString(R.string.intro_about_explain);
        builder.g   = 0;
        builder.h   = R.drawable.intro_about;
        builder.a   = R.color.material_gray_700;
        builder.c_4 = R.color.material_gray_a700;
        builder.i   = c.f.a.g_2.mi_fragment_simple_slide_scrollable;
        // 背景色が未設定の場合は例外
        if(2131034261 == 0)
        {
            throw new IllegalArgumentException("You must set a background.");
        }
        c_2 page = new c_2(builder);

        // 設定（未登録の場合のみ追加）
        boolean added = false;
        f_2 adapter = j;
        // contains uses the list's equality check, so if an equal page is already present, added
        // stays false and everything below is skipped.
        if(!adapter.e.contains(page))
        {
            added = adapter.e.add(page);
            if(added)
            {
                adapter.notifyDataSetChanged();
            }
        }

        //==========================================================================================
        // 設定されたページを反映
        if(added && b_4)
        {
            // ページ設定完了、現在表示させているページ位置と合わせる
            int cp = l;
            // l is read into cp before setAdapter, so the position it held is set back on d as
            // soon as the adapter is attached again.
            d.setAdapter(j);
            d.setCurrentItem(cp);

            if(!a())
            {
                h();

                // スキップボタンのアイコンを設定
                if(q_2 == 2)
                {
                    g.setImageResource(e_2.mi_ic_skip);
                }
                else
                {
                    g.setImageResource(e_2.mi_ic_previous);
                }

                e();
                g();
                c();
            }
        }
    }

    // 何もしない
    @Override
    public void a(int fromIndex, int toIndex) {}
}
