package com.selvitec.main.screen.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.selvitec.gujarat.gujarati.R;

/**
 * Enables the given view only while the input holds text. When the input is emptied, it restores
 * the question-number hint and its colour.
 */
public final class QuestionInputWatcher implements TextWatcher {
    final TextView val$view;
    final EditText val$input;
    final PracticeActivity val$activity;
    QuestionInputWatcher(TextView val$view, EditText val$input, PracticeActivity val$activity) {
        this.val$view = val$view;
        this.val$input = val$input;
        this.val$activity = val$activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Intrinsics.checkNotNullParameter(s, "s");
        // Any single character counts as input. Its content is not checked here.
        if (s.length() > 0) {
            val$view.setEnabled(true);
        } else {
            val$input.setHint(R.string.enter_question_number);
            val$input.setHintTextColor(val$activity.getResources().getColor(R.color.appColorHint));
            val$view.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // No action after a change; only the non-null check on the parameter.
        Intrinsics.checkNotNullParameter(s, "s");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Intrinsics.checkNotNullParameter(s, "s");
    }
}
