/*
 * Empty abstract supertype for response beans that adds no fields and no behavior.
 */
package com.galverel.android.framework.bean.responsebean;

public abstract class BaseRes {

    public BaseRes() {
        super();
    }
}
