package fr.ralvatec.billing;

/** A failed synchronous billing call, carrying its result. */
public class IabException extends Exception
{
	private	final	IabResult	mResult;

	IabException(int response, String message, Exception cause)
	{
		super(message, cause);
		// The message and code are kept as an IabResult, so async callers get the same result
		// through getResult.
		mResult	=	new IabResult(response, message);
	}

	IabResult	getResult()
	{
		return mResult;
	}
}
