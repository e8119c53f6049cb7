/*
 * Stand-in for Tencent YSDK (sign-in and billing host SDK), not the real SDK: the exception of
 * Tencent MTA (its statistics part) thrown when the statistics service cannot start.
 */
package com.tencent.stat;

public class MtaSDkException extends Exception {
}
