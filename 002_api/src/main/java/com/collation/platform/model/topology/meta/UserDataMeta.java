package com.collation.platform.model.topology.meta;

/** Named only by API calls that this server does not offer. */
public interface UserDataMeta {
}
