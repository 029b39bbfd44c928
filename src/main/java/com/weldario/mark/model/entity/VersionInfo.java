/*
 * Plain holder of two strings, url and info, both starting empty.
 */
package com.weldario.mark.model.entity;

public class VersionInfo {
    public String url = "";
    public String info = "";
}
