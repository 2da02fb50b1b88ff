/*
 * Click handler that finishes the AboutUsActivity it was built with for any view it is attached
 * to, returning to the previous screen.
 */
package com.quasafen.dongha.activity;

import android.view.View;

class AboutUsClickListener implements View.OnClickListener {
    final AboutUsActivity activity;

    AboutUsClickListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
