package com.collation.proxy.api.common;

/** Named only by API calls that this server does not offer. */
public class AttrNameValue {
}
