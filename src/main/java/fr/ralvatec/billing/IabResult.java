package fr.ralvatec.billing;

/** Outcome of a billing call: the billing service's response code (0 is success) or one of IabHelper's own codes. */
public class IabResult
{
	private	final	int		mResponse;
	private	final	String	mMessage;

	public IabResult(int response, String message)
	{
		mResponse	=	response;
		mMessage	=	message;
	}

	public	boolean	isSuccess()
	{
		// Only 0 is success. Every other service code and all of the helper's negative codes are
		// failures.
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public	boolean	isFailure()
	{
		return !isSuccess();
	}

	@Override
	public	String	toString()
	{
		return "IabResult: " + mMessage + " (response " + mResponse + ")";
	}
}
