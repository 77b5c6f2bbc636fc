package com.collation.authorizationmgr.client;

/** Named only by API calls that this server does not offer. */
public class Resource {
}
