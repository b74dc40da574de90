/*
 * Runs one or more command lines in a child sh or su shell and collects the exit code, standard
 * output and error output into a CommandResult. The commands are written to the shell's stdin,
 * followed by exit. Both output streams are then read to their end before the code waits for the
 * process.
 */
package com.eldetix.move.sd.storage;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellUtils {
	public static CommandResult runCommand(String cmd, boolean isRoot) {
		return runCommand(new String[] { cmd }, isRoot);
	}

	public static CommandResult runCommand(String[] cmds, boolean isRoot) {
		if (cmds == null || cmds.length == 0) {
			// Null or empty input returns code -1 with null output and error, and starts no
			// process.
			return new CommandResult(-1, null,null);
		}

		Process process = null;
		DataOutputStream os = null;
		BufferedReader successReader = null, errorReader = null;
		StringBuilder successMsg = null, errorMsg = null;
		int result = -1;

		try {
			process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
			os = new DataOutputStream(process.getOutputStream());

			for (String cmd : cmds) {
				// Null entries are skipped; each command is sent as one line.
				if (cmd != null) {
					os.write(cmd.getBytes());
					os.writeBytes("\n");
					os.flush();
				}
			}
			// exit ends the shell after the last command, so both streams reach end of file and
			// the read loops below finish.
			os.writeBytes("exit\n");
			os.flush();

			successMsg = new StringBuilder();
			errorMsg = new StringBuilder();

			successReader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			errorReader = new BufferedReader(new InputStreamReader(
					process.getErrorStream()));
			// The error output is read on its own thread while the output is read here, so neither
			// pipe fills up and stalls the shell.
			final BufferedReader errors = errorReader;
			final StringBuilder errorText = errorMsg;
			Thread errorDrain = new Thread() {
				@Override
				public void run() {
					try {
						String temp;
						while ((temp = errors.readLine()) != null) {
							errorText.append(temp);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			errorDrain.start();
			String temp;
			// Lines are appended without separators, so output lines a and b come back as ab.
			while ((temp = successReader.readLine()) != null) {
				successMsg.append(temp);
			}
			// Joined before the result is built, so errorMsg is complete.
			errorDrain.join();
			// Waited for only after its output is read. Stays -1 when starting the shell or writing
			// to it throws.
			result = process.waitFor();

		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				if (os != null) {
					os.close();
				}

				if (successReader != null) {
					successReader.close();
				}

				if (errorReader != null) {
					errorReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (process != null) {
				process.destroy();
			}
		}

		// Output and error are null only if a failure came before the builders were created;
		// otherwise they hold whatever was read.
		return new CommandResult(result, successMsg == null ? null
				: successMsg.toString(), errorMsg == null ? null : errorMsg
				.toString());
	}

}
