package clientclasses;

/**
 * Channel name together with the access credentials for it.
 *
 */
public class SSA_ChannelCredentials {
	protected boolean isAnonymousAccess;
	protected String ChannelName;
	protected String Login;
	protected String Password;
}
