package com.collation.platform.model.topology.app;

import com.collation.platform.model.ModelObject;

/**
 * A software module of an application.
 */
public interface SoftwareModule extends ModelObject {
}
