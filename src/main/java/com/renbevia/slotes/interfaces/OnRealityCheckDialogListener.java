package com.renbevia.slotes.interfaces;

/**
 * The two buttons of the reality-check dialog.
 */
public interface OnRealityCheckDialogListener {

    void onContinue();

    void onEndAndCashier();
}
