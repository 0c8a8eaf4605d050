/*
 * Prints the extension's version string to standard output when run.
 */
package air.air.tw.com.fenvira.app04;

public class GetVersionCode {
	public static void main( String[] arg){
		//輸出ANE版號
		System.out.println("1.0.4");
	}

}
