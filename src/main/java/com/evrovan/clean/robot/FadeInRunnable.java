/*
 * Wraps OneKeyCleanAnimView.startAnimators in a Runnable so that the start can be posted or
 * delayed on a handler.
 */
package com.evrovan.clean.robot;

class FadeInRunnable implements Runnable {

    final OneKeyCleanAnimView view;

    FadeInRunnable(OneKeyCleanAnimView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // When posted, the animators start when the runnable is run, not when it is posted.
        view.startAnimators();
    }
}
