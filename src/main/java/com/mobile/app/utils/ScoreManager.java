/*
 * Keeps the user's coin total in two places: the "score" entry of the "spname" preferences and a
 * gescore.mobile7 file under AdConfig.dataDirectory. AdConfig.category acts as the starting total.
 * getScore reconciles the two copies while the preference still holds the start value or zero, and
 * addScore builds on that result. The same preferences also hold the score ratio and the button
 * unit.
 */
package com.mobile.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mobile.app.ad.AdConfig;
import com.mobile.app.main.GEInstance;

import java.io.File;
import java.io.IOException;

/**
 * 积分管理类
 **/
public class ScoreManager {
    private String scoreDir;
    private Context context;

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public ScoreManager(Context context) {
        this.context = context;

        // The folder is named after the package without its first segment, e.g. "com.example.game"
        // becomes "example.game".
        scoreDir = AdConfig.dataDirectory + "/" + this.context.getPackageName().substring(this.context.getPackageName().indexOf(".") + 1, this.context.getPackageName().length());
        initScoreFile();
    }

    /**
     * 初始化保存金币的文件和preference
     */
    private void initScoreFile() {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("spname", Context.MODE_PRIVATE);
        int scoreLocal = mSharedPreferences.getInt("score", AdConfig.category);
        File folder = new File(scoreDir);
        File scoreFile = new File(folder.getAbsoluteFile() + "/gescore.mobile7");
        try {
            // A fresh file sets the preference to the starting total but writes "0" to the file;
            // getScore later keeps the larger of the two.
            if (!folder.exists()) {
                folder.mkdirs();
                scoreFile.createNewFile();
                mSharedPreferences.edit().putInt("score", AdConfig.category).commit();

                GEFileUtil.writeFileByNewContent("0".getBytes(), scoreFile);

            } else if (!scoreFile.exists()) {
                scoreFile.createNewFile();
                mSharedPreferences.edit().putInt("score", AdConfig.category).commit();

                GEFileUtil.writeFileByNewContent("0".getBytes(), scoreFile);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取得APP内总金币数
     *
     * @return APP内总金币数
     */
    public int getScore() {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("spname", Context.MODE_PRIVATE);
        int scoreLocal = mSharedPreferences.getInt("score", AdConfig.category);
        // Any other preference value is returned as is; the file is consulted only while the
        // preference is still the start value or 0.
        if (scoreLocal == AdConfig.category || scoreLocal == 0) {
            File folder = new File(scoreDir);
            File scoreFile = new File(folder.getAbsoluteFile() + "/gescore.mobile7");

            int scoreFile_int = scoreLocal;
            try {
                // When both folder and file are missing, they are recreated, and the start value
                // is returned and stored.
                if (!folder.exists() && !scoreFile.exists()) {
                    folder.mkdirs();
                    scoreFile.createNewFile();
                    scoreFile_int = AdConfig.category;
                } else {
                    String scoreFileString = new String(GEFileUtil.getInstance().readFile(scoreFile));
                    // An empty file counts as 0.
                    if (scoreFileString != null && !scoreFileString.equals("")) {
                        scoreFile_int = Integer.valueOf(scoreFileString);
                    } else {
                        scoreFile_int = 0;
                    }
                    // The larger copy wins, e.g. preference 0 and file "250" give 250, which is
                    // then saved back to the preference.
                    if (scoreFile_int <= scoreLocal) {
                        scoreFile_int = scoreLocal;
                    }
                }

                mSharedPreferences.edit().putInt("score", scoreFile_int).commit();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // On an IOException the preference write above is skipped, and the value found so far
            // is returned.
            return scoreFile_int;
        } else {
            return scoreLocal;
        }
    }


    /**
     * 写入比例
     *
     * @param scoreParam 写入的比例
     */
    public void setScoreParam(float scoreParam) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("spname", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putFloat("scoreParam", scoreParam).commit();
    }

    /**
     * 增加金币
     *
     * @param genAddScore 所需加的金币
     */
    public void addScore(int genAddScore) {

        SharedPreferences mSharedPreferences = context.getSharedPreferences("spname", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        int score = getScore();
        // Nothing changes unless one of the two GEInstance flags is set.
        if ((GEInstance.isOpenIntegralWallScore || GEInstance.isIntegraWallOrNormalGE)) {
            // The total never goes below zero: with 30 coins, adding -50 stores 0.
            if (score + genAddScore >= 0) {
                editor.putInt("score", score + genAddScore).commit();
                File scoreFile = new File(scoreDir + "/gescore.mobile7");
                GEFileUtil.writeFileByNewContent(String.valueOf(score + genAddScore).getBytes(), scoreFile);
            } else {
                editor.putInt("score", 0).commit();
                File scoreFile = new File(scoreDir + "/gescore.mobile7");
                GEFileUtil.writeFileByNewContent(String.valueOf(0).getBytes(), scoreFile);
            }
        }

    }

    public void setButtonUnit(String unit) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("spname", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("buttonunit", unit).commit();
    }

    /**
     * 获取初始金币数
     *
     * @return 初始金币数
     */
    public int getInitialScore() {
        // Reports the start value from AdConfig, not the stored total.
        return AdConfig.category;
    }


    /**
     * 初始化金币数
     *
     * @param score 初始金币数
     */
    public void setScore(int score) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("spname", Context.MODE_PRIVATE);
        // Overwrites both copies directly, without the flags or the zero floor that addScore
        // applies.
        mSharedPreferences.edit().putInt("score", score).commit();
        File scoreFile = new File(scoreDir + "/gescore.mobile7");
        GEFileUtil.writeFileByNewContent(String.valueOf(score).getBytes(), scoreFile);
    }

    /**
     * 获取初始化参数
     *
     * @return 初始化参数
     */
    public float getScoreParam() {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("spname", Context.MODE_PRIVATE);
        // Defaults to 1 when no ratio has been stored.
        return mSharedPreferences.getFloat("scoreParam", 1);
    }

    /**
     * 无金币时初始化
     *
     * @param score 应该加入的金币
     */
    public void setScoreIfEmpty(int score) {
        // Only a total of exactly 0 is replaced; any other total, including a negative one set
        // through setScore, is kept.
        if (getScore() == 0) {
            setScore(score);
        }
    }

    /**
     * 按钮单位
     *
     * @return 按钮单位
     */

    public String getButtonUnit() {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("spname", Context.MODE_PRIVATE);
        // Defaults to "金币" when no unit has been stored.
        return mSharedPreferences.getString("buttonunit", "金币");

    }
}
