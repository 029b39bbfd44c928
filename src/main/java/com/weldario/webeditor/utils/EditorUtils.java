/*
 * Shows or hides the soft keyboard through the InputMethodManager of the view's context.
 */
package com.weldario.webeditor.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.weldario.webeditor.view.DiaryWriteViewer;

/** The soft keyboard of the editor's page. */
public class EditorUtils {

    public static void showKeyBoard(DiaryWriteViewer viewer) {
        // The page must hold focus for showSoftInput to take effect, so focus is requested first.
        viewer.requestFocus();
        imm(viewer).showSoftInput(viewer, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyBoard(View view) {
        // Any view attached to the window can supply the token.
        imm(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
