/*
 * Names the six string settings that SPUtil maps to preference keys.
 */
package com.lantavan.jingyangmicrocomputer.ui.devices.common;

public enum ShareType {
    MODE, MODE_TIME, STRENGTH, STRENGTH_TIME, COUNT, COUNT_TIME
}
