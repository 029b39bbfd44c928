/*
 * Declares a type with no fields or methods; instances carry no data.
 */
package com.weldario.mark.model.entity;

public class FriendInfo {
}
