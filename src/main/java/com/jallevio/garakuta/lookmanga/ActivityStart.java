/*
 * Chooses the first screen from a stored boolean. When is_first_start is absent or true, it opens
 * the intro activity for a result; otherwise it opens ActivityMain and closes. Only a RESULT_OK
 * from the intro clears the flag and moves on to ActivityMain.
 */
package com.jallevio.garakuta.lookmanga;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 初回起動判定を行い、
 * 初回起動なら {@link ActivityMainIntro}（イントロ画面）を、
 * そうでなければ {@link ActivityMain} を起動します。
 */
public class ActivityStart extends AppCompatActivity
{
    /** イントロ画面の結果を受け取ります。
     *
     * 結果が RESULT_OK の場合は初回起動フラグをオフにして {@link ActivityMain} を起動します。
     * 結果に関わらず、このアクティビティは終了します。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // イントロ画面のリクエストコード
        if(requestCode == 4369)
        {
            // ActivityMainIntro 終了後、ActivityMain 起動処理を実行
            if(resultCode == RESULT_OK)
            {
                // 「○○について」を閉じると、初回起動フラグをオフにする
                SharedPreferences.Editor spEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                spEditor.putBoolean("is_first_start", false);
                // commit writes synchronously, so the flag is stored before ActivityMain starts
                // and the next launch skips the intro.
                spEditor.commit();

                // ActivityMain 起動
                startActivity(new Intent(this, ActivityMain.class));
            }
            // Runs for every result from the intro, so a result other than RESULT_OK closes this
            // activity without opening ActivityMain.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 初回起動判定
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true when the key has never been written, so a fresh install shows the
        // intro.
        final Boolean isFirstStart = sp.getBoolean("is_first_start", true);

        if(isFirstStart == false)
        {
            // 初回起動ではない場合、ActivityMain 起動
            startActivity(new Intent(this, ActivityMain.class));
            finish();
            // Without this return, the intro would also be started after ActivityMain.
            return;
        }

        // 初回起動の場合、イントロ画面用アクティビティを起動
        Intent intent = new Intent(this, ActivityMainIntro.class);
        startActivityForResult(intent, 4369);
    }
}
