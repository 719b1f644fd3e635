/*
 * Stand-in for the Getui push SDK (com.igexin.sdk, not served): the result of a command sent to the
 * push server. The stand-in has no server, so none is ever delivered.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
