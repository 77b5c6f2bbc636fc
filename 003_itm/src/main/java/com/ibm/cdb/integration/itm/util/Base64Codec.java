package com.ibm.cdb.integration.itm.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Base64 for the transport conduit, which carries text records: a file's bytes in Base64 lines of
 * 76 characters, each line break written as the conduit's record delimiter "$@$"
 * (Constants.BASE_64_LINE_DELIMETER), so the agent's decode script gets them as lines.
 */
public class Base64Codec {

	private Logger log = Logger.getLogger();

	/** The file in Base64 with "$@$" between its lines; null if the file cannot be read. */
	public String encodeFileToString(File file) {
		try {
			return Base64.getMimeEncoder(76, "$@$".getBytes()).encodeToString(Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			log.logException(e, "Could not read " + file);
			return null;
		}
	}
}
