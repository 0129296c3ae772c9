/*
 * Keeps a go button in step with a question-number input on the practice screen. Any text enables
 * the button; an empty input disables it and resets the hint text and hint colour.
 */
package com.selvitec.main.screen.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.selvitec.gujarat.gujarati.R;

/**
 * Enables the go button only while the input holds text. When the input is emptied, it restores
 * the question-number hint and its colour.
 */
public final class QuestionInputWatcher implements TextWatcher {
    final TextView goButton;
    final EditText input;
    final PracticeActivity activity;
    QuestionInputWatcher(TextView goButton, EditText input, PracticeActivity activity) {
        this.goButton = goButton;
        this.input = input;
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Intrinsics.checkNotNullParameter(s, "s");
        // Checks the length of the whole current text, not of the change, so deleting the last
        // character disables the button again.
        if (s.length() > 0) {
            goButton.setEnabled(true);
        } else {
            input.setHint(R.string.enter_question_number);
            // The activity is used only to reach resources for the hint colour.
            input.setHintTextColor(activity.getResources().getColor(R.color.appColorHint));
            goButton.setEnabled(false);
        }
    }

    /**
     * These two callbacks only check their argument for null and do no other work before or after
     * a change.
     */
    @Override
    public void afterTextChanged(Editable s) {
        Intrinsics.checkNotNullParameter(s, "s");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Intrinsics.checkNotNullParameter(s, "s");
    }
}
