/*
 * Signals that the store app is not installed; tasks report error 2.
 */
package net.renvifen.hamiapps.sdk.exception;

public class AMNotFoundException extends Exception {
}
