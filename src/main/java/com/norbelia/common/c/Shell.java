package com.norbelia.common.c;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;

/**
 * Runs commands in a real shell process: su for root, sh for the app's own user.
 */
public final class Shell {
	public final Runner su = new Runner("su");
	public final Runner sh = new Runner("sh");

	/** True only when a command run through su reports user id 0. */
	public final boolean canSU() {
		CommandResult result = su.runWaitFor("id");
		return result.success() && result.stdout.contains("uid=0");
	}

	private static String readAll(InputStream stream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = stream.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return out.toString();
	}

	public final class Runner {
		private final String shell;

		Runner(String shell) {
			this.shell = shell;
		}

		/** The pattern's {0} placeholders take the argument. */
		public final CommandResult runWaitFor(String pattern, String argument) {
			return runWaitFor(MessageFormat.format(pattern, argument));
		}

		/** Writes the command and an exit to the shell, reads both streams whole, waits for the exit value. */
		public final CommandResult runWaitFor(String command) {
			try {
				final Process process = Runtime.getRuntime().exec(shell);
				OutputStream stdin = process.getOutputStream();
				stdin.write((command + "\nexit\n").getBytes());
				stdin.close();
				final String[] stderr = new String[1];
				Thread errReader = new Thread() {
					@Override
					public void run() {
						try {
							stderr[0] = readAll(process.getErrorStream());
						} catch (IOException e) {
							stderr[0] = e.toString();
						}
					}
				};
				errReader.start();
				String stdout = readAll(process.getInputStream());
				int exitValue = process.waitFor();
				errReader.join();
				return new CommandResult(Shell.this, exitValue, stdout, stderr[0]);
			} catch (IOException | InterruptedException e) {
				return new CommandResult(Shell.this, null, "", e.toString());
			}
		}
	}
}
