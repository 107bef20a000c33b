package com.kw;

/**
 * The value of one field of a command message.
 */
public class NpdValue {
}
