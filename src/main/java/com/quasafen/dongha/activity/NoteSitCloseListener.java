/*
 * Click handler that finishes NoteSitLongTimeActivity without setting a result, so the caller gets
 * the default canceled result.
 */
package com.quasafen.dongha.activity;

import android.view.View;

class NoteSitCloseListener implements View.OnClickListener {
    final NoteSitLongTimeActivity activity;

    NoteSitCloseListener(NoteSitLongTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
