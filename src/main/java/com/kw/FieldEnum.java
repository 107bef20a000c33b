package com.kw;

/**
 * The fields of a command message.
 */
public enum FieldEnum {
}
