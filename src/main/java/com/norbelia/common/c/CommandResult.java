package com.norbelia.common.c;

/**
 * Simple result structure for command execution.
 */
public final class CommandResult {

	// shell that ran the command
	final Shell shell;

	// exit value from shell
	public final Integer exit_value;

	/**
	 * stdout
	 */
	public final String stdout;

	/**
	 * stderr
	 */
	public final String stderr;

	/**
	 * Creates a new CommandResult instance.
	 * 
	 * @param shell
	 *            the shell that ran the command.
	 * 
	 * @param exit_value
	 *            exit value of the command.
	 * 
	 * @param stdout
	 *            standard output of the command.
	 * 
	 * @param stderr
	 *            error output of the command.
	 */
	CommandResult(Shell shell, Integer exit_value, String stdout, String stderr) {
		this.shell = shell;
		this.exit_value = exit_value;
		this.stdout = stdout;
		this.stderr=stderr;
	}

	/**
	 * <p/>
	 * Gets <code>true</code> if this object represents a successful command execution. A
	 * command is considered successful if the exit value is (<code>0</code>).
	 * </p>
	 * <p/>
	 * Note: this command could return <code>true</code> even if there are errors in the error
	 * stream.
	 * </p>
	 * <p/>
	 * <i>Return value is a boolean </i>
	 * <p/>
	 *
	 * @return true for successful command execution
	 */
	public final boolean success() {
		return ((exit_value != null) && (exit_value == 0));
	}
}
