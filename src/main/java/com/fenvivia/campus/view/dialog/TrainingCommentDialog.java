/*
 * A themed dialog with a pre-filled RatingBar, a comment field and two buttons. Callers set the
 * button text and listeners, then read getCommentRating and getCommentString, usually from the
 * positive click. Clicks do not close the dialog unless a listener does.
 */
package com.fenvivia.campus.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.fenvivia.campus.R;

/**
 * 评价课程：打分加一段评论，从用户刚选的分数开始。
 */
public class TrainingCommentDialog extends Dialog {

    private final RatingBar ratingBar;
    private final EditText comment;
    private final Button positive;
    private final Button negative;

    public TrainingCommentDialog(Context context, float rating) {
        super(context, R.style.views_dialog);
        setContentView(R.layout.dialog_training_comment);
        ratingBar = (RatingBar) findViewById(R.id.training_comment_rating);
        comment = (EditText) findViewById(R.id.training_comment_text);
        positive = (Button) findViewById(R.id.training_comment_positive);
        negative = (Button) findViewById(R.id.training_comment_negative);
        // Set before any listener is attached, so this starting value is not reported to the
        // rating listener.
        ratingBar.setRating(rating);
    }

    public void setRatingListener(RatingBar.OnRatingBarChangeListener listener) {
        ratingBar.setOnRatingBarChangeListener(listener);
    }

    public void setPositiveButtonClickListener(String text, View.OnClickListener listener) {
        positive.setText(text);
        // Setting a listener does not make the button dismiss the dialog.
        positive.setOnClickListener(listener);
    }

    public void setNegativeButtonClickListener(String text, View.OnClickListener listener) {
        negative.setText(text);
        negative.setOnClickListener(listener);
    }

    public double getCommentRating() {
        // The float rating is widened to double.
        return ratingBar.getRating();
    }

    public String getCommentString() {
        // Trimmed, so input made only of whitespace comes back as an empty string.
        return comment.getText().toString().trim();
    }
}
