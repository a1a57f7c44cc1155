/*
 * Adds to the inherited step flow a single Lecture, which callers store with setLecture and read
 * back with getLecture; it stays null until set.
 */
package com.dalmeria.inevent.dialog;

import android.content.Context;

import com.dalmeria.inevent.content.Lecture;

public class QuickActionsStepDialog extends StepDialog {

    private Lecture lecture;

    public QuickActionsStepDialog(Context context) {
        super(context);
    }

    public QuickActionsStepDialog(Context context, boolean previousAllowed) {
        super(context, previousAllowed);
    }

    public Lecture getLecture() {
        return lecture;
    }

    public void setLecture(Lecture lecture) {
        this.lecture = lecture;
    }
}
