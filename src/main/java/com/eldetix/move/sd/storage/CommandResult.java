package com.eldetix.move.sd.storage;

/**
 * Exit code of a shell run with its standard output and error, each joined into one string.
 */
public class CommandResult {
	public int result;
	public String output;
	public String error;

	public CommandResult(int result, String output, String error) {
		this.result = result;
		this.output = output;
		this.error = error;
	}
}
