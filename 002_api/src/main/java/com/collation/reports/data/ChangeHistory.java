package com.collation.reports.data;

/** Named only by API calls that this server does not offer. */
public class ChangeHistory {
}
