package com.galsatro.briefs.commons;

/**
 * Receives the modes of a command that the partner sent through the server.
 */
public interface IinternetReciver {
	void Command_receiveData(int[] modes);
}
