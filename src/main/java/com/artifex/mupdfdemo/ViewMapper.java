/*
 * Defines one operation that subclasses apply to a supplied View.
 */
package com.artifex.mupdfdemo;

import android.view.View;

public abstract class ViewMapper {

    public abstract void applyToView(View view);

}
