/*
 * Plain holder of four theme strings, each starting empty.
 */
package com.weldario.mark.model.entity;

public class ThemeInfo {
    public String theme_id = "";
    public String letter_paper = "";
    public String down_js = "";
    public String down_url = "";
}
