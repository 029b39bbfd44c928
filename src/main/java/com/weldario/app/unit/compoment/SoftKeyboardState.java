package com.weldario.app.unit.compoment;

/** Whether the soft keyboard is showing, as SoftKeyBoardListener reports it. */
public enum SoftKeyboardState {
    STATE_OPEN, STATE_HIDE
}
