// Stand-in for the AIR runtime's Java extension API, which no registry serves.
package com.adobe.fre;

public class FRETypeMismatchException extends Exception {
}
