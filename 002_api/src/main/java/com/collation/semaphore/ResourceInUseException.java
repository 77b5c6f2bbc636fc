package com.collation.semaphore;

/**
 * A resource that someone else holds.
 */
public class ResourceInUseException extends Exception {
}
