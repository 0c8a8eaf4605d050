/*
 * Signals a store app too old for this SDK; tasks report error 3.
 */
package net.renvifen.hamiapps.sdk.exception;

public class AMNeedUpdateException extends Exception {
}
