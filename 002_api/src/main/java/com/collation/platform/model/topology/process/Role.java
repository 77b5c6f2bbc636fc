package com.collation.platform.model.topology.process;

/** Named only by API calls that this server does not offer. */
public interface Role {
}
