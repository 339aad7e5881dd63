/*
 * A themed dialog that shows one RatingBar and reports score changes through a caller-supplied
 * listener.
 */
package com.fenvivia.campus.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.RatingBar;

import com.fenvivia.campus.R;

/**
 * 打分对话框：一个五星的RatingBar，分数由监听器取走。
 */
public class RankingDialog extends Dialog {

    private final RatingBar ratingBar;

    public RankingDialog(Context context) {
        super(context, R.style.views_dialog);
        setContentView(R.layout.dialog_ranking);
        ratingBar = (RatingBar) findViewById(R.id.ranking_rating);
    }

    public void setRatingListener(RatingBar.OnRatingBarChangeListener listener) {
        // A new listener replaces the previous one; it fires whenever the rating changes.
        ratingBar.setOnRatingBarChangeListener(listener);
    }
}
