/*
 * Abstract base type for a common-question detail message, with a static factory that takes a
 * context, a QuestionAnswer and an int message type.
 */
package com.galverel.android.adapter;

import android.content.Context;

import com.galverel.android.framework.bean.responsebean.QuestionAnswer;

/**
 * 常见问题详情对象
 */
public abstract class CommonQuestionDetailMsg {

    public CommonQuestionDetailMsg(Context context) {
    }

    public static CommonQuestionDetailMsg getInstance(Context context, QuestionAnswer answer, int messageType) {
        return null;
    }
}
