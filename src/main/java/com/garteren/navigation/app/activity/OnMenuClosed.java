/*
 * Callback contract for reacting when a menu close button is clicked.
 */
package com.garteren.navigation.app.activity;

public interface OnMenuClosed
{
    void onMenuCloseButtonClicked();
}
