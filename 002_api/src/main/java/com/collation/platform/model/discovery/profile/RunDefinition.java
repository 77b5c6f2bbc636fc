package com.collation.platform.model.discovery.profile;

/** Named only by client calls that are not offered. */
public interface RunDefinition {
}
