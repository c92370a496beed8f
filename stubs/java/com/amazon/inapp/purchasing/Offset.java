// Stand-in for Amazon's In-App Purchasing SDK v1 (not served): where a purchase updates request starts.
package com.amazon.inapp.purchasing;

public enum Offset
{
	BEGINNING
}
