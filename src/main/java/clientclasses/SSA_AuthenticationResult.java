/*
 * Carries a login, password and result code; a new instance starts as Canceled with null
 * credentials.
 */
package clientclasses;

public class SSA_AuthenticationResult {
	public String Login;
	public String Password;
	
	public int Result;
	
	public static final int OK = 0;
	public static final int Canceled = 1;
	
	public SSA_AuthenticationResult() {
		Result = Canceled;
		Login = null;
		Password = null;
	}
}
