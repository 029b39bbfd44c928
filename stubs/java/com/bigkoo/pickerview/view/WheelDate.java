package com.bigkoo.pickerview.view;

/**
 * Stand-in for the picker library's date wheel (no registry serves this class): only the kinds
 * of wheel the app asks DatePickerView for.
 */
public class WheelDate {

    public enum Type {
        HOURS
    }
}
