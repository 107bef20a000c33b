package com.kw;

/**
 * The commands that a command message can carry.
 */
public enum CmdEnum {
}
