/*
 * Mutable outcome of RootManager.forceChangeState: the verified state, any exception text and the
 * pm command result.
 */
package com.norbelia.common.c;

public final class PackageStateResult {
	final RootManager owner;
	public boolean retVal;
	public boolean forceChangeSuccess;
	public String exception;
	public CommandResult mResult;
	
	public PackageStateResult(RootManager owner) {
		this.owner = owner;
	}
}
