/*
 * Declares two setters that each receive an empty-state View.
 */
package com.lorretix.app.qiushi.ui.widget.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

    public void setEmptyView(View emptyView);

    public void setEmptyViewInternal(View emptyView);

}
