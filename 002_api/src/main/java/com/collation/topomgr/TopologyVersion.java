package com.collation.topomgr;

/** Named only by API calls that this server does not offer. */
public class TopologyVersion {
}
