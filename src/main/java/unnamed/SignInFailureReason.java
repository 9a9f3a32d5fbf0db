/*
 * Records why a sign-in failed as a service error code plus an activity result code, where -100
 * means no result was given.
 */
package unnamed;

public final class SignInFailureReason
{
	public int	serviceErrorCode		= 0;
	public int	activityResultCode		= -100;

	public SignInFailureReason(int serviceErrorCode, int activityResultCode)
	{
		this.serviceErrorCode = serviceErrorCode;
		this.activityResultCode = activityResultCode;
	}

	public SignInFailureReason(int serviceErrorCode)
	{
		this(serviceErrorCode, -100);
	}

	@Override
	public final String toString()
	{
		// With no result code this prints SignInFailureReason(serviceErrorCode:<name>); otherwise
		// ,activityResultCode:<name> goes before the closing bracket, and both names come from
		// FailureCodes.
		return (new StringBuilder())
				.append("SignInFailureReason(serviceErrorCode:")
				.append(FailureCodes.serviceErrorName(serviceErrorCode))
				.append(activityResultCode != -100 ? (new StringBuilder(",activityResultCode:"))
						.append(FailureCodes.activityResultName(activityResultCode))
						.append(")").toString()
						: ")").toString();
	}
}
