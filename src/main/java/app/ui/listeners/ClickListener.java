/*
 * Binds a fixed list position to a ClickHandler. Each click is first reported to
 * ViewClickInstrumentation, then forwarded to the handler with that position and the clicked view.
 */
package app.ui.listeners;

import android.view.View;

import app.analytics.bridge.ViewClickInstrumentation;

public final class ClickListener implements View.OnClickListener {
    final ClickHandler handler;
    final int position;

    public ClickListener(ClickHandler handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ViewClickInstrumentation.trackClick(v);
        handler.onItemClick(position, v);
    }

    public interface ClickHandler {
        void onItemClick(int position, View view);
    }
}
